/*
 * Dialog button listener whose click does nothing.
 */
package app.pattern;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // No-op
    }
}
