// Stand-in for the Play Billing client (not served): builder of a product to query.
package billing;

public final class ProductBuilder {
    public String productId;
    public String productType;
}
