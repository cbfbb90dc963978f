// Stand-in for the Play Billing client (not served): one asynchronous client call, run on the
// client's executor. Kind 0 product details, 1 consume, 2 legacy buy intent, 3 purchases query.
package billing;

import android.os.Bundle;

import app.pattern.BillingListener;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class BillingCallable implements Callable<Object> {
    public final BillingClientImpl client;
    public final Object params;
    public final Object callback;
    public final int kind;

    public BillingCallable(BillingClientImpl client, Object params, Object callback, int kind) {
        this.client = client;
        this.params = params;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final Object call() throws Exception {
        switch (kind) {
            case 0:
                queryProductDetails();
                return null;
            case 1:
                consume();
                return null;
            case 2:
                return new BuyIntentCallable(client, 3, (String) params, (String) callback, null, new Bundle()).call();
            case 3:
                queryPurchases();
                return null;
            default:
                throw new IllegalStateException("Unknown billing call kind " + kind);
        }
    }

    private void queryProductDetails() {
        BillingListener listener = (BillingListener) callback;
        String packageName = client.context.getPackageName();
        ArrayList<ProductDetails> details = new ArrayList<>();
        for (Object element : ((QueryParams) params).productList) {
            QueryProduct product = (QueryProduct) element;
            details.add(new ProductDetails(product.productId, product.productType, packageName));
            client.addKnownProduct(product.productId, product.productType);
        }
        if (!Thread.interrupted()) {
            client.handler.post(() -> listener.launchBillingFlow(ErrorResults.ok, details));
        }
    }

    private void consume() {
        callbacks.ResultCallback resultCallback = (callbacks.ResultCallback) callback;
        String token = ((ConsumeParams) params).purchaseToken;
        BillingResult result = ErrorResults.itemNotOwned;
        for (Purchase purchase : BillingClientImpl.ownedPurchases) {
            String owned = purchase.c.optString("token", purchase.c.optString("purchaseToken"));
            if (owned.equals(token) && BillingClientImpl.ownedPurchases.remove(purchase)) {
                result = ErrorResults.ok;
                break;
            }
        }
        BillingResult answer = result;
        if (!Thread.interrupted()) {
            client.handler.post(() -> resultCallback.onResponse(answer));
        }
    }

    private void queryPurchases() {
        BillingListener listener = (BillingListener) callback;
        String productType = (String) params;
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : BillingClientImpl.ownedPurchases) {
            if (purchase.c.optString("productType", "inapp").equals(productType)) {
                purchases.add(purchase);
            }
        }
        zzu answer = zzu.zzj(purchases);
        if (!Thread.interrupted()) {
            client.handler.post(() -> listener.queryProductDetails(ErrorResults.ok, answer));
        }
    }
}
