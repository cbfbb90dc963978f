/*
 * Opens the colour picker for one row. It copies the row's cached colour, weight and position into
 * the target adapter. It then shows a ColorPickerDialog with no title, seeded with that colour in
 * normal red and blue order and sized to half of spiralSize. When target.onColorSelected runs, it
 * rewrites the row at that position and keeps the row's old weight.
 */
package app.pattern;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

public final class WeightColorClickListener implements View.OnClickListener {
    public final ColorWeightAdapter adapter;
    /**
     * In onBindViewHolder both adapter and target are the same adapter instance.
     */
    public final ColorWeightAdapter target;
    public final ColorWeightViewHolder holder;

    public WeightColorClickListener(ColorWeightViewHolder holder, ColorWeightAdapter adapter, ColorWeightAdapter target) {
        this.adapter = adapter;
        this.target = target;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ColorWeightViewHolder holder = this.holder;
        target.color = holder.color;
        target.weight = holder.baseWeight;
        target.position = holder.position;
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(adapter.fragment.getContext(), this.target, Color.rgb(Color.blue(this.holder.color), Color.green(this.holder.color), Color.red(this.holder.color)), adapter.fragment.spiralSize / 2);
        colorPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        colorPickerDialog.show();
    }
}
