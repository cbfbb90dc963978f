/*
 * Forwards system UI visibility changes to the activity: each change is wrapped in a
 * VisibilityChange task (mode 1, holding this listener) and run on the activity's UI thread.
 */
package app.pattern;

import android.view.View;

import com.tortedor.hypnospiral.MainActivity;

public final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final MainActivity activity;

    public UiVisibilityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnSystemUiVisibilityChangeListener
    public final void onSystemUiVisibilityChange(int visibility) {
        this.activity.runOnUiThread(new tasks.VisibilityChange(visibility, 1, this));
    }
}
