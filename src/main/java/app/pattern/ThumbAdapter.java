/*
 * RecyclerView adapter that lays out SearchFragment.thumbs as a grid, one item per row of
 * fragment.columns thumbnails. Each bound slot loads its cached JPEG by picture index, hides
 * itself when there is none, and ticks its check box when the index is among the active patterns
 * in Settings.
 */
package app.pattern;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tortedor.hypnospiral.R;

import java.io.File;

public final class ThumbAdapter extends RecyclerView.Adapter {
    public final SearchFragment fragment;
    
    public ThumbAdapter(SearchFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final int getItemCount() {
        // Rows are the ceiling of size over columns; e.g. 10 thumbs in 3 columns give 3 + 1 = 4
        // rows.
        int columns = this.fragment.thumbs.size() / this.fragment.columns;
        if(this.fragment.thumbs.size() % this.fragment.columns != 0)
        {
            columns++;
        }
        
        return columns;
    }

    @Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbRowHolder rowViewHolder = (ThumbRowHolder)holder;
        // The last row may be short: with 10 thumbs and 3 columns, row 3 starts at 9 and holds
        // min(12, 10) − 9 = 1 item. columns must not exceed the holder's five slots.
        int startIndex = position * this.fragment.columns;
        int itemsOnThisRow = Math.min(startIndex + this.fragment.columns, this.fragment.thumbs.size()) - startIndex;
        // Unused slots are made invisible, so a recycled row shows no stale thumbnails.
        for(int thumbIndex = itemsOnThisRow; thumbIndex < rowViewHolder.thumbLayouts.length; ++thumbIndex) {
            if(rowViewHolder.thumbLayouts[thumbIndex] != null) {
                rowViewHolder.thumbLayouts[thumbIndex].setVisibility(View.INVISIBLE);
            }
        }
        
        Bitmap bitmap = null;
        for(int currentIndex = 0; currentIndex < itemsOnThisRow; ++currentIndex) {
            if(rowViewHolder.thumbLayouts[currentIndex] != null) {
                // The file is keyed by the entry's pictureIndex, which need not match its list
                // position.
                int pictureIndex = ((PictureEntry) rowViewHolder.adapter.fragment.thumbs.get(currentIndex + startIndex)).pictureIndex.intValue();
                File file = new File(SearchFragment.thumbnailPath(rowViewHolder.adapter.fragment.getContext(), pictureIndex));
                if(file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }

                // Covers both a missing file and a failed decode.
                if(bitmap == null) {
                    rowViewHolder.thumbLayouts[currentIndex].setVisibility(View.INVISIBLE);
                }
                else {
                    rowViewHolder.thumbLayouts[currentIndex].setVisibility(View.VISIBLE);
                    // The slot keeps the picture index it shows.
                    rowViewHolder.thumbLayouts[currentIndex].position = pictureIndex;
                    if(rowViewHolder.thumbLayouts[currentIndex].thumbImage != null) {
                        rowViewHolder.thumbLayouts[currentIndex].thumbImage.setImageBitmap(bitmap);
                        // The check box reflects whether this index is in the active pattern list.
                        int[] activeIndexes = Settings.getInstance().getActivePatterns();
                        boolean selected = false;
                        
                        int i = 0;
                        for(int len = activeIndexes.length; i < len; ++i) {
                            if(activeIndexes[i] == pictureIndex) {
                                selected = true;
                                break;
                            }
                        }
                        
                        rowViewHolder.thumbLayouts[currentIndex].thumbCheck.setChecked(selected);
                    }

                    // Reset so a later slot whose file is missing doesn't reuse this bitmap.
                    bitmap = null;
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbRowHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.row_thumbs, parent, false));
    }
}
