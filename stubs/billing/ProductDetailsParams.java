// Stand-in for the Play Billing client (not served): a product to buy, with its offer token,
// taken from the builder (b0_2: b = ProductDetails, c = offer token).
package billing;

import androidx.appcompat.widget.b0_2;

public final class ProductDetailsParams {
    public final ProductDetails productDetails;
    public final String offerToken;

    public ProductDetailsParams(b0_2 builder) {
        this.productDetails = (ProductDetails) builder.b;
        this.offerToken = (String) builder.c;
    }
}
