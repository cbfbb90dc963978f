// Stand-in for a drop-down field's end icon (obfuscated library internal, not served): a tap
// opens or closes the drop-down, unless it follows the previous tap at once.
package input;

public final class SpiralTapController {
    public long lastTapTime;
    public boolean tapPending;
    public boolean dropDownShown;

    public void handleTap() {
        if (tapPending) {
            tapPending = false;
            return;
        }
        dropDownShown = !dropDownShown;
    }
}
