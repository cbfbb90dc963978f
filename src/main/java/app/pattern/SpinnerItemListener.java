/*
 * Reacts when a weight is picked for a color row. It copies the row's color, the chosen item
 * position as the new weight, and the row position onto the target adapter, then has the
 * controller adapter reapply colors and weights.
 */
package app.pattern;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    public final ColorWeightAdapter controller;
    public final ColorWeightViewHolder holder;
    public final ColorWeightAdapter target;

    public SpinnerItemListener(ColorWeightViewHolder holder, ColorWeightAdapter controller, ColorWeightAdapter target) {
        super();
        this.controller = controller;
        this.holder = holder;
        this.target = target;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // Selecting the weight the row already has is ignored, so no update is triggered.
        if (holder.baseWeight == i) {
            return;
        }
        this.target.color = holder.color;
        this.target.weight = i;
        this.target.position = this.holder.position;
        this.controller.applyColorsAndWeights(false, true);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
