/*
 * Retained fragment for browsing pattern thumbnails. onCreateView inflates the layout, reads
 * install counts cached in Settings, prepares a hidden GLSurfaceView with a SpiralRenderer, fills
 * thumbs with one PictureEntry per pattern index and posts a ScreenshotTask. loadThumbnail uses a
 * cached JPEG from the app cache when one exists, and otherwise shows the GL view and hands the
 * renderer a RendererHolder for that preview.
 */
package app.pattern;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tortedor.hypnospiral.R;

import render.RendererHolder;
import app.spiral.PatternListController;
import store.PatternStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {
	public View rootView;
	public GLSurfaceView glView;
	public ThumbAdapter adapter;
	public SpiralRenderer renderer;
    // PictureEntry items
    public ArrayList thumbs;
    public final PatternListController callbacks;
    public HashMap installCounts;
    public int columns;
	/**
	 * Sort direction flags shared by every instance; EntryComparator's constructor toggles them.
	 */
	public static boolean descending;
	public static boolean ascending;
	public int thumbWidth;
	
    public SearchFragment() {
        super();
        this.columns = 3;
        this.callbacks = new PatternListController(this);
    }
    
    /**
     * An existence check that throws is printed and falls through to the render path. The host is
     * attached only after the preview config is set and frameCountdown reset.
     */
    public static void loadThumbnail(SearchFragment searchFrag, String config, int preview, PatternListController callback) {
        
    	try {
        	final File thumbFile = new File(SearchFragment.thumbnailPath(searchFrag.getContext(), preview));
            if(thumbFile.exists()) {
                callback.populateThumbnails(preview);
                return;
            }
    	}
    	catch(Exception ex) {
    		ex.printStackTrace();
    	}
        
        searchFrag.glView.setVisibility(View.VISIBLE);
        searchFrag.renderer.setPreviewConfig(config);
        final RendererHolder host = new RendererHolder(searchFrag, preview, callback);
        searchFrag.renderer.frameCountdown = -1;
        searchFrag.renderer.rendererHost = host;
    }
    
    /**
     * The cache file name is "s" plus the index with a .jpeg extension, e.g. s7.jpeg; a null
     * context yields an empty string.
     */
    public static String thumbnailPath(Context context, int pos) {
        if(context == null) {
            return "";
        }
        return new File(context.getCacheDir(), "s" + Integer.toString(pos) + ".jpeg").getAbsolutePath();
    }
	
	@Override
	public final void onPause() {
		super.onPause();
		View rootView = getView();
        if(rootView != null) {
        	// GLSurfaceView must be paused and resumed along with its host so its render thread
        	// stops and restarts.
        	GLSurfaceView glView = (GLSurfaceView)rootView.findViewById(R.id.glSurfaceView);
        	if(glView != null) {
        		glView.onPause();
        	}
        }
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		View rootView = getView();
        if(rootView != null) {
        	GLSurfaceView glView = (GLSurfaceView)rootView.findViewById(R.id.glSurfaceView);
        	if(glView != null) {
        		glView.onResume();
        	}
        }
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, so a thumbs list built earlier is kept when
		// the view is recreated.
		setRetainInstance(true);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_search, container, false);
		Settings settings = Settings.getInstance();
		// The "installs" JSON is parsed once and kept in settings.installs. Entries that aren't ints
		// are skipped.
		HashMap installs = settings.installs;
		if(installs == null) {
			String items = settings.prefs.getString("installs", null);
			if(items != null) {
				settings.installs = new HashMap();
				try {
					// If the JSON is malformed, settings.installs stays an empty map and
					// installCounts is null for this view.
					JSONObject json = new JSONObject(items);
					Iterator<String> i = json.keys();
					while(i.hasNext()) {
						String key = i.next();
						try {
							settings.installs.put(key, json.getInt(key));
						}
						catch(JSONException e) {}
		            }
			        installs = settings.installs;
		        }
		        catch(Exception e) {}
			}
		}
		
		this.installCounts = installs;
		if(this.rootView != null) {
			this.adapter = null;
			glView = (GLSurfaceView)rootView.findViewById(R.id.glSurfaceView);
	        if(glView != null) {
	        	glView.setVisibility(View.INVISIBLE);
	        	// The GLES version must be set before setRenderer; the view stays invisible until
	        	// loadThumbnail needs it.
	        	glView.setEGLContextClientVersion(2);
	            final Context context = getContext();
	            PatternConfigList config = PatternStore.get(0);
	            String configStr = config.toJson();
	            renderer = new SpiralRenderer(context, configStr, 0);
	            glView.setRenderer(renderer);
	            glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	            glView.requestLayout();
	        }
			
		    if(this.thumbs == null) {
		        int latestPattern = Settings.getInstance().prefs.getInt("latestpid", -1);
		        // One entry per index 0 to latestpid; e.g. latestpid 4 gives five entries, and a
		        // missing key gives an empty list.
		        this.thumbs = new ArrayList(latestPattern + 1);
		        for(int i=0; i<=latestPattern; i++) {
		        	this.thumbs.add(i, new PictureEntry(i));
		        }
		    }
	        
	        // Queued to run on the UI thread once the view is attached.
	        rootView.post(new ScreenshotTask(this, 0));
		}
		return this.rootView;
	}
}
