package com.quarirex.photaf.ui.camera;

import android.view.View;

/**
 * Same action as ResetDialogListener, taken from a button without confirmation.
 */
final class ResetClickListener implements View.OnClickListener {
	final NewPanoramaActivity activity;

	ResetClickListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.cameraPreview.finishPanorama();
	}
}
