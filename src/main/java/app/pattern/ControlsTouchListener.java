/*
 * A touch listener whose kind decides how the target is used: kind 0 treats it as a MainActivity,
 * and any other kind as a SpiralTapController. It always returns false, so the view still handles
 * the event itself.
 */
package app.pattern;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.tortedor.hypnospiral.MainActivity;

import input.SpiralTapController;

public final class ControlsTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public ControlsTouchListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (kind) {
            case 0:
                // Every touch event, not only a finger lift, pushes the menu refresh task back to
                // 3000 ms after the latest touch.
                MainActivity mainActivity = (MainActivity) target;
                Handler handler = mainActivity.handler;
                MainActivityTask runnable = mainActivity.menuRefreshTask;
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 3000L);
                break;
            default:
                // Only a finger lift counts as a tap.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    long currentTimeMillis = System.currentTimeMillis();
                    SpiralTapController tapController = (SpiralTapController) target;
                    long lastTap = tapController.lastTapTime;
                    long elapsed = currentTimeMillis - lastTap;
                    // a tap outside 300 ms of the previous one is not a follow-up tap
                    if (elapsed < 0 || elapsed > 300) {
                        // For example, lifts at 1000 and 1200 ms leave tapPending true for the
                        // second handleTap. A later lift at 1600 ms is 400 ms after 1200, so it
                        // resets the flag first.
                        tapController.tapPending = false;
                    }
                    tapController.handleTap();
                    // Set only after handleTap, so just the next tap can see it.
                    tapController.tapPending = true;
                    tapController.lastTapTime = System.currentTimeMillis();
                }
                break;
        }
        return false;
    }
}
