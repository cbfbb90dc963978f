// Stand-in for a library internal the Play Billing client uses (not served): the client's posted answers.
// Kind 16 reports a result to the purchases-updated listener; 13 / 14 answer a product / purchases query timeout.
package androidx.appcompat.widget;

import app.pattern.BillingListener;
import billing.BillingClientImpl;
import billing.BillingResult;
import billing.ErrorResults;
import com.google.android.gms.internal.play_billing.zzu;

import java.util.ArrayList;

public final class j_2 implements Runnable {
    public final BillingClientImpl client;
    public final Object arg;
    public final int kind;

    public j_2(BillingClientImpl client, Object arg, int kind) {
        this.client = client;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 13:
                ((BillingListener) arg).launchBillingFlow(ErrorResults.serviceTimeout, new ArrayList());
                return;
            case 14:
                ((BillingListener) arg).queryProductDetails(ErrorResults.serviceTimeout, zzu.zzk());
                return;
            case 16:
                client.purchasesUpdatedListener.acknowledgePurchase((BillingResult) arg, new ArrayList());
                return;
            default:
                throw new IllegalStateException("Unknown billing answer kind " + kind);
        }
    }
}
