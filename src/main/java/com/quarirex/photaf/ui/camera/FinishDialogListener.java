/*
 * Finish confirmation handler that cancels stitching, saves the preview's state and closes the
 * activity, in that order.
 */
package com.quarirex.photaf.ui.camera;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {
	final NewPanoramaActivity activity;

	FinishDialogListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.cameraPreview.cancelStitching();
		activity.cameraPreview.saveState();
		activity.finish();
	}
}
