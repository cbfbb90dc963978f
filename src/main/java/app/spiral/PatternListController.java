/*
 * A single callback class that serves several unrelated roles, picked by what the constructor
 * stores in value. That can be an accessibility node provider chosen by API level, a
 * collection-item info, a search fragment, a share-confirm listener or a color picker dialog. Each
 * callback casts value to its own type, so calling a method on an instance built for another role
 * fails with ClassCastException. The thumbnail method chains thumbnail loading and refreshes the
 * fragment's list. The result method publishes a shared pattern under a newly reserved remote id
 * and updates local settings and the renderer.
 */
package app.spiral;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortedor.hypnospiral.R;

import app.pattern.ColorListener;
import app.pattern.ColorPickerDialog;
import app.pattern.PictureEntry;
import app.pattern.Settings;
import app.pattern.ShareConfirmListener;
import app.pattern.SearchFragment;
import app.pattern.SpiralRenderer;
import app.pattern.ThumbAdapter;

import java.util.Locale;

import accessibility.NodeInfo;
import accessibility.NodeProviderApi26;
import accessibility.NodeProviderBase;

import database.DataSnapshot;
import database.Event;
import database.RemoteDatabase;
import database.RemoteReference;
import database.ResultListener;
import holder.StateHolder;
import store.PatternStore;
import supply.ValueProvider;

/**
 * Shared callback object; each callback works on the wrapped value of the type it expects.
 */
public class PatternListController implements ColorListener, ResultListener, StateHolder, ValueProvider {

    /**
     * Set once by a constructor and never replaced; getState and get both return it.
     */
    public final Object value;

    public PatternListController() {
        // SDK 26 and up gets NodeProviderApi26, older versions get NodeProviderBase; both are
        // handed this controller.
        this.value = Build.VERSION.SDK_INT >= 26 ? new NodeProviderApi26(this) : new NodeProviderBase(this);
    }

    public static PatternListController obtainCollectionItem(int rowIdx, int rowSpan, int colIdx, int colSpan, boolean selected) {
        // The heading flag is always false; only the selected state comes from the caller.
        return new PatternListController(
                AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIdx, rowSpan, colIdx, colSpan, false, selected));
    }

    @Override
    public Object getState() {
        return this.value;
    }

    public NodeInfo getRowInfo(int i) {
        return null;
    }

    public NodeInfo getColumnInfo(int i) {
        return null;
    }

    @Override
    public void onEvent(Event error) {
    }

    public void populateThumbnails(int i) {
        SearchFragment searchFragment = (SearchFragment) this.value;
        if (searchFragment.installCounts != null) {
            // Install counts are keyed by "s" plus the thumbnail index, so index 3 looks up "s3".
            // A missing key leaves the entry's count as it was.
            String str = String.format(Locale.US, "s%d", i);
            if (searchFragment.installCounts.containsKey(str)) {
                ((PictureEntry) searchFragment.thumbs.get(i)).count = (Integer) searchFragment.installCounts.get(str);
            }
        }
        int next = i + 1;
        // With 5 columns the list refreshes after i = 0, 5, 10 and after the last thumbnail,
        // because the early return is skipped past the end. columns must not be 0.
        if (next < searchFragment.thumbs.size()) {
            // Starts loading the following thumbnail from its stored pattern's JSON, passing the
            // fragment's callbacks along.
            SearchFragment.loadThumbnail(searchFragment, PatternStore.get(((PictureEntry) searchFragment.thumbs.get(next)).pictureIndex).toJson(), next, searchFragment.callbacks);
            // The list is refreshed only once per batch of loaded thumbnails
            if ((next - 1) % searchFragment.columns != 0) {
                return;
            }
        }
        // The adapter is built lazily on the first refresh. If the layout has no
        // thumbsRecycleView, the adapter is still created but attached to no view.
        if (searchFragment.adapter == null) {
            searchFragment.adapter = new ThumbAdapter(searchFragment);
            RecyclerView recyclerView = (RecyclerView) searchFragment.rootView.findViewById(R.id.thumbsRecycleView);
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(searchFragment.requireContext()));
                recyclerView.setAdapter(searchFragment.adapter);
            }
        }
        RecyclerView.Adapter adapter = searchFragment.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResult(DataSnapshot snapshot) {
        // Only an integer value continues. A null or non-integer snapshot returns without writing
        // anything, which leaves shareInProgress set.
        if (snapshot.getValue() != null && snapshot.getValue(Integer.class) != null) {
            // The snapshot holds the next free pattern id, and writing id + 1 back to nextId
            // reserves it. For example, a value of 12 publishes the pattern as "s12" and leaves
            // nextId at 13.
            int intValue = snapshot.getValue(Integer.class);
            RemoteDatabase database = RemoteDatabase.getInstance();
            database.getReference("nextId").setValue(intValue + 1);
            Locale locale = Locale.US;
            RemoteReference patternReference = RemoteDatabase.getInstance().getReference(String.format(locale, "patterns/s%d", intValue));
            ShareConfirmListener shareConfirmListener = (ShareConfirmListener) this.value;
            patternReference.setValue(shareConfirmListener.pattern);
            // Every newly shared pattern starts with an install count of 0.
            RemoteDatabase.getInstance().getReference(String.format(locale, "installs/s%d", intValue)).setValue(0);
            // The listener's reference path receives the new key, which is "s12" in the example
            // above.
            RemoteDatabase.getInstance().getReference(shareConfirmListener.referencePath).setValue(String.format(locale, "s%d", intValue));
            Settings settings = Settings.getInstance();
            settings.setPattern(intValue, shareConfirmListener.pattern);
            int[] active = settings.getActivePatterns();
            // Only the first active slot holding the old pattern id is swapped for the new id. If
            // none match, the active list is saved unchanged.
            for (int i = 0; i < active.length; i++) {
                if (active[i] == shareConfirmListener.patternId) {
                    active[i] = intValue;
                    break;
                }
            }
            settings.setActivePatterns(active);
            shareConfirmListener.activity.renderer.nextPattern();
            SpiralRenderer spiralRenderer = shareConfirmListener.activity.renderer;
            int index = spiralRenderer.patternIndex;
            // Steps the index back by one with wrap-around: index 0 with four active patterns
            // becomes 3, and index 2 becomes 1.
            if (index <= 0) {
                index = Settings.getInstance().getActivePatterns().length;
            }
            int previousIndex = index - 1;
            spiralRenderer.patternIndex = previousIndex;
            int resolvePatternId = spiralRenderer.resolvePatternId();
            // Replaces the next pattern that nextPattern queued, so the shared pattern is reloaded.
            spiralRenderer.pendingSelection = resolvePatternId;
            SharedPreferences sharedPreferences = settings.prefs;
            // Starts from 0 when no count is stored, so the saved value can go below zero.
            int shareCount = sharedPreferences.getInt("sharecount", 0) - 1;
            sharedPreferences.edit().putInt("sharecount", shareCount).apply();
            shareConfirmListener.activity.shareInProgress = false;
            return;
        }
    }

    @Override
    public Object get() {
        return this.value;
    }

    /**
     * Reports every action as not handled.
     */
    public boolean handleMenuAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    public PatternListController(Object value) {
        this.value = value;
    }

    @Override
    public void onColorSelected(int color) {
        // Forwards the color to the dialog's own listener before dismissing the dialog.
        ColorPickerDialog dialog = (ColorPickerDialog) this.value;
        dialog.listener.onColorSelected(color);
        dialog.dismiss();
    }

}
