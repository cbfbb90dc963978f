// Stand-in for the Play Billing client (not served): the details the client answers
// for a queried product, built from the product id, type and the app's package.
package billing;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {
    public final String productId;
    public final String productType;
    public final JSONObject details;
    public final String skuDetailsToken;
    public final String serializedDocId;
    private final OfferDetails offerDetails;

    public ProductDetails(String productId, String productType, String packageName) {
        this.productId = productId;
        this.productType = productType;
        this.skuDetailsToken = "details-" + productType + "-" + productId;
        this.serializedDocId = productType + ":" + productId;
        this.offerDetails = new OfferDetails("offer-" + productType + "-" + productId);
        try {
            this.details = new JSONObject()
                    .put("productId", productId)
                    .put("type", productType)
                    .put("packageName", packageName)
                    .put("skuDetailsToken", skuDetailsToken);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public final OfferDetails getOfferDetails() {
        return offerDetails;
    }
}
