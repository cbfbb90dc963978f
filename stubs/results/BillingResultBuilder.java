// Stand-in for the Play Billing client (not served): builder of a BillingResult.
package results;

import billing.BillingResult;

public final class BillingResultBuilder {
    public int responseCode;
    public String debugMessage = "";

    public final BillingResult build() {
        return new BillingResult(responseCode, debugMessage);
    }
}
