// Stand-in for library internals (obfuscated, not served): for the Play Billing client an unused
// builder argument type and w, the outlined check on a SKU-to-replace element (the stand-in knows
// none); for fragments c, the effect state of a view.
package androidx.activity;

import android.view.View;

public final class h_2 {
    public static final int STATE_VISIBLE = 2;
    public static final int STATE_GONE = 3;
    public static final int STATE_INVISIBLE = 4;

    /** A shown view that is fully transparent counts as invisible. */
    public static int c(View view) {
        if (view.getAlpha() == 0f && view.getVisibility() == View.VISIBLE) {
            return STATE_INVISIBLE;
        }
        return view.getVisibility() == View.VISIBLE ? STATE_VISIBLE : view.getVisibility() == View.GONE ? STATE_GONE : STATE_INVISIBLE;
    }


    private h_2() {
    }

    public static void w(Object element) {
        if (element != null) {
            throw new IllegalArgumentException("SKU replacement is not supported: " + element);
        }
    }
}
