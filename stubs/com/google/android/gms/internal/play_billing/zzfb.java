// Stand-in for the Play Billing client's internal log event (not served): why and during which
// operation a call failed, with its result.
package com.google.android.gms.internal.play_billing;

import billing.BillingResult;

public final class zzfb {
    public final int reason;
    public final int operation;
    public final BillingResult result;

    public zzfb(int reason, int operation, BillingResult result) {
        this.reason = reason;
        this.operation = operation;
        this.result = result;
    }

    @Override
    public String toString() {
        return "reason " + reason + ", operation " + operation + ", " + result;
    }
}
