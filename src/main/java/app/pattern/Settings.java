/*
 * Caches app preferences in memory over one named SharedPreferences file, with a single
 * process-wide instance created by init and then fetched by getInstance. Getters load their key
 * lazily the first time, treating Integer.MIN_VALUE, Float.MIN_VALUE or "N/D" as not yet loaded,
 * and setters update the cache and, unless a save flag is false, write through. init reads the
 * stored version and, when none exists, copies values from the default preferences into this file
 * and records version 1. Favorites are "~"-separated entries whose text before "|" is a position
 * in the active pattern list.
 */
package app.pattern;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Locale;

public final class Settings {
    /**
     * Set only by init; getInstance throws IllegalStateException until then.
     */
    public static Settings instance;

    public final SharedPreferences prefs;
    public int version;
    /**
     * When true, the next applyColorPreset call is ignored and clears this flag.
     */
    public boolean skipNextColorPreset;
    public int colorPreset;
    public float colorSpeed;
    public int refreshCount;
    public float depth;
    public String favorites;
    public int favoriteId;
    public int maxHeight;
    public int[] activePatterns;
    public String savedNames;
    public String initCheck;
    public HashMap installs;
    public String vrType;

    public Settings(Context context) {
        this.activePatterns = null;
        this.version = Integer.MIN_VALUE;
        this.skipNextColorPreset = false;
        this.colorPreset = Integer.MIN_VALUE;
        // Float.MIN_VALUE is the smallest positive float, not the most negative one; here it only
        // marks colorSpeed and depth as not yet loaded.
        this.colorSpeed = Float.MIN_VALUE;
        this.refreshCount = Integer.MIN_VALUE;
        this.depth = Float.MIN_VALUE;
        this.favorites = "N/D";
        this.favoriteId = Integer.MIN_VALUE;
        this.maxHeight = Integer.MIN_VALUE;
        this.savedNames = "N/D";
        this.initCheck = "N/D";
        this.vrType = "N/D";
        this.installs = null;
        // All reads and writes go to this private file; the default preferences are read only by
        // loadPreferences.
        this.prefs = context.getSharedPreferences("com.example.hypnospiral", Context.MODE_PRIVATE);
    }

    /**
     * Returns the cached array itself, so a caller that changes it alters the cache without
     * saving.
     */
    public final int[] getActivePatterns() {
        if (activePatterns != null) {
            return this.activePatterns;
        }
        // Stored comma-joined under "ap"; without a stored value, a default holding each id from 0
        // to 16 once, in a fixed order, is used.
        String[] split = this.prefs.getString("ap", "13,7,6,10,4,5,9,0,1,2,8,11,12,14,3,15,16").split(",");
        this.activePatterns = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            int value = 0;
            try {
                value = Integer.parseInt(split[i]);
            } catch (Exception e) {
                // unparsable entries fall back to 0
            }
            this.activePatterns[i] = value;
        }
        return this.activePatterns;
    }

    /**
     * Keeps the caller's array as the cache and saves it comma-joined, for example {3, 1, 4} as
     * "3,1,4".
     */
    public final void setActivePatterns(int[] iArr) {
        this.activePatterns = iArr;
        StringBuilder stringBuilder = new StringBuilder();
        int length = iArr.length;
        int i = 0;
        while (i < length) {
            int i2 = iArr[i];
            if (stringBuilder.length() != 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(i2);
            i++;
        }
        this.prefs.edit().putString("ap", stringBuilder.toString()).apply();
    }

    public final float getDepth() {
        if (this.depth != Float.MIN_VALUE) {
            return this.depth;
        }
        this.depth = this.prefs.getFloat("d", 5.0f);
        return this.depth;
    }

    /**
     * The value is saved only when save is true; otherwise it lasts only in memory.
     */
    public final void setDepth(float depth, boolean save) {
        this.depth = depth;
        if (save) {
            this.prefs.edit().putFloat("d", this.depth).apply();
        }
    }

    public final void removeActivePattern(int i) {
        // Finds the position of id i before removing it, since favorites refer to positions rather
        // than ids.
        int[] activePatterns = getActivePatterns();
        int index = 0;
        while (true) {
            if (index >= activePatterns.length) {
                index = 0;
                break;
            }
            if (activePatterns[index] == i) {
                break;
            }
            index++;
        }
        activePatterns = getActivePatterns();
        int newLength = activePatterns.length - 1;
        int[] iArr = new int[newLength];
        int i4 = 0;
        for (int i5 : activePatterns) {
            // The length check keeps writes inside the new array, which is one shorter than the
            // current list.
            if (i5 != i && newLength > i4) {
                iArr[i4] = i5;
                i4++;
            }
        }
        // Drop favorites that refer to the removed pattern's position
        StringBuilder stringBuilder = new StringBuilder();
        for (String entry : getFavorites().split("~")) {
            String idStr = entry.split("\\|")[0];
            int favoriteIndex = Integer.MIN_VALUE;
            try {
                favoriteIndex = Integer.parseInt(idStr);
            } catch (Exception e) {
                // unparsable entries are kept
            }
            // Example: favorites "2|a~5|b" with the removed pattern at position 2 leave "5|b".
            if (index != favoriteIndex) {
                if (stringBuilder.length() != 0) {
                    stringBuilder.append("~");
                }
                stringBuilder.append(entry);
            }
        }
        // Favorites are saved before the shorter active list.
        setFavorites(stringBuilder.toString());
        setActivePatterns(iArr);
    }

    public final String getFavorites() {
        if (!this.favorites.equals("N/D")) {
            return this.favorites;
        }
        // Missing favorites read as an empty string.
        this.favorites = this.prefs.getString("favorites", "");
        return this.favorites;
    }

    public final void setFavorites(String favorites) {
        this.favorites = favorites;
        this.prefs.edit().putString("favorites", this.favorites).apply();
    }

    public final void setFavoriteId(int favoriteId, boolean save) {
        this.favoriteId = favoriteId;
        if (save) {
            this.prefs.edit().putInt("fid", this.favoriteId).apply();
        }
    }

    public final int getMaxHeight() {
        if (this.maxHeight != Integer.MIN_VALUE) {
            return this.maxHeight;
        }
        // Defaults to 200 when the key is missing, while loadPreferences writes 100 when the
        // default preferences lack it.
        this.maxHeight = this.prefs.getInt("maxHeight", 200);
        return this.maxHeight;
    }

    /**
     * Used by loadPreferences so that a set skip flag drops a single incoming preset.
     */
    public final void applyColorPreset(int colorPreset) {
        if (this.skipNextColorPreset) {
            this.skipNextColorPreset = false;
            return;
        }
        setColorPreset(colorPreset, true);
    }

    public final void setColorPreset(int colorPreset, boolean save) {
        // An unchanged value is never written again.
        if (this.colorPreset != colorPreset) {
            this.colorPreset = colorPreset;
            // Uses commit, which writes synchronously and reports success; the cache holds the new
            // value whether or not the commit succeeds.
            if (save && this.prefs.edit().putInt("cp", this.colorPreset).commit()) {
                this.colorPreset = colorPreset;
            }
        }
    }

    public final int getColorPreset() {
        if (this.colorPreset != Integer.MIN_VALUE) {
            return this.colorPreset;
        }
        // Defaults to preset 0.
        this.colorPreset = this.prefs.getInt("cp", 0);
        return this.colorPreset;
    }

    public final String getPatternString(int id) {
        // Key is "ap_" plus the id, for example "ap_7" for id 7; Locale.US keeps the digits ASCII.
        // Returns null when nothing is stored.
        return this.prefs.getString("ap" + String.format(Locale.US, "_%d", new Object[]{Integer.valueOf(id)}), null);
    }

    public final void setPattern(int id, String json) {
        this.prefs.edit().putString("ap" + String.format(Locale.US, "_%d", new Object[]{Integer.valueOf(id)}), json).apply();
    }

    public final int getRefreshCount() {
        if (this.refreshCount != Integer.MIN_VALUE) {
            return this.refreshCount;
        }
        // Defaults to 2 when the key is missing.
        this.refreshCount = this.prefs.getInt("rc", 2);
        return this.refreshCount;
    }

    public final void setRefreshCount(int refreshCount, boolean save) {
        this.refreshCount = refreshCount;
        if (save) {
            this.prefs.edit().putInt("rc", this.refreshCount).apply();
        }
    }

    public final float getColorSpeed() {
        if (this.colorSpeed != Float.MIN_VALUE) {
            return this.colorSpeed;
        }
        // Defaults to -0.025 when the key is missing.
        this.colorSpeed = this.prefs.getFloat("cs", -0.025f);
        return this.colorSpeed;
    }

    public final void setColorSpeed(float colorSpeed, boolean save) {
        this.colorSpeed = colorSpeed;
        if (save) {
            this.prefs.edit().putFloat("cs", this.colorSpeed).apply();
        }
    }

    public final void setSavedNames(String str) {
        this.savedNames = str;
        this.prefs.edit().putString("nsad", this.savedNames).apply();
    }

    public final String getVRType() {
        // Loaded once; a missing key caches an empty string, so later calls skip the read.
        if (this.vrType.equals("N/D")) {
            this.vrType = this.prefs.getString("VRType", "");
        }
        return this.vrType;
    }

    public final void setVRType(String vrType) {
        this.vrType = vrType;
        this.prefs.edit().putString("VRType", this.vrType).apply();
    }

    public final void setShouldShowVR(boolean shouldShowVR) {
        this.prefs.edit().putBoolean("shouldShowVR", shouldShowVR).apply();
    }

    public final void setWbkLatest(Boolean bool) {
        this.prefs.edit().putBoolean("wbkLatest", bool.booleanValue()).apply();
    }

    /**
     * Appends i at the end and returns true when it is not already active; a duplicate changes
     * nothing and returns false.
     */
    public final boolean addActivePattern(int i) {
        boolean z = false;
        boolean z2 = false;
        int[] activePatterns = getActivePatterns();
        for (int value : activePatterns) {
            if (i == value) {
                z = true;
            }
        }
        if (!z) {
            int[] iArr = new int[(activePatterns.length + 1)];
            System.arraycopy(activePatterns, 0, iArr, 0, activePatterns.length);
            iArr[iArr.length - 1] = i;
            setActivePatterns(iArr);
        }
        if (!z) {
            z2 = true;
        }
        return z2;
    }

    public static synchronized Settings getInstance() {
        Settings settings;
        // The synchronized modifier and this block both lock Settings.class, so the block only
        // re-enters the same monitor.
        synchronized (Settings.class) {
            if (instance != null) {
                settings = instance;
            } else {
                throw new IllegalStateException(Settings.class.getSimpleName() + " is not initialized.");
            }
        }
        return settings;
    }

    public static synchronized void init(Context context) {
        synchronized (Settings.class) {
            // Repeated calls keep the first instance, so a later context is ignored.
            if (instance == null) {
                instance = new Settings(context);
            }
            int version = instance.version;
            // The version is read from the file once and then cached on the instance.
            if (version == Integer.MIN_VALUE) {
                version = instance.prefs.getInt("version", Integer.MIN_VALUE);
                instance.version = version;
            }
            // No stored version yet: migrate from the default preferences
            if (version == Integer.MIN_VALUE) {
                loadPreferences(context);
            }
        }
    }

    /**
     * Needs instance to exist, so it runs only after init created it; values keep their keys when
     * copied into this file.
     */
    public static void loadPreferences(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        instance.applyColorPreset(defaultSharedPreferences.getInt("cp", 0));
        instance.setColorSpeed(defaultSharedPreferences.getFloat("cs", -0.025f), true);
        instance.setRefreshCount(defaultSharedPreferences.getInt("rc", 2), true);
        // Migration defaults depth to 3, while getDepth defaults to 5.
        instance.setDepth(defaultSharedPreferences.getFloat("d", 3.0f), true);
        instance.setFavorites(defaultSharedPreferences.getString("favorites", ""));
        instance.setFavoriteId(defaultSharedPreferences.getInt("fid", 0), true);
        // maxHeight and initCheck are cached and written here directly, without going through
        // setters.
        int i = defaultSharedPreferences.getInt("maxHeight", 100);
        instance.maxHeight = i;
        instance.prefs.edit().putInt("maxHeight", i).apply();
        String nad = defaultSharedPreferences.getString("nad", "");
        instance.prefs.edit().putString("nad", nad).apply();
        instance.setSavedNames(defaultSharedPreferences.getString("nsad", ""));
        String string2 = defaultSharedPreferences.getString("initCheck", "");
        instance.initCheck = string2;
        instance.prefs.edit().putString("initCheck", string2).apply();
        instance.setWbkLatest(Boolean.valueOf(defaultSharedPreferences.getBoolean("wbkLatest", false)));
        int i2 = defaultSharedPreferences.getInt("shouldShowLimit", 85);
        instance.prefs.edit().putInt("shouldShowLimit", i2).apply();
        // Version is written last, so if an earlier step throws, no version is stored and the next
        // init repeats the migration.
        instance.version = 1;
        instance.prefs.edit().putInt("version", 1).apply();
    }
}
