/*
 * Holds one color pattern's settings: a type, a solid-color flag, a fan count, and paired arrays
 * of colors and weights with the weights' sum. The constructor parses a JSON string and toJson
 * writes the same keys back, but both touch those keys only when GradientType.toIndex of the type
 * returns 0. A JSONException while parsing falls back to type 1 and fan 3. The channel getters
 * split a packed RGB int picked by index, and blendChannel mixes two channel bytes into a float
 * between 0 and 1.
 */
package app.pattern;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import types.GradientType;

public final class PatternConfig {
    public int patternType;
    public boolean solidColors;
    public int fan;
    /**
     * Packed RGB ints whose bits 16-23, 8-15 and 0-7 are read as red, green and blue; after
     * parsing it has the same length as weights.
     */
    public int[] colors;
    public int[] weights;
    public final float[] colorFloats = new float[4];
    /**
     * Sum of weights, filled only by the constructor; assigning weights directly leaves it
     * unchanged.
     */
    public int totalWeight;

    /**
     * Each element is cast to Integer and unboxed, so a non-Integer element throws
     * ClassCastException and a null element throws NullPointerException.
     */
    public static int[] toIntArray(ArrayList arrayList) {
        int size = arrayList.size();
        int[] iArr = new int[size];
        for (int i = 0; i < size; i++) {
            iArr[i] = (Integer) arrayList.get(i);
        }
        return iArr;
    }

    public static ArrayList toList(int[] iArr) {
        ArrayList arrayList = new ArrayList();
        // A null array gives an empty list rather than null.
        if (iArr != null) {
            for (int value : iArr) {
                arrayList.add(value);
            }
        }
        return arrayList;
    }

    public final String toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            // Nothing is put unless the type maps to index 0, in which case the result is "{}".
            if (GradientType.toIndex(this.patternType) == 0) {
                jSONObject.put("patternType", "spiral");
                jSONObject.put("isSolidColors", this.solidColors);
                jSONObject.put("fan", this.fan);
                int[] iArr = this.colors;
                JSONArray jSONArray = new JSONArray();
                // A null array still writes an empty JSON array under its key, so both keys are
                // always present in the spiral branch.
                if (iArr != null) {
                    try {
                        for (int i = 0; i < iArr.length; i++) {
                            jSONArray.put(i, iArr[i]);
                        }
                    } catch (JSONException e) {
                        Log.e("PatternConfig", "getJSONArray: ", e);
                    }
                }
                jSONObject.put("colors", jSONArray);
                int[] iArr2 = this.weights;
                JSONArray jSONArray2 = new JSONArray();
                if (iArr2 != null) {
                    try {
                        for (int i2 = 0; i2 < iArr2.length; i2++) {
                            jSONArray2.put(i2, iArr2[i2]);
                        }
                    } catch (JSONException e2) {
                        Log.e("PatternConfig", "getJSONArray: ", e2);
                    }
                }
                jSONObject.put("weights", jSONArray2);
            }
        } catch (JSONException e3) {
            Log.e("PatternConfig", "getJson: ", e3);
        }
        return jSONObject.toString();
    }

    /**
     * Moves from the first channel toward the second by d percent and truncates to an int.
     * Example: d 50, b 200, b2 100 gives 200 - 100*50/100 = 150, then 150/255 is about 0.588; d
     * 25, b 0, b2 255 gives 63.75, truncated to 63, about 0.247. With d outside 0 to 100 the value
     * overshoots and the 255 mask wraps it.
     */
    public static float blendChannel(double d, byte b, byte b2) {
        int i = b & 255;
        int i2 = b2 & 255;
        return ((byte) ((i > i2 ? (int) (i - (i - i2) * d / 100.0d) : (int) ((i2 - i) * d / 100.0d + i)) & 255) & 255) / 255.0f;
    }

    public final byte redAt(int i) {
        int[] iArr = this.colors;
        if (!(iArr == null || iArr.length <= 0)) {
            // An index past the end reads the last color; negative indexes pass through unchanged.
            i = Math.min(i, iArr.length - 1);
            return (byte) ((this.colors[i] & 16711680) >> 16);
        }
        // Null or empty colors read as channel value 0.
        return (byte) 0;
    }

    public final byte greenAt(int i) {
        int[] iArr = this.colors;
        if (!(iArr == null || iArr.length <= 0)) {
            i = Math.min(i, iArr.length - 1);
            return (byte) ((this.colors[i] & 65280) >> 8);
        }
        return (byte) 0;
    }

    public final byte blueAt(int i) {
        int[] iArr = this.colors;
        if (!(iArr == null || iArr.length <= 0)) {
            i = Math.min(i, iArr.length - 1);
            return (byte) (this.colors[i] & 255);
        }
        return (byte) 0;
    }

    public PatternConfig(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            String string = jSONObject.getString("patternType");
            // Every pattern type is currently treated as a spiral
            this.patternType = 1;
            if (GradientType.toIndex(this.patternType) == 0) {
                this.solidColors = jSONObject.getBoolean("isSolidColors");
                this.fan = jSONObject.getInt("fan");
                JSONArray jSONArray = jSONObject.getJSONArray("colors");
                JSONArray jSONArray2 = jSONObject.getJSONArray("weights");
                // Colors and weights must pair one to one; a length mismatch goes to the fallback
                // below before either array is replaced.
                if (jSONArray.length() != jSONArray2.length()) {
                    throw new JSONException("wrong json");
                }
                this.colors = new int[jSONArray.length()];
                this.weights = new int[jSONArray2.length()];
                this.totalWeight = 0;
                for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                    this.colors[i2] = jSONArray.getInt(i2);
                    this.weights[i2] = jSONArray2.getInt(i2);
                    this.totalWeight += this.weights[i2];
                }
            }
        } catch (JSONException unused) {
            // Also reached on malformed JSON or a missing key; fields assigned before the failing
            // step, such as solidColors, keep their values.
            this.patternType = 1;
            this.fan = 3;
        }
    }
}
