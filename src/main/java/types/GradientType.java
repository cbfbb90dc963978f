/*
 * Maps pattern type 1 to index 0 and every other value, 0 included, to -1.
 */
package types;

/**
 * Pattern types: type 1, "spiral", is the only one and has index 0.
 */
public final class GradientType {
    public static int toIndex(int patternType) {
        return patternType == 1 ? 0 : -1;
    }
}
