// Stand-in for the consent SDK (not served): the info update succeeds, no consent is required,
// so ads may be requested and the consent form is dismissed at once with no error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import consent.ConsentListener;
import consent.ConsentParams;

public final class UserMessagingPlatform {
    private static ConsentInformation information;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (information == null) {
            information = new ConsentInformation() {
                @Override
                public void requestConsentInfoUpdate(Activity activity, ConsentParams params, OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
                    // Always succeeds on the main thread, ignoring params and asking no server,
                    // unlike the UMP SDK, which fetches consent status.
                    new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
                }

                @Override
                public boolean canRequestAds() {
                    return true;
                }
            };
        }
        return information;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, final ConsentListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentResult(null));
    }
}
