// Stand-in for a library's alert-dialog builder (obfuscated, not served): hands on to
// android.app.AlertDialog.Builder.
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Only the positive button can be set here; the other dialog fields keep their default zero or
 * null values.
 */
public final class DialogBuilder {
    public final DialogParams params;
    public final int theme;

    public DialogBuilder(Context context, int theme) {
        this.params = new DialogParams(context);
        this.theme = theme;
    }

    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        params.positiveButtonText = params.context.getText(textId);
        params.positiveButtonListener = listener;
        return this;
    }

    public AlertDialog create() {
        return new AlertDialog.Builder(params.context, theme).setIcon(params.iconId).setTitle(params.title)
                .setMessage(params.message).setPositiveButton(params.positiveButtonText, params.positiveButtonListener)
                .setNegativeButton(params.negativeButtonText, params.negativeButtonListener).create();
    }
}
