/*
 * Reacts to a billing response. Only response code 0 has any effect: it stores wbkLatest as true,
 * then copies the stored value back into the activity's isAdRemoved flag.
 */
package callbacks;

import app.pattern.BillingListener;
import app.pattern.Settings;
import billing.BillingResult;

/**
 * Answer to consuming a purchase: an OK consume records the purchase, so ads are removed.
 * Anything else changes nothing.
 */
public final class ResultCallback {
    public final BillingListener listener;

    public ResultCallback(BillingListener listener, int kind) {
        this.listener = listener;
    }

    public final void onResponse(BillingResult result) {
        if (result.responseCode == 0) {
            Settings settings = Settings.getInstance();
            settings.setWbkLatest(Boolean.TRUE);
            // Reads the flag back from prefs under "wbkLatest" with false as the default, instead
            // of assigning TRUE directly.
            listener.activity.isAdRemoved = settings.prefs.getBoolean("wbkLatest", false);
        }
    }
}
