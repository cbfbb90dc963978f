/*
 * ViewGroup that places a bold, centered, shadowed label below a small image, positioning both
 * children by fractions of its own size in onLayout. depthOffset moves both children right by that
 * fraction of the width.
 */
package app.pattern;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class LabeledImageView extends ViewGroup {
	
	public final ImageView imageView;
	public final TextView labelView;
	public float depthOffset;
	
	/**
	 * The same attributes are handed to both children, so XML attributes apply to the image and
	 * label too.
	 */
	public LabeledImageView(Context context, AttributeSet attribs) {
		super(context, attribs);
		this.imageView = new ImageView(context, attribs);
		this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.imageView.setAdjustViewBounds(true);
		this.addView(this.imageView);
		this.labelView = new TextView(context, attribs);
		this.labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		this.labelView.setTypeface(this.labelView.getTypeface(), Typeface.BOLD);
		this.labelView.setGravity(Gravity.CENTER);
		this.labelView.setShadowLayer(3.0f, 0.0f, 0.0f, Color.DKGRAY);
		this.addView(this.labelView);
	}
	
	/**
	 * Children are placed by fractions of the view size. Example: width 800, height 1000 and depthOffset
	 * 0.1 put the image at x = 800 × 0.55 = 440 and y = 380, 80 × 100 px in size. Views wider than
	 * 1000 px multiply depthOffset by 3.8 first.
	 */
	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// depthOffset is read only here, so changes show at the next layout.
		float offset = this.depthOffset;
		if(width > 1000) {
			offset *= 3.8f;
		}
		
		int x = (int)(((float)width) * (offset + 0.45f));
		int y = (int)(((float)height) * (0.38f));
		this.imageView.layout(x, y, (int)(((float)width) * 0.1f + x), (int)(((float)height) * 0.1f + y));
		float labelX = ((float)width) * offset;
		float labelY = ((float)height) * 0.52f;
		// The label is the full view width wide, starting at the offset, and 0.52 + 0.48 puts its
		// bottom on the view's bottom edge; with width 800 and offset 0.1 it spans x 80 to 880.
		this.labelView.layout((int)labelX, (int)labelY, (int)(labelX + width), (int)(((float)height) * 0.48000002f + labelY));
	}

}
