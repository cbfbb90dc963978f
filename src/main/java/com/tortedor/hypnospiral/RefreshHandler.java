/*
 * Every message is handled on the main looper, whatever thread posts it, so the tracker, title and
 * refreshHandler are read there. Messages other than 1 are ignored.
 */
package com.tortedor.hypnospiral;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

/**
 * Message 1 sends a screen view with the activity's title to its tracker, unless onPause has
 * dropped the tracker or a later resume has made a new handler.
 */
public final class RefreshHandler extends Handler {
    public final SettingsActivity activity;

    public RefreshHandler(SettingsActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Comparing refreshHandler with this drops messages queued by an older handler after the
        // activity has replaced it.
        if (message.what == 1 && activity.tracker != null && activity.refreshHandler == this) {
            activity.tracker.setScreenName(activity.title);
            // A raw map of hit parameters; setScreenName just before supplies the screen, and "&t"
            // gives the hit type.
            HashMap hit = new HashMap();
            hit.put("&t", "screenview");
            activity.tracker.send(hit);
        }
    }
}
