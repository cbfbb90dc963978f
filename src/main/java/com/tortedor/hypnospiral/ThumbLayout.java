/*
 * A thumbnail cell built from an inflated image and checkbox: tapping the image toggles the
 * checkbox, and each check change adds or removes the cell's position in the active patterns held
 * by Settings. The owner must set position before any toggle, because it is both the value looked
 * up and the value stored.
 */
package com.tortedor.hypnospiral;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.pattern.Settings;

public class ThumbLayout extends RelativeLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    public int position;

    public final ImageView thumbImage;
    public final CheckBox thumbCheck;

    /**
     * Inflates R.layout.thumb into this layout and wires both listeners; the final view fields are
     * looked up once, here.
     */
    public ThumbLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.thumb, this, true);
        thumbImage = (ImageView) view.findViewById(R.id.thumbImage);
        thumbImage.setOnClickListener(this);
        thumbCheck = (CheckBox) view.findViewById(R.id.thumbCheck);
        thumbCheck.setOnCheckedChangeListener(this);
    }

    /**
     * Makes the image square, setting both its width and height to the given pixel size.
     */
    public void setWidth(int width) {
        if (thumbImage != null) {
            ViewGroup.LayoutParams params = thumbImage.getLayoutParams();
            params.width = params.height = width;
            thumbImage.setLayoutParams(params);
        }
    }

    @Override
    public final void onClick(View view) {
        if(thumbCheck != null) {
            thumbCheck.setChecked(!thumbCheck.isChecked());
        }
    }

    /**
     * The position is added only when it is not already active and removed only when it is
     * present. A change that already matches the current state therefore neither duplicates an
     * entry nor removes a missing one.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Settings settings = Settings.getInstance();

        int position = this.position;
        boolean isActive = false;
        for(int activePattern : settings.getActivePatterns()) {
            if(activePattern == position) {
                isActive = true;
                break;
            }
        }

        if(isChecked) {
            if(!isActive) {
                settings.addActivePattern(this.position);
            }
        } else {
            if(isActive) {
                settings.removeActivePattern(this.position);
            }
        }
    }
}
