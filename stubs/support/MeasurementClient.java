// Stand-in for a library's measurement client base (obfuscated, not served): the suspending calls
// a measurement manager answers.
package support;

import android.net.Uri;
import android.view.InputEvent;

import kotlin.coroutines.Continuation;

public abstract class MeasurementClient {
    public abstract Object getMeasurementApiStatus(Continuation continuation);

    public abstract Object registerTrigger(Uri uri, Continuation continuation);

    public abstract Object registerSource(Uri uri, InputEvent inputEvent, Continuation continuation);
}
