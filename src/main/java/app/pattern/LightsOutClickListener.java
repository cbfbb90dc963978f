/*
 * Handles clicks on the lights-out demo screen. The action code given at construction decides what
 * a click does: action 0 returns to MainActivity, and any other value opens a store listing. On
 * both main paths the demo activity reports RESULT_OK and then finishes.
 */
package app.pattern;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tortedor.hypnospiral.LightsOutDemoActivity;
import com.tortedor.hypnospiral.MainActivity;

public final class LightsOutClickListener implements View.OnClickListener {
    public final int action;
    public final LightsOutDemoActivity activity;

    public LightsOutClickListener(LightsOutDemoActivity activity, int i) {
        super();
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                openMainActivity(this.activity, view);
                return;
            default:
                try {
                    activity.setResult(Activity.RESULT_OK);
                    // If no app can handle the market scheme, this call throws before finish runs,
                    // so on the fallback path below the demo activity stays open behind the
                    // browser.
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.lightsout346")));
                    activity.finish();
                    return;
                } catch (ActivityNotFoundException e) {
                    // No store app installed: open the store page in a browser instead.
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.lightsout346")));
                    return;
                }
        }
    }

    /**
     * Starts MainActivity with an explicit intent, then finishes the demo activity so that it does
     * not stay on the back stack.
     */
    private static void openMainActivity(LightsOutDemoActivity lightsOutDemoActivity, View view) {
        lightsOutDemoActivity.setResult(Activity.RESULT_OK);
        lightsOutDemoActivity.startActivity(new Intent(lightsOutDemoActivity, MainActivity.class));
        lightsOutDemoActivity.finish();
    }
}
