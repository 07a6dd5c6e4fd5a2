/*
 * Renderer-ready hook for panoramas stored on the device. If the activity has a non-null,
 * non-empty panoramaPath, it posts an ApplyPanoramaRunnable to the activity's handler.
 */
package com.quarirex.photaf.ui.viewer;

import com.quarirex.photaf.ui.viewer.render.ReadyCallback;

final class LocalReadyCallback implements ReadyCallback {
	final ViewPanoramaActivity activity;

	LocalReadyCallback(ViewPanoramaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReady() {
		if (this.activity.panoramaPath != null
				&& !this.activity.panoramaPath.equals("")) {
			this.activity.handler.post(new ApplyPanoramaRunnable(this));
		}
	}
}
