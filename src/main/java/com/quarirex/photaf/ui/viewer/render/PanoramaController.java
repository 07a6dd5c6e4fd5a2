/*
 * Contract between the viewer and its panorama renderer. It joins a GL surface renderer and a
 * gesture listener, then adds calls for loading panoramas, texture rebuilds, zoom, yaw, heading
 * offset, coverage, HD mode, caching, auto-spin and a ready callback.
 */
package com.quarirex.photaf.ui.viewer.render;

import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;

public interface PanoramaController extends GLSurfaceView.Renderer,
		GestureDetector.OnGestureListener {
	void enableCache();

	boolean handleTouch(MotionEvent event);

	void invalidateTexture();

	boolean isAutoSpin();

	boolean isHdMode();

	boolean loadGalleryPanorama(String panoramaName);

	boolean loadPanorama(String panoramaName);

	void markInteracting();

	void reloadTextures();

	void release();

	void resetZoom();

	void setAutoSpin(boolean autoSpin);

	void setCoverage(float pictureCoverage);

	void setHeadingOffset(float orientationOffset);

	void setReadyCallback(ReadyCallback callback);

	void setYaw(float yaw);

	void toggleHdMode();
}
