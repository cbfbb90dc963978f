/*
 * Handles the result of a consent-information update for MainActivity. A failure sets the
 * activity's promoEnabled flag. A success either goes straight to a ConsentFormHandler, when ads
 * can already be requested, or has the messaging platform load and show a consent form if one is
 * required, with the same handler receiving the outcome.
 */
package app.pattern;

import com.tortedor.hypnospiral.MainActivity;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final MainActivity activity;

    public ConsentListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError consentInfoError) {
        this.activity.promoEnabled.getAndSet(true);
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        MainActivity mainActivity = this.activity;
        ConsentFormHandler handler = new ConsentFormHandler(mainActivity);
        if (UserMessagingPlatform.getConsentInformation(mainActivity).canRequestAds()) {
            // A null form error sends this case through the same handler callback that a finished
            // form would call.
            handler.onConsentResult(null);
        } else {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(mainActivity, handler);
        }
    }
}
