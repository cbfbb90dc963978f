/*
 * Click listener whose mode picks its target. Mode 0 toggles a MainActivity's on-screen controls;
 * any other mode flips an EditorFragment's fitWidth and resizes its GL view.
 */
package app.pattern;

import android.os.Handler;
import android.view.View;

import com.tortedor.hypnospiral.MainActivity;

public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ClickHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                MainActivity activity = (MainActivity) target;
                // Visible controls are hidden at once. Otherwise the layout flags are set,
                // controlsVisible becomes true, the pending hide task is removed, and
                // showControlsTask runs after 300 ms, so a second tap before then hides the
                // controls.
                if (activity.controlsVisible) {
                    activity.hideControls();
                    return;
                }
                activity.glView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                activity.controlsVisible = true;
                Handler handler = activity.handler;
                handler.removeCallbacks(activity.hideControlsTask);
                handler.postDelayed(activity.showControlsTask, 300L);
                return;
            default:
                EditorFragment editorFragment = (EditorFragment) target;
                editorFragment.fitWidth = !editorFragment.fitWidth;
                editorFragment.updateGlSize();
                return;
        }
    }
}
