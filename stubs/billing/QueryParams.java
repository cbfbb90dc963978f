// Stand-in for the Play Billing client (not served): a product details query (the products to query).
package billing;

import com.google.android.gms.internal.play_billing.zzu;

public final class QueryParams {
    public final zzu productList;

    public QueryParams(query.ProductListBuilder builder) {
        this.productList = builder.productList;
    }
}
