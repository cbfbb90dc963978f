// Stand-in for the ad service's request (not served).
package adrequest;

import adbuilder.AdRequestBuilder;

public final class AdRequest {
    public AdRequest(AdRequestBuilder builder) {
    }
}
