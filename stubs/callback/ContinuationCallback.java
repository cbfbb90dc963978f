// Stand-in for a library internal (obfuscated, not served: core-ktx's receiver needs an androidx.core
// whose resources aapt here cannot link): an OutcomeReceiver that resumes a continuation with the
// answer, or with the error as a failure.
package callback;

import android.os.OutcomeReceiver;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class ContinuationCallback implements OutcomeReceiver {
    public final Continuation continuation;

    public ContinuationCallback(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onResult(Object result) {
        continuation.resumeWith(result);
    }

    @Override
    public void onError(Throwable error) {
        continuation.resumeWith(ResultKt.createFailure(error));
    }
}
