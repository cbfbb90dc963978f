// Stand-in for the analytics service (not served): hands out trackers.
package u3;

public final class AnalyticsRegistry {
    public AnalyticsTracker newTracker() {
        return new AnalyticsTracker();
    }
}
