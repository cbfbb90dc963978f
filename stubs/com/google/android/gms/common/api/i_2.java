// Stand-in for the pattern server's result snapshot (not served): the value found at a path.
package com.google.android.gms.common.api;

public final class i_2 {
    public final Object value;

    public i_2(Object value) {
        this.value = value;
    }

    /** The value, or null when the path holds nothing. */
    public final Object m() {
        return value;
    }

    /** The value as the given type, or null when it is absent or of another type. */
    public final Object n(Class type) {
        if (type == Integer.class && value instanceof Number) {
            return ((Number) value).intValue();
        }
        return type.isInstance(value) ? value : null;
    }
}
