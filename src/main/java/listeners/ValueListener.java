/*
 * Answers remote reads in one of two roles, chosen by kind. The kind 19 role starts a kind 20
 * listener for each missing pattern, with the id as its target, and that listener then stores the
 * pattern. A null value does nothing in either role.
 */
package listeners;

import android.content.SharedPreferences;

import java.util.Locale;

import app.pattern.Settings;
import database.DataSnapshot;
import database.Event;
import database.RemoteDatabase;
import database.ResultListener;
import store.PatternStore;

/**
 * Kind 19 takes "nextId": the newest shared id is kept as "latestpid", and each shared pattern the
 * app does not hold yet is read. Any other kind stores the pattern read for the id in target.
 */
public final class ValueListener implements ResultListener {
    public final int kind;
    public final Object target;

    public ValueListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(DataSnapshot snapshot) {
        Settings settings = Settings.getInstance();
        if (kind != 19) {
            if (snapshot.getValue() != null) {
                // The target must be an Integer id here; the value's toString becomes the stored
                // pattern text.
                settings.setPattern((Integer) target, snapshot.getValue().toString());
            }
            return;
        }
        Integer nextId = snapshot.getValue(Integer.class);
        if (nextId == null) {
            return;
        }
        SharedPreferences prefs = settings.prefs;
        // For example, nextId 20 stores 19 and checks ids 17 to 19, since the loop starts after
        // the 17 built-in ids.
        prefs.edit().putInt("latestpid", nextId - 1).apply();
        // A nextId of 17 or less starts no reads; ids already held are skipped, so a repeated
        // answer reads only patterns that are still missing.
        for (int id = PatternStore.BUILT_IN.length; id < nextId; id++) {
            if (settings.getPatternString(id) == null) {
                // Locale.US keeps the digits ASCII whatever the device locale is; id 18 reads
                // "patterns/s18".
                RemoteDatabase.getInstance().getReference(String.format(Locale.US, "patterns/s%d", id)).addListener(new ValueListener(20, id));
            }
        }
    }

    @Override
    public final void onEvent(Event event) {
    }
}
