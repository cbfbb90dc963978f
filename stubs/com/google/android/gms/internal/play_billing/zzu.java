// Stand-in for the Play Billing client's internal list (not served): a list that cannot change.
package com.google.android.gms.internal.play_billing;

import java.util.Collection;

import lists.ImmutableList;

public final class zzu extends ImmutableList {
    private static final zzu EMPTY = new zzu(new Object[0]);

    private zzu(Object[] elements) {
        super(elements);
    }

    public static zzu zzj(Collection<?> elements) {
        return new zzu(elements.toArray());
    }

    public static zzu zzk() {
        return EMPTY;
    }
}
