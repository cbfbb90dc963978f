// Stand-in for the Play Billing client's internal helpers (not served): first element of a list.
package com.google.android.gms.internal.play_billing;

import java.util.List;

public final class zzz {
    private zzz() {
    }

    public static Object zza(List<?> list, Object defaultValue) {
        return list.isEmpty() ? defaultValue : list.get(0);
    }
}
