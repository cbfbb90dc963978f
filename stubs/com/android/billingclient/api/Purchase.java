// Stand-in for the Play Billing client (not served): a purchase, kept as its JSON
// (productId, purchaseToken, ...).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    public final JSONObject c;

    public Purchase(String json) {
        try {
            this.c = new JSONObject(json);
        } catch (JSONException e) {
            // Unlike Play Billing, which throws JSONException.
            throw new IllegalArgumentException("Purchase JSON is not valid: " + json, e);
        }
    }
}
