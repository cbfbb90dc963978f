/*
 * Holds one public static array of twelve integer ids, built at class load.
 */
package styles;

public abstract class StyleAttrs {
    public static final int[] styleIds = new int[]{16842948, 16842987, 16842993, 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903668, 2130903973, 2130904030, 2130904041};
}
