package com.quarirex.photaf.ui.viewer;

/**
 * Loads a panorama through the renderer's web path rather than local files.
 */
final class LoadCachedRunnable implements Runnable {
	private final String panoramaName;
	final PhotoView photoView;

	LoadCachedRunnable(PhotoView photoView, String panoramaName) {
		this.photoView = photoView;
		this.panoramaName = panoramaName;
	}

	@Override
	public final void run() {
		this.photoView.renderer.loadCachedPanorama(this.panoramaName);
	}
}
