// Stand-in for the ad service's load error (not served).
package ads;

public final class LoadAdError {
}
