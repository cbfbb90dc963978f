/*
 * Holds a system-bar visibility bitmask and the listener that leads to the activity. The
 * activity's state is read when run() executes on the UI thread, not when the change is created.
 */
package tasks;

import android.view.View;

import com.tortedor.hypnospiral.MainActivity;

import app.pattern.UiVisibilityListener;

/**
 * Runs a system-bar visibility change on the UI thread: when the bars show while the controls
 * are hidden, the controls come back as a tap on the spiral shows them.
 */
public final class VisibilityChange implements Runnable {
    public final int visibility;
    public final UiVisibilityListener listener;

    public VisibilityChange(int visibility, int kind, UiVisibilityListener listener) {
        this.visibility = visibility;
        this.listener = listener;
    }

    @Override
    public final void run() {
        MainActivity activity = this.listener.activity;
        // A clear SYSTEM_UI_FLAG_FULLSCREEN bit means the bars are showing. Visibility 0 with the
        // controls hidden clicks glView through its own click listener; the bit set, or controls
        // already visible, does nothing.
        if ((this.visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && !activity.controlsVisible) {
            activity.glClickListener.onClick(activity.glView);
        }
    }
}
