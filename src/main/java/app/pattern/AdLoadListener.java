package app.pattern;

import com.tortedor.hypnospiral.MainActivity;

import consent.ConsentError;
import consent.ConsentListener;

public final class AdLoadListener implements ConsentListener {
    public final MainActivity activity;

    public AdLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // consent.ConsentListener
    public final void onConsentResult(ConsentError formError) {
        MainActivity activity = this.activity;
        if (formError != null) {
            activity.promoEnabled.getAndSet(true);
        }
        if (activity.consentInfo.canRequestAds()) {
            activity.loadInterstitialAd();
        }
    }
}
