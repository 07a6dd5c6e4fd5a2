/*
 * Renderer-ready hook for gallery panoramas. If the activity has a non-null, non-empty
 * panoramaPath, it posts a StartSpinRunnable to the activity's handler.
 */
package com.quarirex.photaf.ui.viewer;

import com.quarirex.photaf.ui.viewer.render.ReadyCallback;

final class GalleryReadyCallback implements ReadyCallback {
	final ViewPanoramaActivity activity;

	GalleryReadyCallback(ViewPanoramaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReady() {
		if (this.activity.panoramaPath != null
				&& !this.activity.panoramaPath.equals("")) {
			this.activity.handler.post(new StartSpinRunnable(this));
		}
	}
}
