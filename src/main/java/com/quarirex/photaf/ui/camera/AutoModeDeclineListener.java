/*
 * Dialog button handler that switches capture to manual shooting: guidance is set to go right, the
 * preview guide is turned off and the shutter button is shown.
 */
package com.quarirex.photaf.ui.camera;

import android.content.DialogInterface;
import android.view.View;

final class AutoModeDeclineListener implements DialogInterface.OnClickListener {
	final NewPanoramaActivity activity;

	AutoModeDeclineListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}
	public final void onClick(DialogInterface dialog, int which) {
		activity.setDirection(GuidanceDirection.DirectionGoRight);
		activity.cameraPreview.setGuideEnabled(false);
		activity.takePictureButton.setVisibility(View.VISIBLE);
	}
}
