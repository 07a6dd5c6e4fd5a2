/*
 * Deferred task that clears the markers of the PhotoView's map viewer.
 */
package com.quarirex.photaf.ui.viewer;

final class ClearMarkersRunnable implements Runnable {
	final PhotoView photoView;

	ClearMarkersRunnable(PhotoView photoView) {
		this.photoView = photoView;
	}

	@Override
	public final void run() {
		this.photoView.mapViewer.clearMarkers();
	}
}
