/*
 * Builds a two-panel horizontal overlay, one LabeledImageView per eye, that shows the same tinted
 * text on both sides and fades the whole view out. The constructor adds both panels with equal
 * weight, applies a mirrored depth offset and a light green color, and prepares a five-second
 * alpha animation. showText sets the label text at full alpha, then starts the fade with an
 * OverlayAnimationListener given this view; clearTextAlpha sets both labels' alpha to zero.
 */
package com.tortedor.hypnospiral;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import app.pattern.LabeledImageView;
import app.pattern.OverlayAnimationListener;

public class CardboardOverlayView extends LinearLayout {
    public final LabeledImageView leftPanel;
    public final LabeledImageView rightPanel;
    public final AlphaAnimation fadeAnimation;

    /**
     * Initializes the Cardboard overlay view.
     *
     * @param context  A {@link Context} for the views.
     * @param attrs    The attributes to apply to the views.
     */
    public CardboardOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);

        // Weight 1 with MATCH_PARENT gives each panel half the width; both panels share this one
        // params object.
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        params.setMargins(0, 0, 0, 0);

        leftPanel = new LabeledImageView(context, attrs);
        leftPanel.setLayoutParams(params);
        addView(leftPanel);

        rightPanel = new LabeledImageView(context, attrs);

        rightPanel.setLayoutParams(params);
        addView(rightPanel);

        // Set some reasonable defaults.
        setDepthOffset(0.01f);
        setColor(Color.rgb(150, 255, 180));
        setVisibility(View.VISIBLE);

        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(5000);
    }

    private void setDepthOffset(float offset) {
        leftPanel.depthOffset = offset;
        // The right panel gets the negated offset, so 0.01 becomes +0.01 on the left and -0.01 on
        // the right.
        rightPanel.depthOffset = -offset;
    }

    private void setColor(int color) {
        leftPanel.imageView.setColorFilter(color);
        leftPanel.labelView.setTextColor(color);
        rightPanel.imageView.setColorFilter(color);
        rightPanel.labelView.setTextColor(color);
    }

    private void setText(String text) {
        leftPanel.labelView.setText(text);
        rightPanel.labelView.setText(text);
    }
    
    private void setTextAlpha(float alpha) {
        leftPanel.labelView.setAlpha(alpha);
        rightPanel.labelView.setAlpha(alpha);
    }
    
    public final void showText( String text )
    {
    	setText( text );
        setTextAlpha( 1f );
        
        // A new listener is attached on each call, replacing any earlier one before the animation
        // restarts.
        this.fadeAnimation.setAnimationListener( new OverlayAnimationListener( this ) );
        this.startAnimation( this.fadeAnimation );
    }

    // Makes the text of both panels fully transparent.
    public static void clearTextAlpha( CardboardOverlayView cardboardOverlayView )
    {
    	cardboardOverlayView.setTextAlpha( 0f );
    }

}
