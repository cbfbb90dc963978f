/*
 * View holder for one grid row of up to five ThumbLayout slots found by id in the row layout.
 * Slots absent from the layout stay null, and ThumbAdapter skips them.
 */
package app.pattern;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tortedor.hypnospiral.R;
import com.tortedor.hypnospiral.ThumbLayout;

public final class ThumbRowHolder extends RecyclerView.ViewHolder {
	public final ThumbAdapter adapter;
	public final ThumbLayout[] thumbLayouts;

    public ThumbRowHolder(ThumbAdapter adapter, View view) {
        super(view);
        this.thumbLayouts = new ThumbLayout[5];
        this.adapter = adapter;
        this.thumbLayouts[0] = (ThumbLayout)view.findViewById(R.id.thumb1);
        this.thumbLayouts[1] = (ThumbLayout)view.findViewById(R.id.thumb2);
        this.thumbLayouts[2] = (ThumbLayout)view.findViewById(R.id.thumb3);
        this.thumbLayouts[3] = (ThumbLayout)view.findViewById(R.id.thumb4);
        this.thumbLayouts[4] = (ThumbLayout)view.findViewById(R.id.thumb5);
        for(int tempIndex = 0, len = this.thumbLayouts.length; tempIndex < len; tempIndex++) {
            if(this.thumbLayouts[tempIndex] != null) {
                // thumbWidth is read once here, so later changes reach only holders created
                // afterwards.
                this.thumbLayouts[tempIndex].setWidth(adapter.fragment.thumbWidth);
            }
        }
    }
}
