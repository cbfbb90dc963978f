package app.pattern;

import android.os.CountDownTimer;
import android.widget.ImageView;

import ref.HangmanFlags;
import ref.HangmanSettings;
import ref.HangmanWordList;

public final class RotationTimer extends CountDownTimer {
    public final HangmanFlags direction;
    public final HangmanWordList rotation;
    public final HangmanSettings counter;
    public final ImageView view;

    public RotationTimer(HangmanFlags direction, HangmanWordList rotation, HangmanSettings counter, ImageView view) {
        // Runs for 60 s with a tick every 100 ms, so at most 600 one-degree steps; onFinish does
        // nothing, so the swing simply stops.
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
        HangmanFlags flags = this.direction;
        boolean increasing = flags.value;
        HangmanWordList wordList = this.rotation;
        wordList.rotation = increasing ? wordList.rotation + 1.0f : wordList.rotation - 1.0f;
        HangmanSettings hangmanSettings = this.counter;
        int i = hangmanSettings.counter;
        hangmanSettings.counter = i - 1;
        // The test reads the value before the decrement, so starting from 20 the view turns 22
        // degrees (old values 20 down to -1) before the direction flips.
        if (i < 0) {
            hangmanSettings.counter = 20;
            flags.value = !increasing;
        }
        this.view.setRotation(wordList.rotation);
    }
}
