// Stand-in for the ad service's request builder (not served).
package adbuilder;

public final class AdRequestBuilder {
    public final int kind;

    public AdRequestBuilder(int kind) {
        this.kind = kind;
    }
}
