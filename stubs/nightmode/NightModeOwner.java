// Stand-in for a library internal (obfuscated, not served): the owner of a night-mode receiver,
// holding the context it registers on.
package nightmode;

import android.content.Context;

public final class NightModeOwner {
    public final Context context;

    public NightModeOwner(Context context) {
        this.context = context;
    }
}
