// Stand-in for the analytics tracker (not served): keeps the screen name and the hits sent to it.
package u3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTracker {
    public String screenName;
    public final ArrayList<Map<String, String>> hits = new ArrayList<>();

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Each hit is kept with the current screen name under "&cd". */
    public synchronized void send(Map<String, String> hit) {
        HashMap<String, String> sent = new HashMap<>(hit);
        sent.put("&cd", screenName);
        hits.add(sent);
    }
}
