/*
 * Holds an ordered array of PatternConfig entries and converts it to and from JSON of the form
 * {"configs":[...]}, where each config is built from, and written back as, its own element. When
 * parsing throws, the string constructor falls back to one built-in spiral config. insertColor and
 * removeColor edit only the first config, and they change its colors and weights lists together so
 * the two stay parallel.
 */
package app.pattern;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PatternConfigList {
    public final PatternConfig[] configs;
    /**
     * fanCount and weight are not read or written by the JSON methods; callers such as
     * SpiralRenderer set them before a mesh build.
     */
    public int fanCount;
    public float weight;

    public PatternConfigList(PatternConfig[] patternConfigArr) {
        this.configs = patternConfigArr;
    }

    public PatternConfigList(String str) {
        PatternConfig[] parsed;
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("configs");
            parsed = new PatternConfig[jSONArray.length()];
            for (int i = 0; i < jSONArray.length(); i++) {
                parsed[i] = new PatternConfig(jSONArray.getString(i));
            }
        } catch (JSONException e) {
            // Any JSONException, whether from a malformed string or a missing "configs" key,
            // replaces the whole list with this single default config.
            parsed = new PatternConfig[1];
            parsed[0] = new PatternConfig("{'patternType':'spiral','fan':1,'isSolidColors':'true','colors':[0, 16777215],'weights':[1, 1]}");
        }
        this.configs = parsed;
    }

    /**
     * Inserts color i2 with weight i3 at position i of the first config. i must be between 0 and
     * the current size, for example colors [a, b] with insertColor(1, c, w) gives [a, c, b].
     */
    public final void insertColor(int i, int i2, int i3) {
        PatternConfig patternConfig = this.configs[0];
        ArrayList list = PatternConfig.toList(patternConfig.colors);
        ArrayList list2 = PatternConfig.toList(patternConfig.weights);
        list.add(i, Integer.valueOf(i2));
        list2.add(i, Integer.valueOf(i3));
        patternConfig.colors = PatternConfig.toIntArray(list);
        patternConfig.weights = PatternConfig.toIntArray(list2);
    }

    public final String toJson() {
        String str;
        JSONObject jSONObject = new JSONObject();
        try {
            JSONArray jSONArray = new JSONArray();
            for (int i = 0; i < this.configs.length; i++) {
                jSONArray.put(i, this.configs[i].toJson());
            }
            jSONObject.put("configs", jSONArray);
            str = jSONObject.toString();
        } catch (JSONException e) {
            // Returns null rather than partial JSON when any config fails to serialise.
            str = null;
        }
        return str;
    }

    public final void removeColor(int i) {
        PatternConfig patternConfig = this.configs[0];
        ArrayList list = PatternConfig.toList(patternConfig.colors);
        ArrayList list2 = PatternConfig.toList(patternConfig.weights);
        // An index at or past the end leaves both arrays unchanged.
        if (i < list.size()) {
            list.remove(i);
            list2.remove(i);
            patternConfig.colors = PatternConfig.toIntArray(list);
            patternConfig.weights = PatternConfig.toIntArray(list2);
        }
    }
}
