// Stand-in for the Play Billing client (not served): the parameters of a buy flow,
// filled field by field by the caller (updateParams an f_2, skusToReplace an ArrayList, productParams a zzu).
package billing;

public final class BillingFlowParams {
    public boolean usePackageName;
    public String accountId;
    public String obfuscatedProfileId;
    public Object updateParams;
    public Object skusToReplace;
    public boolean offerPersonalized;
    public Object productParams;

    public BillingFlowParams(int unused) {
    }
}
