/*
 * Handles the consent form's answer. An error turns the activity's promo flag on, and whenever the
 * consent information allows ad requests the interstitial load starts, whether or not there was an
 * error.
 */
package app.pattern;

import com.tortedor.hypnospiral.MainActivity;

import com.google.android.ump.FormError;

import consent.ConsentListener;

public final class ConsentFormHandler implements ConsentListener {
    public final MainActivity activity;

    public ConsentFormHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override // consent.ConsentListener
    public final void onConsentResult(FormError formError) {
        if (formError != null) {
            activity.promoEnabled.getAndSet(true);
        }
        if (activity.consentInformation.canRequestAds()) {
            activity.loadInterstitialAd();
        }
    }
}
