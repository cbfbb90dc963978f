/*
 * Animation listener that calls CardboardOverlayView.clearTextAlpha on its view once the animation
 * ends; start and repeat events do nothing.
 */
package app.pattern;

import android.view.animation.Animation;

import com.tortedor.hypnospiral.CardboardOverlayView;

public final class OverlayAnimationListener implements Animation.AnimationListener {
    public final CardboardOverlayView view;
    
    public OverlayAnimationListener(CardboardOverlayView view) {
        super();
        this.view = view;
    }
    
	@Override
	public final void onAnimationEnd(Animation animation) {
		CardboardOverlayView.clearTextAlpha(this.view);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
	
}
