/*
 * Posted by LocalReadyCallback once the renderer surface is ready. It sets up the activity's
 * PhotoView for a panorama stored on the device. It reads the panorama's config file, then applies
 * the activity's initial yaw, heading offset, textures and auto-spin setting.
 */
package com.quarirex.photaf.ui.viewer;

import com.quarirex.photaf.storage.PanoramaFiles;

final class ApplyPanoramaRunnable implements Runnable {
	final LocalReadyCallback parent;

	ApplyPanoramaRunnable(LocalReadyCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		// The metadata is loaded before the yaw, offset and textures are set.
		this.parent.activity.loadMetadata(PanoramaFiles
				.getConfigPath(this.parent.activity.panoramaPath));
		this.parent.activity.photoView.setYaw(this.parent.activity.initialYaw);
		this.parent.activity.photoView
				.setHeadingOffset(this.parent.activity.headingOffset);
		this.parent.activity.photoView
				.loadTextures(this.parent.activity.panoramaPath);
		this.parent.activity.photoView
				.setAutoSpin(this.parent.activity.autoSpin);
	}
}
