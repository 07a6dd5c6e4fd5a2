/*
 * Dialog confirmation handler that tells the preview to finish the panorama, the same call the
 * stitch button makes.
 */
package com.quarirex.photaf.ui.camera;

import android.content.DialogInterface;

final class StitchConfirmListener implements DialogInterface.OnClickListener {
	final NewPanoramaActivity activity;

	StitchConfirmListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.cameraPreview.finishPanorama();
	}
}
