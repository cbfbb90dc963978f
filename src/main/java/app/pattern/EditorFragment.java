/*
 * Provides a screen for editing one pattern. It loads the pattern from JSON or from PatternStore,
 * shows a solid-colours toggle, a fan spinner and the colour list, and previews the pattern live
 * on an OpenGL ES 2 surface. Edits change the PatternConfigList in place and reach the renderer as
 * JSON. The fragment instance is retained across recreation. Saved JSON from a restored state is
 * copied into a static field, which onCreateView prefers over the store.
 */
package app.pattern;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortedor.hypnospiral.R;

import store.PatternStore;

import java.util.ArrayList;

public class EditorFragment extends androidx.fragment.app.Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * Shared by every instance; once it is non-null, it takes precedence over the "id" argument in
     * onCreateView.
     */
    public static String patternJson;
    /**
     * These are spinner labels only; the stored fan is the spinner position plus one, not the
     * label's number.
     */
    public static final String[] fanValues = {"0", "100", "200", "300", "400", "500", "600", "700", "800", "900", "1000"};
    public static final String[] weightValues = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    public ColorWeightAdapter colorAdapter;
    public PatternConfigList pattern;
    public PatternConfigList savedPattern;
    /**
     * Holds row positions of the checked colour rows, not list indices; the adapter and its
     * listeners share this list.
     */
    public final ArrayList<Integer> selectedPositions = new ArrayList<>();
    public GLSurfaceView glSurfaceView;
    public SpiralRenderer renderer;
    public int spiralSize;
    public boolean fitWidth;

    /**
     * Does a linear search that compares unboxed int values and returns the list index of
     * position, or -1 when it is absent.
     */
    public static int indexOfPosition(ArrayList arrayList, Integer position) {
        for (int i = 0; i < arrayList.size(); i++) {
            if (((Integer) arrayList.get(i)).intValue() == position.intValue()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final void onPause() {
        super.onPause();
        View view = getView();
        if (view != null) {
            GLSurfaceView surfaceView = (GLSurfaceView) view.findViewById(R.id.glSurfaceView);
            // GLSurfaceView needs its host to forward onPause and onResume so its render thread
            // stops and restarts.
            if (surfaceView != null) surfaceView.onPause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            GLSurfaceView surfaceView = (GLSurfaceView) view.findViewById(R.id.glSurfaceView);
            if (surfaceView != null) surfaceView.onResume();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Saves the edits as JSON under "patternJson", which onCreateView reads back.
        if (this.pattern != null) bundle.putString("patternJson", this.pattern.toJson());
    }

    /**
     * Sizes the preview from the fragment view: spiralSize is the height when the view is wider
     * than tall, otherwise the width minus 100. For example, 1080 by 1920 gives 980; without
     * fitWidth the surface becomes 490 by 490, and with fitWidth it is 1080 by 1920.
     */
    public final void updateGlSize() {
        View view = getView();
        if (view == null) return;
        int width;
        // 160 is the fallback for both sides if reading the size throws before either is read.
        int height = 160;
        try {
            width = view.getWidth();
            height = view.getHeight();
        }
        catch (NullPointerException unused) {
            width = 160;
        }
        if (width > height) this.spiralSize = height;
        else this.spiralSize = width - 100;
        // Requires that onCreateView found the surface, since glSurfaceView is used here without a
        // null check.
        ViewGroup.LayoutParams params = this.glSurfaceView.getLayoutParams();
        if (this.fitWidth) {
            params.width = width;
        }
        else {
            int side = this.spiralSize / 2;
            params.width = side;
            height = side;
        }
        params.height = height;
        this.glSurfaceView.setLayoutParams(params);
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapter, final View view, int position, long id) {
        // Spinner position 0 gives fan 1, which matches setSelection(fan - 1) in onCreateView;
        // every config gets the same fan.
        int fan = 1 + position;
        for (PatternConfig config : pattern.configs) {
            config.fan = fan;
        }
        this.renderer.setPreviewConfig(this.pattern.toJson());
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapter) {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps this instance, with its pattern and selection, when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String patternJson;
        PatternConfigList savedPattern;
        View view = inflater.inflate(R.layout.fragment_editor, container, false);
        if (view != null) {
            if (savedInstanceState != null) {
                // A bundle without the key sets the static field to null, so the store is used
                // below.
                EditorFragment.patternJson = savedInstanceState.getString("patternJson");
            }
            patternJson = EditorFragment.patternJson;
            if (patternJson == null) {
                // Requires an "id" argument whenever no JSON is available.
                int id = getArguments().getInt("id");
                savedPattern = PatternStore.get(id);
            }
            else {
                savedPattern = new PatternConfigList(patternJson);
            }
            this.pattern = savedPattern;
            // Both fields point at one object, so edits made through savedPattern show up in
            // pattern.toJson().
            this.savedPattern = this.pattern;
            ToggleButton toggle = (ToggleButton) view.findViewById(R.id.isSolidToggleButton);
            if (toggle != null) {
                // The toggle and the fan spinner read only the first config.
                toggle.setChecked(savedPattern.configs[0].solidColors);
                toggle.setOnClickListener(new ToggleClickListener(this, toggle));
            }
            Spinner spinner1 = (Spinner) view.findViewById(R.id.baseFanSpinner);
            if (spinner1 != null) {
                ArrayAdapter adapter1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, fanValues);
                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner1.setAdapter(adapter1);
                spinner1.setOnItemSelectedListener(this);
                spinner1.setSelection(savedPattern.configs[0].fan - 1);
            }
            this.colorAdapter = new ColorWeightAdapter(this);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.colorWeightsView);
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(this.colorAdapter);
                this.colorAdapter.notifyDataSetChanged();
            }
            GLSurfaceView surface = (GLSurfaceView) view.findViewById(R.id.glSurfaceView);
            this.glSurfaceView = surface;
            if (surface != null) {
                // The renderer needs an OpenGL ES 2 context, and GLSurfaceView requires that it be
                // requested before setRenderer.
                surface.setEGLContextClientVersion(2);
                SpiralRenderer spiralRenderer = new SpiralRenderer(getContext(), savedPattern.toJson());
                this.renderer = spiralRenderer;
                this.glSurfaceView.setRenderer(spiralRenderer);
                this.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                this.glSurfaceView.requestLayout();
                this.glSurfaceView.setOnClickListener(new ClickHandler(this, 1));
            }
            // Posted so it runs on the UI thread once the view is attached.
            view.post(new ScreenshotTask(this, 5));
        }
        return view;
    }
}
