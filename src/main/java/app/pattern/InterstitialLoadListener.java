/*
 * Keeps the activity's interstitial slot in step with the last load attempt. A loaded ad is stored
 * in the slot. A failure clears the slot and turns the promo flag on, so the previous ad is never
 * kept after a failed load.
 */
package app.pattern;

import com.tortedor.hypnospiral.MainActivity;

public final class InterstitialLoadListener extends interstitial.AdLoadCallback {
    public InterstitialLoadListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final MainActivity activity;

    @Override
    public final void onAdFailedToLoad(ads.LoadAdError loadAdError) {
        this.activity.interstitialAd = null;
        this.activity.promoEnabled.getAndSet(true);
    }

    @Override
    public final void onAdLoaded(Object obj) {
        // The ad arrives as Object; anything other than an InterstitialAd fails here with
        // ClassCastException.
        interstitial.InterstitialAd interstitialAd = (interstitial.InterstitialAd) obj;
        this.activity.interstitialAd = interstitialAd;
    }
}
