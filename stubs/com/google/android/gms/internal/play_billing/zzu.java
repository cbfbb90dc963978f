// Stand-in for the Play Billing client's internal list (not served): a list that cannot change.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.Collection;

public final class zzu extends AbstractList<Object> {
    private static final zzu EMPTY = new zzu(new Object[0]);
    private final Object[] elements;

    private zzu(Object[] elements) {
        this.elements = elements;
    }

    public static zzu zzj(Collection<?> elements) {
        return new zzu(elements.toArray());
    }

    public static zzu zzk() {
        return EMPTY;
    }

    @Override
    public final Object get(int index) {
        return elements[index];
    }

    @Override
    public final int size() {
        return elements.length;
    }
}
