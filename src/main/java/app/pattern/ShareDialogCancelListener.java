package app.pattern;

import android.content.DialogInterface;

import com.tortedor.hypnospiral.MainActivity;

public final class ShareDialogCancelListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ShareDialogCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears shareInProgress so the share button works again after this choice.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.shareInProgress = false;
    }
}
