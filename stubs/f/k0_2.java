// Stand-in for a library internal (obfuscated, not served): the owner of a night-mode receiver,
// holding the context it registers on.
package f;

import android.content.Context;

public final class k0_2 {
    public final Context q;

    public k0_2(Context context) {
        this.q = context;
    }
}
