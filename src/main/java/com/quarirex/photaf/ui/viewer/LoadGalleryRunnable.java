/*
 * Deferred task that calls the renderer's loadGalleryPanorama with the panorama name fixed at
 * construction.
 */
package com.quarirex.photaf.ui.viewer;

final class LoadGalleryRunnable implements Runnable {
	private final String panoramaName;
	final PhotoView photoView;

	LoadGalleryRunnable(PhotoView photoView, String panoramaName) {
		this.photoView = photoView;
		this.panoramaName = panoramaName;
	}

	@Override
	public final void run() {
		this.photoView.renderer.loadGalleryPanorama(this.panoramaName);
	}
}
