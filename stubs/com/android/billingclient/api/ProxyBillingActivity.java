// Stand-in for the Play Billing client (not served): the activity the buy flow starts; it answers
// the latest connected client's purchases-updated listener: not paid (1) unless a test set a paid purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

import app.pattern.BillingListener;
import billing.BillingClientImpl;
import billing.BillingResult;
import billing.ErrorResults;

import java.util.ArrayList;
import java.util.List;

public final class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BillingClientImpl client = BillingClientImpl.connected;
        if (client != null) {
            Purchase paid = BillingClientImpl.paidPurchase;
            List<Purchase> purchases = new ArrayList<>();
            BillingResult result;
            if (paid == null) {
                result = ErrorResults.userCanceled;
            } else {
                if (!BillingClientImpl.ownedPurchases.contains(paid)) {
                    BillingClientImpl.ownedPurchases.add(paid);
                }
                purchases.add(paid);
                result = ErrorResults.ok;
            }
            BillingListener listener = client.purchasesUpdatedListener;
            client.handler.post(() -> listener.acknowledgePurchase(result, purchases));
        }
        finish();
    }
}
