/*
 * Deferred task that calls the renderer's loadPanorama with the panorama name fixed at
 * construction.
 */
package com.quarirex.photaf.ui.viewer;

final class LoadPanoramaRunnable implements Runnable {
	private final String panoramaName;
	final PhotoView photoView;

	LoadPanoramaRunnable(PhotoView photoView, String panoramaName) {
		this.photoView = photoView;
		this.panoramaName = panoramaName;
	}

	@Override
	public final void run() {
		this.photoView.renderer.loadPanorama(this.panoramaName);
	}
}
