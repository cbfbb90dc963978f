// Stand-in for the consent SDK's consent information (not served).
package com.google.android.ump;

import android.app.Activity;

import consent.ConsentParams;

/**
 * Declares only two methods; the consent SDK's interface declares more.
 */
public interface ConsentInformation {
    void requestConsentInfoUpdate(Activity activity, ConsentParams params, OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure);

    boolean canRequestAds();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
