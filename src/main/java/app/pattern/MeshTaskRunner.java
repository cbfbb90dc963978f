/*
 * Builds a SpiralMesh from pattern input and hands its vertex and index buffers to a target.
 * createTask builds the mesh and execute passes it to dispatchResult; the mode decides how the
 * input is read and where the buffers go. A renderer target gets vertexData and indexData and has
 * mainThread cleared. The stereo target gets pendingVertices, pendingIndices and the current
 * colour preset. Every write happens under the target's lock and is dropped once isShutdown() is
 * true, so a reader holding that lock sees both new buffers or neither.
 */
package app.pattern;

import android.content.IntentFilter;

import com.tortedor.hypnospiral.StereoActivity;

import store.PatternStore;

/**
 * mode picks the input and target. 0: a config list, built for a SpiralRenderer. 1: Float params,
 * built for a SpiralRenderer. 2: Float params, built for the stereo activity.
 */
public final class MeshTaskRunner extends LogDispatcher {
	public final Object target;
	/**
	 * Not final and read on every call, so changing it after construction changes both how input
	 * is parsed and where results go.
	 */
	public int mode;
	
	public MeshTaskRunner(StereoActivity activity) {
		this(activity, 2); // Mode 2: results go to the stereo activity
	}
	
	public MeshTaskRunner(SpiralRenderer renderer, int mode) {
		// Any mode other than 1 runs as mode 0
		this((Object) renderer, mode != 1 ? 0 : 1);
	}
	
	public MeshTaskRunner(Object target, int mode) {
		super();
		this.mode = mode;
		// target must be a SpiralRenderer in modes 0 and 1 and a StereoActivity otherwise;
		// dispatchResult casts it.
		this.target = target;
	}
	
	/**
	 * The input type must match the mode, or the cast throws ClassCastException. Modes 1 and 2
	 * both go through buildTask, which splits on the mode again to pick the build flag.
	 */
	@Override
    public final SpiralMesh createTask(Object param1) {
		switch(this.mode) {
			case 0: {
				PatternConfigList config = (PatternConfigList)param1;
				float weight = config.weight;
				int fanCount = config.fanCount;
				int depth = config.configs[0].fan;
				// Mode 0 always uses 800 points. depth comes from the first config, so configs
				// must not be empty.
				SpiralMesh mesh = new SpiralMesh(800, fanCount, depth, weight);
				mesh.build(config, true);
				return mesh;
			}
			case 1: {
				return this.buildTask((Float[])param1);
			}
			default: {
				return this.buildTask((Float[])param1);
			}
		}
	}

	/**
	 * Expects the SpiralMesh that createTask returned; every mode hands it to dispatchResult,
	 * which is where the routing by mode happens.
	 */
	@Override
	public final void execute(Object param1) {
		switch(this.mode) {
	    case 0: {
	        this.dispatchResult(((SpiralMesh)param1));
	        break;
	    }
	    case 1: {
	        this.dispatchResult(((SpiralMesh)param1));
	        break;
	    }
	    default: {
	        this.dispatchResult(((SpiralMesh)param1));
	    }
	}
	}
	
	/**
	 * params are points, weight, fanCount and pattern index; all four are required. Mode 1 builds
	 * with true, every other mode with false.
	 */
	public final SpiralMesh buildTask(Float... params) {
		switch(this.mode) {
			case 1: {
		    	// Each Float is truncated, not rounded. For example, {800f, 1.5f, 3f, 2.9f} gives
		    	// 800 points, weight 1.5, fanCount 3 and pattern 2.
		    	int points = params[0].intValue();
		        float weight = params[1].floatValue();
		        int fanCount = params[2].intValue();
		        PatternConfigList config = PatternStore.get(params[3].intValue());
		        // As in mode 0, a pattern whose configs array is empty throws
		        // ArrayIndexOutOfBoundsException here.
		        int depth = config.configs[0].fan;
		        SpiralMesh mesh = new SpiralMesh(points, fanCount, depth, weight);
		        mesh.build(config, true);
		        return mesh;
			}
			default: {
				int points = params[0].intValue();
		        float weight = params[1].floatValue();
		        int fanCount = params[2].intValue();
		        PatternConfigList config = PatternStore.get(params[3].intValue());
		        int depth = config.configs[0].fan;
		        SpiralMesh mesh = new SpiralMesh(points, fanCount, depth, weight);
		        mesh.build(config, false);
		        return mesh;
			}
		}
	}
	
	
	/**
	 * Mode 1 takes the same steps as mode 0 through applyResult; every mode other than 0 and 1
	 * writes to the stereo activity.
	 */
	public final void dispatchResult(SpiralMesh mesh) {
		switch(this.mode) {
			case 0: {
			    // Buffers are written under the renderer's lock and skipped once the executor is
			    // shut down, so a stopped runner leaves the renderer untouched.
			    synchronized(((SpiralRenderer) this.target).lock) {
			        if(!this.isShutdown()) {
			            ((SpiralRenderer) this.target).vertexData = mesh.createVertexBuffer();
			            ((SpiralRenderer) this.target).indexData = mesh.createIndexBuffer();
			            ((SpiralRenderer) this.target).mainThread = null;
			        }
			        return;
			    }
			}
			
			case 1: {
		        this.applyResult(mesh);
				return;
			}
			
			default:
				this.applyStereoResult(mesh);
				break;
		}
	}
    
    /**
     * Checks for shutdown under the renderer's lock, then builds and stores both buffers and
     * clears mainThread, all in that same locked step.
     */
    private void applyResult(SpiralMesh mesh) {
        synchronized(((SpiralRenderer) this.target).lock) {
            if(this.isShutdown()) {
                return;
            }
            
            ((SpiralRenderer) this.target).vertexData = mesh.createVertexBuffer();
            ((SpiralRenderer) this.target).indexData = mesh.createIndexBuffer();
            ((SpiralRenderer) this.target).mainThread = null;
        }
        
        return;
    }
    
	/**
	 * The color preset is taken inside the same locked step as the buffers.
	 */
	private void applyStereoResult(SpiralMesh mesh) {
		// Locks on the stereo activity's own lock, so readers of pendingVertices and
		// pendingIndices must synchronize on it as well.
		synchronized(((StereoActivity) this.target).lock) {
            if(this.isShutdown()) {
                return;
            }           
            ((StereoActivity) this.target).pendingVertices = mesh.createVertexBuffer();
            ((StereoActivity)this.target).pendingIndices = mesh.createIndexBuffer();
            ((StereoActivity)this.target).spiralIndex = Settings.getInstance().getColorPreset();
        }
    }

	// Members of the shared base class that this runner does not use

	@Override
	public final String formatMessage(String message) {
		// Any logging or receiver call on this runner fails immediately.
		throw new AbstractMethodError();
	}

	@Override
	public final IntentFilter createIntentFilter() {
		throw new AbstractMethodError();
	}

	@Override
	public final void logDebug(String tag, String message) {
		throw new AbstractMethodError();
	}

	@Override
	public final void logError(String tag, String message) {
		throw new AbstractMethodError();
	}

	@Override
	public final int getMode() {
		throw new AbstractMethodError();
	}

	@Override
	public final void logInfo(String tag, String message) {
		throw new AbstractMethodError();
	}

	@Override
	public final void onBroadcast() {
		throw new AbstractMethodError();
	}

	@Override
	public final void logWarning(String tag, String message) {
		throw new AbstractMethodError();
	}
}
