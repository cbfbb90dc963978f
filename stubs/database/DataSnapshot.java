// Stand-in for the pattern server's result snapshot (not served): the value found at a path.
package database;

public final class DataSnapshot {
    public final Object value;

    public DataSnapshot(Object value) {
        this.value = value;
    }

    /** The value, or null when the path holds nothing. */
    public final Object getValue() {
        return value;
    }

    /** The value as the given type, or null when it is absent or of another type. */
    @SuppressWarnings("unchecked")
    public final <T> T getValue(Class<T> type) {
        if (type == Integer.class && value instanceof Number) {
            return (T) Integer.valueOf(((Number) value).intValue());
        }
        return type.isInstance(value) ? (T) value : null;
    }
}
