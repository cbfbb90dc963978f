/*
 * Decides the next step of sharing a pattern from a single database read. The fields carry what
 * each branch needs. hashName is only the preferences key for the stored value. The pattern json,
 * its hash path and its id are passed on to ShareConfirmListener for the confirm step.
 */
package app.pattern;

import com.tortedor.hypnospiral.MainActivity;
import com.tortedor.hypnospiral.R;

import database.DataSnapshot;
import database.Event;
import database.ResultListener;
import dialog.DialogBuilder;
import dialog.DialogParams;

/**
 * Answer to the lookup of a pattern's hash path. A found hash means the pattern is already shared:
 * the mark is kept under hashName and the duplicate dialog shows. Otherwise the share is confirmed
 * first.
 */
public final class ShareLookupListener implements ResultListener {
    public final MainActivity activity;
    public final String hashName;
    public final String json;
    public final String hashPath;
    public final int patternId;

    public ShareLookupListener(MainActivity activity, String hashName, String json, String hashPath, int patternId) {
        this.activity = activity;
        this.hashName = hashName;
        this.json = json;
        this.hashPath = hashPath;
        this.patternId = patternId;
    }

    @Override
    public final void onResult(DataSnapshot snapshot) {
        MainActivity activity = this.activity;
        // The value is read twice. Its toString is what gets stored under hashName.
        if (snapshot.getValue() != null) {
            Settings.getInstance().prefs.edit().putString(hashName, snapshot.getValue().toString()).apply();
            // Task 3 runs at once on this thread, before shareInProgress is cleared.
            new MainActivityTask(activity, 3).run();
            activity.shareInProgress = false;
            return;
        }
        // On this branch shareInProgress is left as it is; only the found-hash branch clears it
        // here.
        DialogBuilder builder = new DialogBuilder(activity, R.style.HPAlertDialogStyle);
        DialogParams params = builder.params;
        params.iconId = android.R.drawable.ic_dialog_alert;
        params.title = params.context.getText(R.string.share_confirmation_title);
        params.message = params.context.getText(R.string.share_pattern_message);
        // The positive button goes through the builder, while the negative text and listener are
        // set on params directly; both end up in the dialog that create() builds.
        builder.setPositiveButton(R.string.yes, new ShareConfirmListener(activity, json, hashPath, patternId));
        params.negativeButtonText = params.context.getText(R.string.no);
        params.negativeButtonListener = new ShareDialogCancelListener(activity);
        builder.create().show();
    }

    /**
     * Change events are ignored; only the single result matters.
     */
    @Override
    public final void onEvent(Event event) {
    }
}
