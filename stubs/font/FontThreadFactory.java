// Stand-in for androidx.core's font thread factory (package-private there, so not served): names
// the font loader's worker thread.
package font;

import java.util.concurrent.ThreadFactory;

public final class FontThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable task) {
        // Sets no background priority, unlike androidx.
        return new Thread(task, "fonts-androidx");
    }
}
