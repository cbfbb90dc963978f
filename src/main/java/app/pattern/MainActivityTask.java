/*
 * Runs one of four UI jobs for MainActivity, chosen by the action code given at construction.
 * Action 0 syncs the edit, delete, share and search buttons and the favourite controls with the
 * pattern the renderer resolves. Action 1 reposts itself as action 2. Action 2 hides the controls.
 * Any other value shows a warning about sharing a duplicated pattern. SpiralRenderer posts action
 * 0 on the UI thread after it swaps in a new mesh.
 */
package app.pattern;

import android.view.View;

import com.tortedor.hypnospiral.MainActivity;
import com.tortedor.hypnospiral.R;

import dialog.DialogParams;
import dialog.DialogBuilder;

import java.util.Locale;

public final class MainActivityTask implements Runnable {
    /**
     * Selects the branch in run: 0, 1, 2, or any other value for the dialog.
     */
    public final int action;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int i) {
        super();
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final MainActivity mainActivity;
        switch (this.action) {
            case 0:
                MainActivity activity = this.activity;
                // Runs only when both the edit and delete buttons exist. resolvePatternId can also
                // reset the renderer's patternIndex to 0 when it is out of range, and it applies
                // that index's color preset.
                if (activity.editButton != null && activity.deleteButton != null) {
                    int resolvePatternId = activity.renderer.resolvePatternId();
                    // Non-negative ids hide edit and share;
                    // id 13 also hides delete.
                    if (resolvePatternId >= 0) {
                        if (resolvePatternId == 13) {
                            activity.deleteButton.setVisibility(View.GONE);
                        } else {
                            activity.deleteButton.setVisibility(View.VISIBLE);
                        }
                        activity.editButton.setVisibility(View.GONE);
                        activity.shareButton.setVisibility(View.GONE);
                    } else {
                        activity.deleteButton.setVisibility(View.VISIBLE);
                        activity.editButton.setVisibility(View.VISIBLE);
                        Settings settings = Settings.getInstance();
                        // The key is formatted with Locale.US so that the digits and minus sign
                        // never depend on the device locale, and equal pattern text always gives
                        // the same key.
                        String sharedKey = String.format(Locale.US, "h%d", Integer.valueOf(settings.getPatternString(resolvePatternId).hashCode()));
                        // Share appears only when all three hold: signInOk is set, no "h" +
                        // hashCode key is stored for this pattern text (for example "h-12345"),
                        // and sharecount is above 0.
                        if (activity.signInOk && settings.prefs.getString(sharedKey, null) == null && settings.prefs.getInt("sharecount", 0) > 0) {
                            activity.shareButton.setVisibility(View.VISIBLE);
                        } else {
                            activity.shareButton.setVisibility(View.GONE);
                        }
                    }
                }
                if (activity.searchButton != null) {
                    // The search button shows only for a stored latestpid above 0; a missing key
                    // reads as -1 and hides it.
                    if (Settings.getInstance().prefs.getInt("latestpid", -1) > 0) {
                        activity.searchButton.setVisibility(View.VISIBLE);
                    } else {
                        activity.searchButton.setVisibility(View.GONE);
                    }
                }
                // The favourite star and the navigation buttons are refreshed after the visibility
                // changes, on every action-0 run.
                activity.updateFavoriteStar(false);
                activity.updateFavoriteNavButtons();
                return;
            case 1:
                mainActivity = this.activity;
                // Reposting through runOnUiThread makes hideControls run on the UI thread,
                // whichever thread ran this task.
                mainActivity.runOnUiThread(new MainActivityTask(mainActivity, 2));
                return;
            case 2:
                mainActivity = this.activity;
                mainActivity.hideControls();
                return;
            default:
                mainActivity = this.activity;
                // Reached for any action other than 0, 1 or 2. It builds an alert-styled dialog
                // with the share confirmation title and the duplicated-pattern message, and its
                // single OK button uses NoOpDialogListener.
                DialogBuilder dialogBuilder = new DialogBuilder(mainActivity, R.style.HPAlertDialogStyle);
                DialogParams alertParams = dialogBuilder.params;
                alertParams.iconId = android.R.drawable.ic_dialog_alert;
                alertParams.title = alertParams.context.getText(R.string.share_confirmation_title);
                alertParams.message = alertParams.context.getText(R.string.share_duplicated_pattern_message);
                dialogBuilder.setPositiveButton(R.string.ok, new NoOpDialogListener());
                dialogBuilder.create().show();
                return;
        }
    }
}
