package com.quarirex.photaf.ui.viewer;

import android.app.ProgressDialog;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.quarirex.photaf.ui.viewer.render.PanoramaController;
import com.quarirex.photaf.ui.viewer.render.PanoramaRenderer;

/**
 * The GL view of a panorama. It owns the renderer and hands it the gestures; the renderer's load
 * results, which come on the GL thread, are shown here on the UI thread as the progress, the
 * toasts and, in the map viewer, the marker.
 */
public final class PhotoView extends GLSurfaceView implements PanoramaLoadListener {
	final Context context;
	final PanoramaController renderer;
	/**
	 * The map viewer that shows the marker; null in the plain viewer.
	 */
	final ViewPanoramaActivityMap mapViewer;
	Toast errorToast = null;
	Toast loadedToast = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Bound to the thread that builds the view, so posts from the GL thread run there.
	 */
	private final Handler handler = new Handler();
	private final GestureDetector gestureDetector;

	PhotoView(Context context, ViewPanoramaActivityMap mapViewer, boolean hdMode) {
		super(context);
		this.context = context;
		this.mapViewer = mapViewer;
		this.renderer = new PanoramaRenderer(context, this, hdMode);
		// The renderer is also the gesture listener, so drags and flings reach it directly.
		this.gestureDetector = new GestureDetector(context, renderer);
		// setRenderer starts the GL thread, so it comes after the renderer and detector exist.
		setRenderer(renderer);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// A pinch is the renderer's own; other touches go to the drag and fling detector.
		if (!renderer.handleTouch(event)) {
			gestureDetector.onTouchEvent(event);
		}
		// Always true, so this view keeps getting the rest of each gesture.
		return true;
	}

	final void setYaw(float yaw) {
		renderer.setYaw(yaw);
	}

	final void setHeadingOffset(float headingOffset) {
		renderer.setHeadingOffset(headingOffset);
	}

	final void setAutoSpin(boolean autoSpin) {
		renderer.setAutoSpin(autoSpin);
	}

	/**
	 * Loads a local panorama on the GL thread.
	 */
	final void loadTextures(String panoramaName) {
		// queueEvent runs the load on the GL thread, where texture calls are allowed.
		queueEvent(new LoadPanoramaRunnable(this, panoramaName));
	}

	/**
	 * Loads a gallery panorama on the GL thread, then keeps it turning until it is touched.
	 */
	final void loadPanoramaAndSpin(String panoramaName) {
		queueEvent(new LoadGalleryRunnable(this, panoramaName));
		renderer.markInteracting();
	}

	public final void showProgress(final String message) {
		handler.post(new Runnable() {
			public void run() {
				// Indeterminate and untitled; the field lets hideProgress dismiss it.
				progressDialog = ProgressDialog.show(context, "", message, true);
			}
		});
	}

	public final void hideProgress() {
		handler.post(new Runnable() {
			public void run() {
				// Posts run in order, so a hide follows its show; the null check covers a hide
				// with no show before it.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}

	public final void onLoaded(String panoramaName) {
		// Both posts use the same handler, so the toast comes before the marker.
		handler.post(new ShowLoadedToastRunnable(this, panoramaName));
		// The plain viewer has no map, so no marker work is posted.
		if (mapViewer != null) {
			handler.post(new AddMarkerRunnable(this, panoramaName));
		}
	}

	public final void onLoadFailed(String panoramaName) {
		handler.post(new ShowErrorToastRunnable(this, panoramaName));
		// In the map viewer a failed load also removes the old marker.
		if (mapViewer != null) {
			handler.post(new ClearMarkersRunnable(this));
		}
	}
}
