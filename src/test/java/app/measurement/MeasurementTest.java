/*
 * Checks MeasurementRegistrar against the platform MeasurementManager as Robolectric provides it.
 * The continuation fails the test if anything resumes it, so every call must either return a value
 * directly or throw synchronously. Five registration and deletion calls are run in turn, each with
 * the same URI, request and continuation.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.MeasurementManager;
import android.net.Uri;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
    @Test
    public void callsReachTheMeasurementManagerAndReturnItsAnswer() {
        MeasurementRegistrar registrar = new MeasurementRegistrar(RuntimeEnvironment.getApplication());
        // Any resume, whether with a value or an error, fails the test.
        Continuation continuation = new Continuation() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }

            public void resumeWith(Object result) { throw new AssertionError("answered at once, never suspended"); }
        };
        // Robolectric's manager answers the status at once: the call returns it.
        assertEquals(MeasurementManager.MEASUREMENT_API_STATE_DISABLED, registrar.getMeasurementApiStatus(continuation));
        // It has no measurement service: registrations and deletions get its IllegalStateException.
        Uri uri = Uri.parse("https://example.com/t");
        DeletionRequest request = new DeletionRequest.Builder().build();
        // registerSource gets a null input event; the three deletions share one empty request.
        for (Runnable call : new Runnable[] {() -> registrar.registerTrigger(uri, continuation),
                () -> registrar.registerSource(uri, null, continuation), () -> registrar.deleteRegistrations(request, continuation),
                () -> registrar.deleteAllRegistrations(request, continuation), () -> registrar.deleteSourceRegistrations(request, continuation)}) {
            // assertThrows returns the exception it caught, so its message is checked for each of
            // the five calls.
            assertEquals("Unable to find the service", assertThrows(IllegalStateException.class, call::run).getMessage());
        }
    }
}
