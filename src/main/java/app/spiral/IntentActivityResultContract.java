/*
 * An activity-result contract whose input is already an Intent: createIntent casts the input and
 * returns it unchanged, and parseResult packs the result code and returned data into an
 * ActivityResult.
 */
package app.spiral;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

public final class IntentActivityResultContract extends ActivityResultContract {
    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }

    @Override
    public final Intent createIntent(Context context, Object input) {
        return (Intent) input;
    }
}
