// Stand-in for the ad service's request builder (not served).
package adbuilder;

public final class AdRequestBuilder {
    public AdRequestBuilder(int kind) {
    }
}
