// Stand-in for the Play Billing client (not served): what to consume (the purchase token).
package billing;

public final class ConsumeParams {
    public String purchaseToken;

    public ConsumeParams(int unused) {
    }
}
