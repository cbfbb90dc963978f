// Stand-in for the Play Billing client (not served): gets the buy intent for a product
// the client has answered details for; an unknown product gets ITEM_UNAVAILABLE (4).
package billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.Callable;

public final class BuyIntentCallable implements Callable<Bundle> {
    public final BillingClientImpl client;
    public final int apiVersion;
    public final String productId;
    public final String productType;
    public final BillingFlowParams flowParams;
    public final Bundle extras;

    public BuyIntentCallable(BillingClientImpl client, int apiVersion, String productId, String productType,
            BillingFlowParams flowParams, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.productId = productId;
        this.productType = productType;
        this.flowParams = flowParams;
        this.extras = extras;
    }

    @Override
    public final Bundle call() {
        Bundle answer = new Bundle();
        if (!client.knowsProduct(productId, productType)) {
            answer.putInt("RESPONSE_CODE", ErrorResults.itemUnavailable.responseCode);
            answer.putString("DEBUG_MESSAGE", "Unknown product " + productId + " of type " + productType + ".");
            return answer;
        }
        Intent buy = new Intent("billing.stand_in.BUY");
        buy.putExtras(extras);
        buy.putExtra("productId", productId);
        buy.putExtra("productType", productType);
        buy.putExtra("apiVersion", apiVersion);
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(client.context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }
}
