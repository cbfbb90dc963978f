/*
 * A CountDownTimer that runs for 60 seconds and ticks every 100 ms, rocking an ImageView back and
 * forth. It keeps its angle, direction and step counter in holders passed in by reference, so its
 * creator shares that state and can seed it.
 */
package app.pattern;

import android.os.CountDownTimer;
import android.widget.ImageView;

import kotlin.jvm.internal.Ref;

public final class RotationTimer extends CountDownTimer {
    public final Ref.BooleanRef direction;
    public final Ref.FloatRef rotation;
    public final Ref.IntRef counter;
    public final ImageView view;

    public RotationTimer(Ref.BooleanRef direction, Ref.FloatRef rotation, Ref.IntRef counter, ImageView view) {
        super(60000L, 100L);
        this.direction = direction;
        this.rotation = rotation;
        this.counter = counter;
        this.view = view;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Swings the view one degree per tick and reverses direction once the counter runs out.
        boolean increasing = this.direction.element;
        this.rotation.element = increasing ? this.rotation.element + 1.0f : this.rotation.element - 1.0f;
        int i = this.counter.element;
        this.counter.element = i - 1;
        // The check uses the value from before the decrement. After a reset to 20, the flip
        // therefore comes on the 22nd tick, when 20 has counted down through 0 to -1, and each leg
        // of the swing covers 22 degrees.
        if (i < 0) {
            this.counter.element = 20;
            this.direction.element = !increasing;
        }
        this.view.setRotation(this.rotation.element);
    }
}
