// Stand-in for a text field's clear-text end icon (obfuscated library internal, not served): the
// icon shows only while the field holds text.
package input;

import android.view.View;
import android.widget.EditText;

public final class ClearTextButton {
    public final EditText editText;
    public final View icon;

    public ClearTextButton(EditText editText, View icon) {
        this.editText = editText;
        this.icon = icon;
    }

    public void refreshIcon() {
        icon.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
