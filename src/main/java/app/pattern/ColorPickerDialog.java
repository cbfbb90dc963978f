/*
 * Dialog whose content is a ColorWheelView built in onCreate, seeded with the given starting color
 * and sized by size, which is half the wheel view's edge in pixels.
 */
package app.pattern;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.spiral.PatternListController;

public final class ColorPickerDialog extends Dialog {
    public final ColorListener listener;
    public final int color;
    public final int size;

    
    public ColorPickerDialog(Context context, ColorWeightAdapter controller, int color, int size) {
    	super(context);
    	this.listener = controller;
    	this.color = color;
    	this.size = size;
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wheel reports its pick through this controller, which wraps the dialog.
        PatternListController callbacks = new PatternListController(this);
        ColorWheelView view = new ColorWheelView(this.getContext(), callbacks, this.color, this.size);
        this.setContentView(view);
    }
    
}
