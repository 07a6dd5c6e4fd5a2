/*
 * Deferred task that, when run, adds a marker for the panorama name fixed at construction to the
 * PhotoView's mapViewer.
 */
package com.quarirex.photaf.ui.viewer;

final class AddMarkerRunnable implements Runnable {
	private final String panoramaName;
	final PhotoView photoView;

	AddMarkerRunnable(PhotoView photoView, String panoramaName) {
		this.photoView = photoView;
		this.panoramaName = panoramaName;
	}

	@Override
	public final void run() {
		this.photoView.mapViewer.addMarker(this.panoramaName);
	}
}
