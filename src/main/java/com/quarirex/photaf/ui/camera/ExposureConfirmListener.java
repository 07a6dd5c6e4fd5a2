/*
 * Applies the value chosen on the seek bar as exposure compensation when the dialog is confirmed.
 */
package com.quarirex.photaf.ui.camera;

import android.content.DialogInterface;

final class ExposureConfirmListener implements DialogInterface.OnClickListener {
	final NewPanoramaActivity activity;

	ExposureConfirmListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Seek bar progress starts at 0, so adding the minimum shifts it into the camera's range.
		// For example, minimum -2 and progress 3 give +1.
		int progress = activity.exposureSeekBar.getProgress() + activity.cameraPreview.minExposure;
		activity.cameraPreview.setExposureCompensation(progress);
	}
}
