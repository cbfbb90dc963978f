// Stand-in for androidx.core's font request result (package-private there, so not served): the
// typeface, or the failure code it was not loaded with (0 with a typeface).
package font;

import android.graphics.Typeface;

public final class FontResult {
    public final Typeface typeface;
    public final int resultCode;

    public FontResult(Typeface typeface) {
        this.typeface = typeface;
        this.resultCode = 0;
    }

    public FontResult(int resultCode) {
        this.typeface = null;
        this.resultCode = resultCode;
    }
}
