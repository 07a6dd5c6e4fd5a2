/*
 * Prepares the PhotoView for a gallery panorama: yaw 0, heading offset 360, then
 * loadPanoramaAndSpin with the activity's panoramaPath.
 */
package com.quarirex.photaf.ui.viewer;

final class StartSpinRunnable implements Runnable {
	final GalleryReadyCallback parent;

	StartSpinRunnable(GalleryReadyCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		this.parent.activity.photoView.setYaw(0.0F);
		this.parent.activity.photoView.setHeadingOffset(360.0F);
		this.parent.activity.photoView
				.loadPanoramaAndSpin(this.parent.activity.panoramaPath);
	}
}
