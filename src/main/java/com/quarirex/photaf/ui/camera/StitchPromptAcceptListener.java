/*
 * Dialog handler that, on confirmation, has the preview start the stitching activity.
 */
package com.quarirex.photaf.ui.camera;

import android.content.DialogInterface;

final class StitchPromptAcceptListener implements DialogInterface.OnClickListener {
	final NewPanoramaActivity activity;

	StitchPromptAcceptListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.cameraPreview.startStitchingActivity();
	}
}
