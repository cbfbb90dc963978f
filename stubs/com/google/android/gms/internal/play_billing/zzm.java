// Stand-in for the Play Billing client's internal helpers (not served): argument checks.
package com.google.android.gms.internal.play_billing;

public final class zzm {
    private zzm() {
    }

    public static Object zzc(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
