/*
 * Click handler for views in a HangmanDemoActivity. Action 0 returns to MainActivity and finishes
 * the activity; any other action opens a store listing through a market: link, with an https
 * fallback.
 */
package app.pattern;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tortedor.hypnospiral.HangmanDemoActivity;
import com.tortedor.hypnospiral.MainActivity;

public final class HangmanClickListener implements View.OnClickListener {
    public final int action;
    public final HangmanDemoActivity activity;
    
    public HangmanClickListener(HangmanDemoActivity activity, int action) {
        super();
        this.action = action;
        this.activity = activity;
    }
    
    @Override
	public final void onClick(View view) {
    	switch(this.action) {
    		case 0: {
    	        // RESULT_OK is set before finish() so the caller receives it.
    	        activity.setResult(Activity.RESULT_OK);
    	        Intent intent = new Intent(activity, MainActivity.class);
    	        activity.startActivity(intent);
    	        activity.finish();
    	        break;
    		}
    		default: {
    			Intent intent;

                try {
                	activity.setResult(Activity.RESULT_OK);
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.hangman"));
                    activity.startActivity(intent);
                    activity.finish();
                }
                catch(ActivityNotFoundException acfnf) {
                	// Reached when no app handles market: links; the same listing opens over https
                	// instead, and since finish() was skipped the activity stays open.
                	intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.hangman"));
                    activity.startActivity(intent);
                }
    		}
    	}
    }
    
}
