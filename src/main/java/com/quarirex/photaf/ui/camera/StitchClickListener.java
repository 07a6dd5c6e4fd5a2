package com.quarirex.photaf.ui.camera;

import android.view.View;

/**
 * Same action as StitchConfirmListener, taken from a button without confirmation.
 */
final class StitchClickListener implements View.OnClickListener {
	final NewPanoramaActivity activity;

	StitchClickListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void onClick(View v) {
		// Each click calls finishPanorama again; nothing here stops a second click.
		activity.cameraPreview.finishPanorama();
	}
}
