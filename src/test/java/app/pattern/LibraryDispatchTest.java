/*
 * Drives the LogDispatcher base through Recorder, a subclass that logs each hook call as a string.
 * The first test covers signal completion and isStateUnchanged over an EffectsOperation. The
 * second covers receiver setup and cleanup, log filtering by minimum level and by the worker tag
 * set. The third covers ViewClickDispatcher over clear-text, password-toggle and tap targets, and
 * ControlsTouchListener's handling of finger lifts. All of it runs under Robolectric with the
 * application as the context.
 */
package app.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.os.CancellationSignal;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.EffectsOperation;

import input.ClearTextButton;
import input.PasswordToggle;
import input.SpiralTapController;
import logging.LogLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryDispatchTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // A library caller's dispatcher: records what the base hands it.
    static final class Recorder extends LogDispatcher {
        /**
         * Each entry is a level letter, a space, the tag, then the message as the base passed it,
         * with no separator in between.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Not final, so a test can swap in a filter with no actions before calling setup again.
         */
        IntentFilter filter = new IntentFilter("spiral.test");

        Recorder(EffectsOperation operation, CancellationSignal signal) { super(operation, signal); }
        Recorder(nightmode.NightModeOwner owner) { super(owner); }
        Recorder(LogLevel minLevel) { super(minLevel); }
        /**
         * Wraps the message in angle brackets, so a recorded "<m>" shows that the base passed the
         * message through this method.
         */
        public String formatMessage(String m) { return "<" + m + ">"; }
        public IntentFilter createIntentFilter() { return filter; }
        public void logDebug(String t, String m) { calls.add("d " + t + m); }
        public SpiralMesh createTask(Object p) { return null; }
        public void logError(String t, String m) { calls.add("e " + t + m); }
        public int getMode() { return 0; }
        public void logInfo(String t, String m) { calls.add("i " + t + m); }
        public void onBroadcast() { calls.add("broadcast"); }
        public void execute(Object r) { }
        public void logWarning(String t, String m) { calls.add("w " + t + m); }
    }

    /**
     * Under Robolectric the broadcast is only queued, so the main looper is idled before
     * receiver.calls is checked.
     */
    private void broadcast() {
        context.sendBroadcast(new Intent("spiral.test"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signalCompletesOnTheLastOneAndVisibilityCountsOnlyAChangeToOrFromVisible() {
        View view = new View(context);
        Fragment fragment = new Fragment() {
            @Override
            public View getView() { return view; }
        };
        EffectsOperation operation = new EffectsOperation(2, fragment);
        CancellationSignal first = new CancellationSignal(), second = new CancellationSignal();
        operation.signals.addAll(List.of(first, second));
        // Completing the first of two held signals leaves the operation open; only the last one
        // completes it.
        new Recorder(operation, first).completeSignal();
        assertFalse(operation.completed);
        new Recorder(operation, second).completeSignal();
        assertTrue(operation.completed);
        // A signal that is not held never completes an operation, even one with no signals left.
        EffectsOperation empty = new EffectsOperation(2, fragment);
        new Recorder(empty, first).completeSignal();
        assertFalse(empty.completed);

        // With the view visible, kind 2 reports unchanged and kind 3 does not; once the view is
        // GONE, kind 4 reports unchanged.
        assertTrue(new Recorder(operation, null).isStateUnchanged());
        assertFalse(new Recorder(new EffectsOperation(3, fragment), null).isStateUnchanged());
        view.setVisibility(View.GONE);
        assertTrue(new Recorder(new EffectsOperation(4, fragment), null).isStateUnchanged());
    }

    @Test
    public void receiverIsRegisteredOnceAndCleanedUpAndLogPassesLevelsFromTheMinimumFilteringOnlyDebugByTag() {
        Recorder receiver = new Recorder(new nightmode.NightModeOwner(context));
        // A second setup must not register again; one broadcast yields exactly one "broadcast"
        // entry.
        receiver.setup();
        receiver.setup();
        broadcast();
        assertEquals(List.of("broadcast"), receiver.calls);
        // Calling cleanup twice must not throw, and the later broadcast adds nothing.
        receiver.cleanup();
        receiver.cleanup();
        broadcast();
        assertEquals(1, receiver.calls.size());
        receiver.filter = new IntentFilter();
        receiver.setup();
        // Setup with a filter that has no actions leaves worker null.
        assertNull(receiver.worker);

        Recorder recorder = new Recorder(LogLevel.INFO);
        for (LogLevel level : LogLevel.values()) {
            // With INFO as the minimum, only info, warning and error are recorded, each with its
            // message formatted.
            recorder.log(level, "t", "m", 0);
        }
        assertEquals(List.of("i t<m>", "w t<m>", "e t<m>"), recorder.calls);
        Recorder tagged = new Recorder(LogLevel.DEBUG);
        // With worker set to {"a"}, debug logging under tag "b" is dropped and tag "a" is kept,
        // while info under "b" still passes, so the tag set filters only debug.
        tagged.worker = Set.of("a");
        for (String tag : List.of("b", "a")) {
            tagged.log(LogLevel.DEBUG, tag, "m", 0);
        }
        tagged.log(LogLevel.INFO, "b", "m", 0);
        assertEquals(List.of("d a<m>", "i b<m>"), tagged.calls);
    }

    @Test
    public void clickClearsTextTapsAndTogglesThePasswordAndTouchTapsOnFingerLift() {
        EditText text = new EditText(context);
        text.setText("spiral");
        View clearIcon = new View(context);
        new ViewClickDispatcher(new ClearTextButton(text, clearIcon), 2).onClick(clearIcon);
        assertEquals(0, text.length());

        EditText password = new EditText(context);
        password.setText("secret");
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The caret is placed at 3 so the test can check that toggling keeps the selection.
        password.setSelection(3);
        CheckBox toggleIcon = new CheckBox(context);
        ViewClickDispatcher toggle = new ViewClickDispatcher(new PasswordToggle(password, toggleIcon), 4);
        toggle.onClick(toggleIcon);
        assertNull(password.getTransformationMethod());
        assertEquals(3, password.getSelectionEnd());
        toggle.onClick(toggleIcon);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        SpiralTapController tap = new SpiralTapController();
        new ViewClickDispatcher(tap, 3).onClick(clearIcon);
        assertTrue(tap.dropDownShown);
        ControlsTouchListener touch = new ControlsTouchListener(tap, 1);
        // ACTION_DOWN is not consumed and leaves the drop-down as it was.
        assertFalse(touch.onTouch(clearIcon, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        assertTrue(tap.dropDownShown);
        // A lift toggles; a second lift within 300 ms is taken as part of the same tap.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        touch.onTouch(clearIcon, up);
        assertFalse(tap.dropDownShown);
        touch.onTouch(clearIcon, up);
        assertFalse(tap.dropDownShown);
        // Moving lastTapTime back 1000 ms puts the previous lift outside the window, so the next
        // lift toggles again.
        tap.lastTapTime -= 1000;
        touch.onTouch(clearIcon, up);
        assertTrue(tap.dropDownShown);
    }
}
