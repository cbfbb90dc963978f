/*
 * Backs the editor's list of colour rows, one row per entry in the first config's colors array of
 * the fragment's savedPattern. Binding reads each row's colour and weight, caches them and the
 * position in the view holder, and wires up a swatch click, a weight spinner and a selection
 * checkbox. A swatch click copies its row into this adapter's color, weight and position fields.
 * onColorSelected then rewrites that row and the checked rows, refreshes the renderer preview and
 * rebinds the whole list.
 */
package app.pattern;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.tortedor.hypnospiral.R;

public final class ColorWeightAdapter extends RecyclerView.Adapter implements ColorListener {
    public final EditorFragment fragment;
    /**
     * These three fields hold the editing state for the row being changed;
     * WeightColorClickListener fills them before the picker opens.
     */
    public int color;
    public int weight;
    public int position;

    // colors are kept with red and blue swapped and no alpha
    @Override // app.pattern.ColorListener
    public final void onColorSelected(int selectedColor) {
        this.color = Color.argb(0, Color.blue(selectedColor), Color.green(selectedColor), Color.red(selectedColor));
        // Applies only the colour, so each checked row keeps its own weight.
        applyColorsAndWeights(true, false);
    }

    public ColorWeightAdapter(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }

    @Override
    public final int getItemCount() {
        // The row count follows configs[0].colors only; a null array gives zero rows.
        int[] colors = this.fragment.savedPattern.configs[0].colors;
        if (colors != null) {
            return colors.length;
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder row, int position) {
        ColorWeightViewHolder holder = (ColorWeightViewHolder) row;
        Spinner spinner = holder.baseWeightSpinner;
        EditorFragment fragment = this.fragment;
        if (spinner != null) {
            ArrayAdapter adapter = new ArrayAdapter(fragment.getActivity(), android.R.layout.simple_spinner_item, EditorFragment.weightValues);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new SpinnerItemListener(holder, this, this));
        }
        WeightColorClickListener click = new WeightColorClickListener(holder, this, this);
        View colorRow = holder.colorSwatch;
        colorRow.setOnClickListener(click);
        ColorWeightCheckListener checkListener = new ColorWeightCheckListener(this, holder);
        CompoundButton checkBox = holder.checkBox;
        checkBox.setOnCheckedChangeListener(checkListener);
        PatternConfig[] configs = fragment.savedPattern.configs;
        PatternConfig firstConfig = configs[0];
        int rowColor = 0;
        int[] colors = firstConfig.colors;
        // Reads are clamped to the last entry: position 5 with three colours reads colors[2]. A
        // null or empty array leaves the value at 0.
        if (colors != null && colors.length > 0) rowColor = firstConfig.colors[Math.min(position, colors.length - 1)];
        int rowWeight = 0;
        PatternConfig config = fragment.savedPattern.configs[0];
        int[] weights = config.weights;
        if (weights != null && weights.length > 0) rowWeight = config.weights[Math.min(position, weights.length - 1)];
        boolean checked = EditorFragment.indexOfPosition(fragment.selectedPositions, position) >= 0;
        holder.color = rowColor;
        holder.baseWeight = rowWeight;
        holder.position = position;
        // Swaps red and blue back to show the stored colour; Color.rgb sets alpha to full.
        colorRow.setBackgroundColor(Color.rgb(Color.blue(rowColor), Color.green(rowColor), Color.red(rowColor)));
        // The weight doubles as the spinner index, because weightValues holds "0" to "10" at
        // positions 0 to 10.
        if (spinner != null) spinner.setSelection(rowWeight);
        // The check listener is already attached, so this call reaches it. The state comes from
        // selectedPositions, though, so the listener finds nothing to add or remove.
        checkBox.setChecked(checked);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_color_weight, parent, false);
        return new ColorWeightViewHolder(view);
    }

    /**
     * First rewrites the edited row with color and weight. Then, for each position in
     * selectedPositions, applyColor gives the row the new colour with its own weight, and
     * applyWeight gives it the new weight with its own colour.
     */
    public final void applyColorsAndWeights(boolean applyColor, boolean applyWeight) {
        EditorFragment fragment = this.fragment;
        // Removing and then inserting at the same index replaces the row in place.
        fragment.savedPattern.removeColor(this.position);
        fragment.savedPattern.insertColor(this.position, this.color, this.weight);
        for (Integer index : fragment.selectedPositions) {
            int keptColor = 0;
            if (applyColor) {
                PatternConfig[] configs = fragment.savedPattern.configs;
                PatternConfig config = configs[0];
                int keptWeight = 0;
                int[] weights = config.weights;
                // Uses the same clamped read as binding, to keep the checked row's weight while
                // its colour changes.
                if (weights != null && weights.length > 0) keptWeight = config.weights[Math.min(index, weights.length - 1)];
                fragment.savedPattern.removeColor(index);
                fragment.savedPattern.insertColor(index, this.color, keptWeight);
            }
            if (applyWeight) {
                PatternConfig[] configs = fragment.savedPattern.configs;
                PatternConfig config = configs[0];
                int[] colors = config.colors;
                if (colors != null && colors.length > 0) keptColor = config.colors[Math.min(index, colors.length - 1)];
                fragment.savedPattern.removeColor(index);
                fragment.savedPattern.insertColor(index, keptColor, this.weight);
            }
        }
        // onCreateView sets pattern and savedPattern to the same object, so this JSON carries the
        // edits just made.
        fragment.renderer.setPreviewConfig(fragment.pattern.toJson());
        // Rebinds every row so swatches, spinners and checkboxes show the new data.
        fragment.colorAdapter.notifyDataSetChanged();
    }
}
