// Stand-in for the Play Billing client (not served): the shared results the client answers with
// (Play Billing response codes: OK 0, USER_CANCELED 1, ITEM_UNAVAILABLE 4, DEVELOPER_ERROR 5,
// ITEM_NOT_OWNED 8, SERVICE_DISCONNECTED -1, FEATURE_NOT_SUPPORTED -2, SERVICE_TIMEOUT -3).
package billing;

public final class ErrorResults {
    public static final BillingResult ok = new BillingResult(0, "");
    public static final BillingResult userCanceled = new BillingResult(1, "User canceled the purchase.");
    public static final BillingResult itemUnavailable = new BillingResult(4, "Item is not available for purchase.");
    public static final BillingResult invalidProduct = new BillingResult(5, "Invalid product type.");
    public static final BillingResult itemNotOwned = new BillingResult(8, "Item is not owned.");
    public static final BillingResult serviceDisconnected = new BillingResult(-1, "Service connection is disconnected.");
    public static final BillingResult serviceTimeout = new BillingResult(-3, "Timeout communicating with service.");
    public static final BillingResult subscriptionsUnsupported = new BillingResult(-2, "Client does not support subscriptions.");
    public static final BillingResult extraParamsUnsupported = new BillingResult(-2, "Client does not support extra params.");
    public static final BillingResult multiItemUnsupported = new BillingResult(-2, "Client does not support multi-item purchases.");
    public static final BillingResult offerIdUnsupported = new BillingResult(-2, "Client does not support offer id token.");
    public static final BillingResult productDetailsUnsupported = new BillingResult(-2, "Client does not support ProductDetails.");

    private ErrorResults() {
    }
}
