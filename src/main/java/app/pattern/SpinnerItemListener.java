package app.pattern;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    public final ColorWeightAdapter controller;
    public final ColorWeightViewHolder spinnerHost;
    public final ColorWeightAdapter target;

    public SpinnerItemListener(ColorWeightViewHolder patternSpinnerHost, ColorWeightAdapter patternController, ColorWeightAdapter patternController2) {
        super();
        this.controller = patternController;
        this.spinnerHost = patternSpinnerHost;
        this.target = patternController2;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        ColorWeightViewHolder patternSpinnerHost = this.spinnerHost;
        // Choosing the value already in baseWeight changes nothing. This also absorbs the callback
        // a Spinner fires for its initial selection when that matches.
        if (patternSpinnerHost.baseWeight == i) {
            return;
        }
        this.target.color = patternSpinnerHost.color;
        // The weight is the selected item's position in the spinner.
        this.target.weight = i;
        this.target.position = this.spinnerHost.position;
        this.controller.applyColorsAndWeights(false, true);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
