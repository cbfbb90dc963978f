package app.spiral;

import android.content.Intent;

import androidx.activity.n_2;
import androidx.activity.result.ActivityResult;

import contract.ResultContract;

/**
 * Passes the input Intent through unchanged and wraps the returned data and result code in an
 * ActivityResult.
 */
public final class IntentActivityResultContract extends ResultContract {
    @Override
    public final Object parseResult(Intent intent, int resultCode) {
        return new ActivityResult(intent, resultCode);
    }

    @Override
    public final Intent createIntent(n_2 context, Object input) {
        Intent intent = (Intent) input;
        return intent;
    }
}
