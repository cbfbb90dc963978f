/*
 * Runnable that posts a ScreenshotTask to the activity's UI thread, chosen by mode: mode 0 posts
 * ScreenshotTask mode 2, and only when the activity has a glView; any other mode always posts
 * ScreenshotTask mode 3.
 */
package app.pattern;

import com.tortedor.hypnospiral.MainActivity;

public final class ActivityTask implements Runnable {

    public final int mode;
    public final MainActivity activity;

    public ActivityTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // When glView is null, mode 0 returns without queuing anything.
                if (activity.glView != null) {
                    activity.runOnUiThread(new ScreenshotTask(this, 2));
                    return;
                }
                return;
            default:
                activity.runOnUiThread(new ScreenshotTask(this, 3));
                return;
        }
    }
}
