/*
 * Abstract base whose two Object slots take different meanings per constructor, and whose final
 * methods each assume one of them: an executor with a lazily made main handler, an
 * EffectsOperation with its CancellationSignal, a NightModeOwner with a registered broadcast
 * receiver, or a minimum LogLevel with an optional tag set. Calling a method that belongs to
 * another constructor fails with a ClassCastException. Subclasses supply message formatting, the
 * per-level output, the intent filter and the task hooks.
 */
package app.pattern;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.core.os.CancellationSignal;
import androidx.fragment.app.EffectsOperation;

import logging.LogLevel;
import nightmode.NightModeOwner;
import nightmode.NightModeReceiver;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class LogDispatcher {
    // Shared slot: executor, broadcast receiver, operation or tag filter, depending on the subclass
	public Object worker;
    // Shared slot: main-thread handler, owner, signal or minimum level, depending on the subclass
	public Object handler;

    /**
     * The executor's threads come from DaemonThreadFactory; handler stays null until
     * getMainHandler is called.
     */
    public LogDispatcher() {
        this.worker = Executors.newSingleThreadExecutor(new DaemonThreadFactory());
    }

    public LogDispatcher(EffectsOperation operation, CancellationSignal signal) {
        this.worker = operation;
        this.handler = signal;
    }

    public LogDispatcher(NightModeOwner owner) {
        this.handler = owner;
    }

    public LogDispatcher(LogLevel minLevel) {
        this.worker = null;
        this.handler = minLevel;
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * ignored; worker is cleared in both cases so setup builds a fresh receiver.
     */
    public final void cleanup() {
        Object receiver = this.worker;
        if (receiver != null) {
            try {
                ((NightModeOwner) this.handler).context.unregisterReceiver((BroadcastReceiver) receiver);
            } catch (IllegalArgumentException e) {
            }
            this.worker = null;
        }
    }

    /**
     * Calls complete() only when this call removed the last signal. A signal that was already removed, or
     * was never added, never triggers it.
     */
    public final void completeSignal() {
        EffectsOperation operation = (EffectsOperation) this.worker;
        CancellationSignal signal = (CancellationSignal) this.handler;
        HashSet signals = operation.signals;
        if (signals.remove(signal) && signals.isEmpty()) {
            operation.complete();
        }
    }

    /**
     * Created on first call and bound to the main looper, so posted work runs on the UI thread.
     */
    public final Handler getMainHandler() {
        if (this.handler == null) {
            synchronized (LogDispatcher.class) {
                this.handler = new Handler(Looper.getMainLooper());
            }
        }
        return (Handler) this.handler;
    }

    /**
     * An executor that is missing, shut down or terminated all count as shut down.
     */
    public final boolean isShutdown() {
        ExecutorService executor = (ExecutorService) this.worker;
        return executor == null || executor.isTerminated() || executor.isShutdown();
    }

    public final boolean isStateUnchanged() {
        int currentState = androidx.activity.h_2.c(((EffectsOperation) this.worker).fragment.getView());
        int finalState = ((EffectsOperation) this.worker).finalState;
        // Unchanged when both values match or neither is 2; e.g. current 1 and final 3 give true,
        // current 2 and final 1 give false.
        return currentState == finalState || currentState != 2 && finalState != 2;
    }

    /**
     * Drops messages below the minimum level. With a tag set present, the lowest level (ordinal 0)
     * also needs its tag in the set, while higher levels pass regardless of tag. Example: minimum
     * ordinal 0 and tag set {"A"} drop a level-0 message tagged "B" but keep a level-2 one.
     */
    public final void log(LogLevel level, String tag, String message, long time) {
        if (level.ordinal() >= ((LogLevel) this.handler).ordinal()
                && (this.worker == null || level.ordinal() > 0 || ((Set) this.worker).contains(tag))) {
            String formatted = formatMessage(message);
            int ordinal = level.ordinal();
            // Ordinals 0 to 3 map to debug, info, warning and error; any other ordinal throws.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal != 3) {
                            throw new RuntimeException("Should not reach here!");
                        }
                        logError(tag, formatted);
                    } else {
                        logWarning(tag, formatted);
                    }
                } else {
                    logInfo(tag, formatted);
                }
            } else {
                logDebug(tag, formatted);
            }
        }
    }

    public final void setup() {
        // Unregistering first keeps a repeated setup from registering a second receiver; nothing
        // is registered when the filter is null or has no actions.
        cleanup();
        IntentFilter filter = createIntentFilter();
        if (filter != null && filter.countActions() != 0) {
            if (this.worker == null) {
                this.worker = new NightModeReceiver(this, 0);
            }
            ((NightModeOwner) this.handler).context.registerReceiver((BroadcastReceiver) this.worker, filter);
        }
    }

    public abstract String formatMessage(String message);

    public abstract IntentFilter createIntentFilter();

    public abstract void logDebug(String tag, String message);

	public abstract SpiralMesh createTask(Object p1);

    public abstract void logError(String tag, String message);

    public abstract int getMode();

    public abstract void logInfo(String tag, String message);

    public abstract void onBroadcast();

    public abstract void execute(Object result);

    public abstract void logWarning(String tag, String message);
}
