// Stand-in for the VR SDK's activity (not served): pauses and resumes its stereo view.
package h2;

import android.app.Activity;

import com.tortedor.vr.carboard.CardboardView;

public class CardboardActivity extends Activity {
    public CardboardView cardboardView;

    @Override
    protected void onResume() {
        super.onResume();
        if (cardboardView != null) {
            cardboardView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (cardboardView != null) {
            cardboardView.onPause();
        }
        super.onPause();
    }
}
