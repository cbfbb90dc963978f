/*
 * Adapts the callback-based MeasurementManager calls into suspending calls that Kotlin coroutines
 * can await. Each method wraps the caller's continuation in a cancellable continuation, hands it
 * to a ContinuationCallback, and starts the framework call with a new TaskExecutor. It then
 * returns either the suspension marker or an immediate result. The manager is looked up once in
 * the constructor and shared by every call.
 */
package app.measurement;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.MeasurementManager;
import android.content.Context;
import android.net.Uri;
import android.view.InputEvent;

import callback.ContinuationCallback;
import exec.TaskExecutor;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CancellableContinuationImpl;
import support.MeasurementClient;

public final class MeasurementRegistrar extends MeasurementClient {

    public final MeasurementManager measurementManager;

    public MeasurementRegistrar(Context context) {
        // getSystemService returns null when the device has no measurement service, and then every
        // later call in this class fails on the null manager.
        this.measurementManager = (MeasurementManager) context.getSystemService(MeasurementManager.class);
    }

    public Object deleteRegistrations(DeletionRequest deletionRequest, Continuation continuation) {
        // intercepted routes the later resume through the caller's dispatcher rather than straight
        // on whatever thread delivers the framework's reply.
        CancellableContinuationImpl call = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        // Must run before getResult so that cancelling the calling coroutine's job also cancels
        // this wait.
        call.initCancellability();
        this.measurementManager.deleteRegistrations(deletionRequest, new TaskExecutor(4), new ContinuationCallback(call));
        // getResult yields COROUTINE_SUSPENDED while the callback has not fired yet. If it already
        // fired, the value comes back at once, or the delivered error is thrown.
        Object r = call.getResult();
        // The suspension marker must pass through unchanged so the coroutine machinery knows to
        // wait. Any completed value is replaced by Unit, so callers only learn success or failure.
        return r == CoroutineSingletons.COROUTINE_SUSPENDED ? r : Unit.INSTANCE;
    }

    public Object deleteAllRegistrations(DeletionRequest deletionRequest, Continuation continuation) {
        CancellableContinuationImpl call = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        call.initCancellability();
        // Makes the same deleteRegistrations call with the caller's request; only the executor
        // argument differs, so what gets deleted depends entirely on deletionRequest.
        this.measurementManager.deleteRegistrations(deletionRequest, new TaskExecutor(5), new ContinuationCallback(call));
        Object r = call.getResult();
        return r == CoroutineSingletons.COROUTINE_SUSPENDED ? r : Unit.INSTANCE;
    }

    @Override
    public Object getMeasurementApiStatus(Continuation continuation) {
        CancellableContinuationImpl call = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        call.initCancellability();
        MeasurementManager manager = this.measurementManager;
        TaskExecutor executor = new TaskExecutor(2);
        ContinuationCallback callback = new ContinuationCallback(call);
        manager.getMeasurementApiStatus(executor, callback);
        // Unlike the other methods, the raw result is returned, so the status value delivered to
        // the callback reaches the caller instead of being replaced by Unit.
        return call.getResult();
    }

    @Override
    public Object registerTrigger(Uri uri, Continuation continuation) {
        CancellableContinuationImpl call = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        call.initCancellability();
        MeasurementManager manager = this.measurementManager;
        TaskExecutor executor = new TaskExecutor(3);
        ContinuationCallback callback = new ContinuationCallback(call);
        manager.registerTrigger(uri, executor, callback);
        Object r = call.getResult();
        return r == CoroutineSingletons.COROUTINE_SUSPENDED ? r : Unit.INSTANCE;
    }

    @Override
    public Object registerSource(Uri uri, InputEvent inputEvent, Continuation continuation) {
        CancellableContinuationImpl call = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        call.initCancellability();
        TaskExecutor executor = new TaskExecutor(6);
        ContinuationCallback callback = new ContinuationCallback(call);
        this.measurementManager.registerSource(uri, inputEvent, executor, callback);
        Object r = call.getResult();
        return r == CoroutineSingletons.COROUTINE_SUSPENDED ? r : Unit.INSTANCE;
    }

    public Object deleteSourceRegistrations(DeletionRequest deletionRequest, Continuation continuation) {
        CancellableContinuationImpl call = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        call.initCancellability();
        this.measurementManager.deleteRegistrations(deletionRequest, new TaskExecutor(7), new ContinuationCallback(call));
        Object r = call.getResult();
        return r == CoroutineSingletons.COROUTINE_SUSPENDED ? r : Unit.INSTANCE;
    }

}
