/*
 * Keeps the fragment's selectedPositions in step with one row's checkbox. Checking adds the row
 * position if it is absent; unchecking removes it if it is present. The options menu is
 * invalidated only when the list really changed.
 */
package app.pattern;

import android.widget.CompoundButton;

public final class ColorWeightCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ColorWeightAdapter adapter;
    public final ColorWeightViewHolder holder;

    public ColorWeightCheckListener(ColorWeightAdapter adapter, ColorWeightViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Stays false when the list already matches, so setChecked calls during binding, or
        // repeats of the same state, leave the menu alone.
        boolean changed;
        if (checked) {
            if (EditorFragment.indexOfPosition(adapter.fragment.selectedPositions, holder.position) >= 0) {
                changed = false;
            } else {
                adapter.fragment.selectedPositions.add(Integer.valueOf(holder.position));
                changed = true;
            }
        } else {
            EditorFragment editorFragment = adapter.fragment;
            int indexOfPosition2 = EditorFragment.indexOfPosition(editorFragment.selectedPositions, holder.position);
            if (indexOfPosition2 < 0) {
                changed = false;
            } else {
                // indexOfPosition returns a list index, so remove(int) deletes that slot instead
                // of searching for a matching value.
                adapter.fragment.selectedPositions.remove(indexOfPosition2);
                changed = true;
            }
        }
        if (changed) {
            adapter.fragment.getActivity().invalidateOptionsMenu();
        }
    }
}
