// Stand-in for the analytics service (not served): hands out trackers.
package u3;

import java.util.ArrayList;

public final class AnalyticsRegistry {
    public static final ArrayList pendingTasks = new ArrayList();

    public AnalyticsTracker newTracker() {
        return new AnalyticsTracker();
    }
}
