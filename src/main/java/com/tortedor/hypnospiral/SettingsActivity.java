/*
 * Hosts one of two screens, chosen by the launching intent's "action" extra: "search" puts a
 * SearchFragment into R.id.screen_content, and "edit" puts an EditorFragment there with the
 * pattern id from the "id" extra. The same choice sets menuResId, which onCreateOptionsMenu
 * inflates, so the menu reflects whatever onCreate picked. Menu handlers then work directly on the
 * fragment's public fields (selected positions, pattern, renderer, adapters, thumbnail list) and
 * refresh its views themselves. Each resume fetches the application's shared analytics tracker and
 * posts message 1 to a new RefreshHandler after ten seconds; onPause drops the tracker and cancels
 * that message.
 */
package com.tortedor.hypnospiral;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.tortedor.analytics.SpiralAnalyticsApplication;
import com.google.android.gms.internal.gtm.zzbx;

import app.pattern.Settings;
import app.pattern.EntryComparator;
import app.pattern.SearchFragment;
import app.pattern.PatternConfigList;
import app.pattern.EditorFragment;

import java.util.ArrayList;
import java.util.Collections;

import u3.AnalyticsTracker;

public class SettingsActivity extends FragmentActivity {

    /**
     * Menu resource inflated by onCreateOptionsMenu; it keeps the edit menu when the intent has no
     * recognised action.
     */
    public int menuResId = R.menu.edit_spiral_menu;
    /**
     * Set only on the "edit" path and null otherwise, so every edit handler and
     * onPrepareOptionsMenu checks it before use.
     */
    public EditorFragment editorFragment;
    /**
     * Set only on the "search" path; the two sort handlers do nothing while it is null.
     */
    public SearchFragment searchFragment;
    public String title;
    /**
     * Held only between onResume and onPause, which sets it back to null.
     */
    public AnalyticsTracker tracker;
    /**
     * Rebuilt on every onResume; onPause depends on onResume having created it before it removes
     * message 1.
     */
    public RefreshHandler refreshHandler;
    public int state;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Settings is initialised with the application context before the fragments and menu
        // handlers call Settings.getInstance.
        Settings.init(getApplicationContext());
        // Placeholder kept when the intent has no recognised action.
        title = "N/A";

        Intent startIntent = getIntent();
        // Without an "action" extra no fragment is added at all.
        if(startIntent.hasExtra("action")) {
            switch(startIntent.getStringExtra("action")) {
                case "search":
                    title = "Search";
                    setTitle("");
                    menuResId = R.menu.search_spiral_menu;
                    // The fragment is created only on a fresh start. After recreation the retained
                    // instance is looked up by its "search" tag instead, so a second copy is not
                    // stacked on top.
                    if (savedInstanceState == null) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        // Fragment transaction
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // Put the search fragment into the layout
                        searchFragment = new SearchFragment();
                        searchFragment.setRetainInstance(true);
                        transaction.replace(R.id.screen_content, searchFragment, "search");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("search");
                    }
                    break;
                case "edit":
                    title = "Pattern Editor";
                    setTitle("");
                    menuResId = R.menu.edit_spiral_menu;
                    if (savedInstanceState == null) {
                        // A missing "id" extra gives 0; the accept handler saves only negative
                        // ids, so such an editor is never saved.
                        int patternId = startIntent.getIntExtra("id", 0);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        // Fragment transaction
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // Put the editor fragment into the layout
                        EditorFragment.patternJson = null;
                        editorFragment = new EditorFragment();
                        editorFragment.setRetainInstance(true);
                        // The pattern id reaches the fragment as argument "id", which the accept
                        // handler reads back later through getArguments.
                        Bundle startArgs = new Bundle();
                        startArgs.putInt("id", patternId);
                        editorFragment.setArguments(startArgs);
                        transaction.replace(R.id.screen_content, editorFragment, "editor");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        Bundle startArgs = new Bundle();
                        startArgs.putInt("id", startIntent.getIntExtra("id", 0));
                        // After recreation the retained editor is found by its "editor" tag and
                        // still carries the arguments set when it was first created.
                        editorFragment = (EditorFragment) getSupportFragmentManager().findFragmentByTag("editor");
                    }
                    break;
            }
        }

        // Show the Up button in the action bar.
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no framework action bar, so the Up button
        // is enabled only when one exists.
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(menuResId, menu);
        // Returning true shows the menu inflated from menuResId.
        return true;
    }

    /**
     * Runs whenever the menu is about to be shown, including after invalidateOptionsMenu. In edit
     * mode the delete and unselect items are visible only while at least one color position is
     * selected; findItem returns null when the inflated menu lacks an item, hence the null checks.
     */
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {

        Intent startIntent = getIntent();
        if(startIntent.hasExtra("action")) {
            switch (startIntent.getStringExtra("action")) {
                case "edit":
                    if (editorFragment != null) {
                        MenuItem deleteMenuItem = menu.findItem(R.id.action_delete_color);
                        if (deleteMenuItem != null) {
                            deleteMenuItem.setVisible(editorFragment.selectedPositions.size() > 0);
                        }
                        MenuItem unselectMenuItem = menu.findItem(R.id.action_unselect_color);
                        if (unselectMenuItem != null) {
                            unselectMenuItem.setVisible(editorFragment.selectedPositions.size() > 0);
                        }
                    }
                    break;
            }
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The Up button closes the activity without saving anything.
            case android.R.id.home:
                finish();
                return true;
            // Accept stores the pattern JSON only when the editor's argument id is negative; for
            // ids of zero or more it just closes the activity.
            case R.id.action_accept:
                if(editorFragment != null) {
                    // save current editor pattern
                    Settings settings = Settings.getInstance();

                    int id = editorFragment.getArguments().getInt("id");
                    if(id < 0) {
                        settings.setPattern(id, editorFragment.pattern.toJson());
                        // On a true result the preset switches to the last active pattern index,
                        // length - 1 (with three active patterns that is index 2), and
                        // skipNextColorPreset is raised afterwards.
                        if(settings.addActivePattern(id)) {
                            // switch to the added pattern
                            settings.applyColorPreset(settings.getActivePatterns().length - 1);
                            settings.skipNextColorPreset = true;
                        }
                    }
                }
                finish();
                return true;
            // Delete sorts the selected positions with EntryComparator, then removes each from
            // savedPattern in that order. It pushes the pattern JSON to the preview renderer,
            // clears the selection, refreshes the color list and invalidates the menu, so
            // onPrepareOptionsMenu hides delete and unselect again.
            case R.id.action_delete_color:
                if(editorFragment != null) {
                    Collections.sort(editorFragment.selectedPositions, new EntryComparator());
                    for(Integer selectedColor : editorFragment.selectedPositions) {
                        editorFragment.savedPattern.removeColor(selectedColor);
                    }
                    editorFragment.renderer.setPreviewConfig(editorFragment.pattern.toJson());
                    editorFragment.selectedPositions.clear();
                    editorFragment.colorAdapter.notifyDataSetChanged();
                    editorFragment.getActivity().invalidateOptionsMenu();
                }
                return true;
            // The new color goes in at index colorCount, the end of the first config's color list.
            // A null colors array counts as empty, so the insert then goes at index 0. The
            // selection is left as it is.
            case R.id.action_new_color:
                if(editorFragment != null) {
                    PatternConfigList savedPattern = editorFragment.savedPattern;
                    int[] colors = savedPattern.configs[0].colors;
                    int colorCount = colors != null ? colors.length : 0;
                    savedPattern.insertColor(colorCount, 0, 1);
                    editorFragment.renderer.setPreviewConfig(editorFragment.pattern.toJson());
                    editorFragment.colorAdapter.notifyDataSetChanged();
                }
                return true;
            // Unselect only clears the selection, refreshes the list and invalidates the menu,
            // which hides the delete and unselect items.
            case R.id.action_unselect_color:
                if(editorFragment != null) {
                    editorFragment.selectedPositions.clear();
                    editorFragment.colorAdapter.notifyDataSetChanged();
                    editorFragment.getActivity().invalidateOptionsMenu();
                }
                return true;
            // Sorting needs both the thumbnail list and its adapter; otherwise nothing happens,
            // yet the item is still reported as handled. Mode 1 of EntryComparator serves this
            // item and mode 0 the next one.
            case R.id.action_sort_by_popularity:
                if(searchFragment != null) {
                    ArrayList thumbs = searchFragment.thumbs;
                    if(thumbs != null && searchFragment.adapter != null) {
                        Collections.sort(thumbs, new EntryComparator(1));
                        searchFragment.adapter.notifyDataSetChanged();
                    }
                }
                return true;
            case R.id.action_sort_by_date:
                if(searchFragment != null) {
                    ArrayList thumbs = searchFragment.thumbs;
                    if(thumbs != null && searchFragment.adapter != null) {
                        Collections.sort(thumbs, new EntryComparator(0));
                        searchFragment.adapter.notifyDataSetChanged();
                    }
                }
                return true;
        }
        // Items not matched above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Settings is initialised again on every resume, not only in onCreate.
        Settings.init(getApplicationContext());

        SpiralAnalyticsApplication application = (SpiralAnalyticsApplication)getApplication();
        AnalyticsTracker defaultTracker;
        // Locking on the application guards the lazy creation: the first caller builds the tracker
        // and stores it on the application, and later resumes reuse that same instance.
        synchronized (application) {
            // Create the shared tracker on first use
            if (application.tracker == null) {
                application.tracker = zzbx.zzg(application).zzc().newTracker();
            }
            defaultTracker = application.tracker;
        }
        tracker = defaultTracker;
        // Message 1 is posted to the new handler with a 10000 ms delay, ten seconds after each
        // resume.
        refreshHandler = new RefreshHandler(this);
        if (refreshHandler.hasMessages(1)) {
            refreshHandler.removeMessages(1);
        }
        refreshHandler.sendEmptyMessageDelayed(1, 10000L);
    }

    @Override
    public final void onPause() {
        // Both steps undo what onResume set up: the tracker reference is released and the delayed
        // message 1 is cancelled.
        tracker = null;
        refreshHandler.removeMessages(1);
        super.onPause();
    }

    /**
     * In edit mode with fitWidth on, back first turns fitWidth off and resizes the GL view with
     * updateGlSize, and the press is consumed. Otherwise edit mode finishes the activity, as does
     * any other action value. With no action extra, or in edit mode without an editor, only the
     * default back handling runs.
     */
    @Override
    public final void onBackPressed() {
        Intent startIntent = getIntent();
        if(startIntent.hasExtra("action")) {
            switch (startIntent.getStringExtra("action")) {
                case "edit":
                    if(editorFragment != null) {
                        if(editorFragment.fitWidth) {
                            editorFragment.fitWidth = false;
                            editorFragment.updateGlSize();
                            return;
                        } else {
                            finish();
                        }
                    }
                    break;
                default:
                    finish();
            }
        }
        super.onBackPressed();
    }

}
