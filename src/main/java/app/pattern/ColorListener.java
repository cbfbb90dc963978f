/*
 * Callback for delivering a chosen color as a packed ARGB int.
 */
package app.pattern;

public interface ColorListener {
	void onColorSelected(int p1);
}
