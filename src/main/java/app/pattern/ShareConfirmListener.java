package app.pattern;

import android.content.DialogInterface;

import com.tortedor.hypnospiral.MainActivity;

import database.RemoteDatabase;
import app.spiral.PatternListController;

/**
 * On confirm, reads "nextId" from the remote database. The listener gets this object for the
 * pattern JSON, hash path and pattern id.
 */
public final class ShareConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String pattern;
    public final String referencePath;
    public final int patternId;

    public ShareConfirmListener(MainActivity activity, String pattern, String referencePath, int patternId) {
        this.activity = activity;
        this.pattern = pattern;
        this.referencePath = referencePath;
        this.patternId = patternId;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        RemoteDatabase.getInstance().getReference("nextId").addListener(new PatternListController(this));
        // The interstitial or promo is requested in the same click, not after the database reply.
        this.activity.showInterstitialOrPromo();
    }
}
