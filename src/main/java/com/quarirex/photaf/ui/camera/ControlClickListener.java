package com.quarirex.photaf.ui.camera;

import android.view.View;

/**
 * Each click moves to the next white balance mode.
 */
final class ControlClickListener implements View.OnClickListener {
	final NewPanoramaActivity activity;

	ControlClickListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.cameraPreview.cycleWhiteBalance();
	}
}
