/*
 * Turns a pattern id into a PatternConfigList. Text kept in Settings always wins, even for a
 * built-in id. Each built-in entry is JSON with one spiral config, holding a fan count, a
 * solid-colour flag and colours and weights arrays that pair by position. createLogEvent only
 * builds a billing log event from its three inputs.
 */
package store;

import app.pattern.PatternConfigList;
import app.pattern.Settings;

import billing.BillingResult;

import com.google.android.gms.internal.play_billing.zzfb;

/**
 * Patterns by id. Ids 0 to 16 are built in; own patterns (negative ids) and shared ones are kept
 * in the settings. Colours are stored with red and blue swapped.
 */
public final class PatternStore {
    /**
     * An entry's position is its id, so inserting or reordering entries renumbers patterns.
     * ValueListener starts remote ids at BUILT_IN.length, so growing this table also moves that
     * boundary.
     */
    public static final String[] BUILT_IN = {
            "{\"configs\":[{\"patternType\":\"spiral\",\"isSolidColors\":true,\"fan\":1,\"colors\":[0,16777215],\"weights\":[1,1]}]}",
            "{\"configs\":[{\"patternType\":\"spiral\",\"isSolidColors\":true,\"fan\":1,\"colors\":[255,16777215],\"weights\":[1,1]}]}",
            "{\"configs\":[{\"patternType\":\"spiral\",\"isSolidColors\":false,\"fan\":1,\"colors\":[255,65535,65280,16776960,16711680,16711935],\"weights\":[1,1,1,1,1,1]}]}",
            "{\"configs\":[{\"patternType\":\"spiral\",\"isSolidColors\":true,\"fan\":2,\"colors\":[0,16777215],\"weights\":[1,1]}]}",
            "{\"configs\":[{\"patternType\":\"spiral\",\"isSolidColors\":false,\"fan\":2,\"colors\":[16711680,16776960],\"weights\":[1,1]}]}",
            "{\"configs\":[{\"patternType\":\"spiral\",\"isSolidColors\":true,\"fan\":3,\"colors\":[8388736,55295,0],\"weights\":[2,1,1]}]}",
            "{\"configs\":[{\"patternType\":\"spiral\",\"isSolidColors\":false,\"fan\":1,\"colors\":[17919,0],\"weights\":[1,1]}]}",
            "{\"configs\":[{\"patternType\":\"spiral\",\"isSolidColors\":true,\"fan\":2,\"colors\":[65280,0,16711935],\"weights\":[1,1,1]}]}",
            "{\"configs\":[{\"patternType\":\"spiral\",\"isSolidColors\":true,\"fan\":4,\"colors\":[16777215,0],\"weights\":[1,3]}]}",
            "{\"configs\":[{\"patternType\":\"spiral\",\"isSolidColors\":true,\"fan\":1,\"colors\":[16748574,16777215,9639167],\"weights\":[1,1,1]}]}",
            "{\"configs\":[{\"patternType\":\"spiral\",\"isSolidColors\":false,\"fan\":3,\"colors\":[8388608,13749760,16777215],\"weights\":[2,2,1]}]}",
            "{\"configs\":[{\"patternType\":\"spiral\",\"isSolidColors\":true,\"fan\":2,\"colors\":[255,0,65535,0],\"weights\":[1,1,1,1]}]}",
            "{\"configs\":[{\"patternType\":\"spiral\",\"isSolidColors\":false,\"fan\":1,\"colors\":[139,36095,65535],\"weights\":[1,1,1]}]}",
            "{\"configs\":[{\"patternType\":\"spiral\",\"isSolidColors\":true,\"fan\":1,\"colors\":[0,16777215],\"weights\":[3,1]}]}",
            "{\"configs\":[{\"patternType\":\"spiral\",\"isSolidColors\":false,\"fan\":4,\"colors\":[8519755,8388352],\"weights\":[1,1]}]}",
            "{\"configs\":[{\"patternType\":\"spiral\",\"isSolidColors\":true,\"fan\":2,\"colors\":[12632256,3158064,4678655],\"weights\":[2,2,1]}]}",
            "{\"configs\":[{\"patternType\":\"spiral\",\"isSolidColors\":true,\"fan\":3,\"colors\":[16776960,16711935,65535,0],\"weights\":[1,1,1,1]}]}"
    };

    /**
     * The stored pattern text when there is one, else the built-in pattern; any other id gets
     * PatternConfigList's default spiral.
     */
    public static PatternConfigList get(int id) {
        // Settings is consulted first for every id, negative ones included.
        String json = Settings.getInstance().getPatternString(id);
        // For example, id 3 with nothing stored gets BUILT_IN[3]; id 17 or -2 with nothing stored
        // falls through to the default.
        if (json == null && id >= 0 && id < BUILT_IN.length) {
            json = BUILT_IN[id];
        }
        // null is replaced before the constructor is called, so PatternConfigList always receives
        // a string.
        return new PatternConfigList(json == null ? "" : json);
    }

    /**
     * Log event of the billing client stand-in (stubs/), as BillingListener reports its errors.
     */
    public static zzfb createLogEvent(int reason, int operation, BillingResult result) {
        // The arguments go to the constructor unchanged, with no checks.
        return new zzfb(reason, operation, result);
    }
}
