/*
 * Holds one MainActivity reference in a final field, so code that receives it can reach the
 * activity later.
 */
package app.pattern;

import com.tortedor.hypnospiral.MainActivity;

public final class ActivityHolder {
    public final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
