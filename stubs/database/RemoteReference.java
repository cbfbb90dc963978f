// Stand-in for a pattern-server path reference (not served).
package database;

import android.os.Handler;
import android.os.Looper;

public final class RemoteReference {
    public final RemoteDatabase database;
    public final String path;

    RemoteReference(RemoteDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** Answers once, on the main thread, with the value at this path (null when absent). */
    public void addListener(final ResultListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(new DataSnapshot(database.get(path))));
    }

    public void setValue(Object value) {
        database.set(path, value);
    }
}
