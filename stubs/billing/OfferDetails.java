// Stand-in for the Play Billing client (not served): the one-time offer of a product,
// with the token the buy flow sends.
package billing;

public final class OfferDetails {
    public final String offerToken;

    public OfferDetails(String offerToken) {
        this.offerToken = offerToken;
    }
}
