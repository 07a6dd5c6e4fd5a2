/*
 * Wallpaper engine that shows one saved panorama, chosen through shared preferences, and turns it
 * as the home screen scrolls. The constructor registers for preference changes, builds the
 * renderer and hands it to RenderEngine, then reads the current file name. A load happens only
 * while both surfaceReady and visible are true, so the surface, visibility, ready and preference
 * callbacks each check that pair first; losing the surface or visibility drops the texture
 * instead. onDestroy releases and nulls the renderer, which FileLoadTask and
 * onSharedPreferenceChanged test for.
 */
package com.quarirex.photaf.ui.livewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;

import com.quarirex.photaf.ui.viewer.PanoramaLoadListener;
import com.quarirex.photaf.ui.viewer.render.PanoramaController;
import com.quarirex.photaf.ui.viewer.render.PanoramaRenderer;
import com.quarirex.photaf.ui.viewer.render.ReadyCallback;

final class PhotoEngine extends RenderEngine implements
		SharedPreferences.OnSharedPreferenceChangeListener, ReadyCallback, PanoramaLoadListener {
	final PhotoWallpaper wallpaper;

	String fileName = "";
	private SharedPreferences prefs;

    private boolean surfaceReady = false;
    private boolean visible = false;

    PanoramaController renderer;
    Runnable requestRenderTask = new RenderRequestTask(this);
    Runnable loadTask = new FileLoadTask(this);

	int width = 1;

	public PhotoEngine(PhotoWallpaper wallpaper) {
		super(wallpaper);
		this.wallpaper = wallpaper;
		
		prefs = wallpaper.getSharedPreferences(
				"PhotoWallpaperSettings", Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);

		renderer = new PanoramaRenderer(wallpaper, this, true);
		
		renderer.enableCache();
		renderer.resetZoom();
		renderer.setAutoSpin(false);
		
		setRenderer(renderer);
		// The view then draws only when requestRender is called, which is what requestRenderTask
		// and loadTask do.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);		
		renderer.setReadyCallback(this);
		
		// Only reads the name; the actual load waits until the surface is ready and the wallpaper
		// is visible.
		loadFileName(prefs);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		renderer.invalidateTexture();
		renderer.release();
		renderer = null;
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset,
			float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
	
		if (surfaceReady && visible) {
			// xOffset goes from 0 to 1 across the home screens, so scrolling covers one full turn;
			// for example 0.5 gives a yaw of 180.
			renderer.setYaw(xOffset * 360f);
			queueEvent(requestRenderTask);
		}
	}

	public void onReady() {
		Log.d("Photaf", "onReady");

        // Unlike the other callbacks, this runs the load directly instead of queueing it on the GL
        // thread.
        if (surfaceReady && visible) {
        	loadTask.run();
        }		
	}

	private void loadFileName(SharedPreferences prefs) {
		this.fileName = prefs.getString(
				"wallpaperFileName", "");
	}

	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		loadFileName(prefs);
    	Log.d("Photaf", "onSharedPreferenceChanged");

    	// The renderer is null after onDestroy, so late preference changes are ignored.
    	if (renderer!=null) {
	    	renderer.invalidateTexture();
	    	queueEvent(requestRenderTask);
			if (visible)
				queueEvent(loadTask);
    	}
	}

	@Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format,
                                 int width, int height) {
        super.onSurfaceChanged(surfaceHolder, format, width, height);
        this.width = width;
    	Log.d("Photaf", "onSurfaceChanged");
    	
    	// A size change marks the surface usable; the load still waits until the wallpaper is
    	// visible.
    	this.surfaceReady = true;
    	if (surfaceReady && visible)
    		queueEvent(loadTask);    
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        super.onSurfaceDestroyed(surfaceHolder);
    	// Drops the texture along with the surface; a later surface change while visible queues
    	// loadTask again.
    	this.surfaceReady = false;
    	renderer.invalidateTexture();
    	queueEvent(requestRenderTask);
    	Log.d("Photaf", "onSurfaceDestroyed");
    }
    
    @Override
    public void onVisibilityChanged(boolean visible) {
    	super.onVisibilityChanged(visible);
    	Log.d("Photaf", "onVisibilityChanged " + visible);
    	
    	this.visible = visible;
    	// A hidden wallpaper drops its texture, and becoming visible reloads it only if the
    	// surface is ready.
    	if (!this.visible) {
    		renderer.invalidateTexture();
    		queueEvent(requestRenderTask);
    	} else if (surfaceReady && this.visible) {
    		queueEvent(loadTask);
    	}
    }
    
    /**
     * These load callbacks have nothing to show on a wallpaper, so failures are only logged.
     */
    public void hideProgress() {
    	
    }
    public void onLoaded(String message) {
    	
    }
    public void showProgress(String message) {
    	
    }
    public void onLoadFailed(String message) {
    	Log.d("Photaf", "afterErrorLoadMessage: " + message);
    }    
}
