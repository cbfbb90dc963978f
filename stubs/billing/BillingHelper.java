// Stand-in for the Play Billing client (not served): the client MainActivity builds
// with its purchases-updated listener.
package billing;

import android.content.Context;

import app.pattern.BillingListener;

public final class BillingHelper extends BillingClientImpl {
    public BillingHelper(Context context, BillingListener purchasesUpdatedListener) {
        super(context, purchasesUpdatedListener);
    }
}
