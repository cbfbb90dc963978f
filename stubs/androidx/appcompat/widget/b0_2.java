// Stand-in for a library internal the Play Billing client uses (not served): the builder of
// ProductDetailsParams (b = ProductDetails, c = offer token) and the client's event logger (m).
package androidx.appcompat.widget;

import android.util.Log;

import androidx.activity.h_2;
import com.google.android.gms.internal.play_billing.zzfb;

public final class b0_2 {
    public Object b;
    public Object c;

    public b0_2(h_2 unused) {
    }

    public final void m(zzfb event) {
        Log.d("BillingClient", "Billing event: " + event);
    }
}
