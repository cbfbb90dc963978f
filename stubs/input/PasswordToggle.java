// Stand-in for a text field's password-toggle end icon (obfuscated library internal, not
// served): the icon is checked while the password is shown.
package input;

import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

public final class PasswordToggle {
    public final EditText textView;
    public final CompoundButton icon;

    public PasswordToggle(EditText textView, CompoundButton icon) {
        this.textView = textView;
        this.icon = icon;
    }

    public void refreshIcon() {
        icon.setChecked(!(textView.getTransformationMethod() instanceof PasswordTransformationMethod));
    }
}
