/*
 * Holds one colour row's swatch, weight spinner and checkbox, each looked up once per inflated
 * view.
 */
package app.pattern;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.tortedor.hypnospiral.R;

public final class ColorWeightViewHolder extends RecyclerView.ViewHolder {
    public final ImageView colorSwatch;
    public final Spinner baseWeightSpinner;
    public final CheckBox checkBox;
    /**
     * These fields are set on every bind, so click listeners read the row's current data and not
     * whatever row the recycled view showed before.
     */
    public int baseWeight;
    public int color;
    public int position;

    public ColorWeightViewHolder(View view) {
        super(view);
        this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        this.colorSwatch = (ImageView) view.findViewById(R.id.colorView);
        this.baseWeightSpinner = (Spinner) view.findViewById(R.id.baseWeightSpinner);
    }
}
