package app.pattern;

import android.content.DialogInterface;

import com.tortedor.hypnospiral.MainActivity;

/**
 * Removes the pattern at {@code index} once the dialog is confirmed, then
 * updates the renderer and calls {@code showInterstitialOrPromo()}.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int index;

    public ConfirmClickListener(MainActivity mainActivity, int patternIndex) {
        activity = mainActivity;
        index = patternIndex;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The pattern is removed before the renderer reloads, so the reload sees the shorter list;
        // which button was pressed is ignored.
        Settings.getInstance().removeActivePattern(index);
        MainActivity mainActivity = activity;
        mainActivity.renderer.reloadPatternList();
        mainActivity.renderer.refresh();
        mainActivity.showInterstitialOrPromo();
    }
}
