/*
 * Dialog button handler that, when clicked, points the activity's guidance at the target and then
 * turns on the camera preview's guide overlay.
 */
package com.quarirex.photaf.ui.camera;

import android.content.DialogInterface;

final class AutoModeAcceptListener implements DialogInterface.OnClickListener {
	private final NewPanoramaActivity activity;

	AutoModeAcceptListener(NewPanoramaActivity newpanoramaactivity) {
		activity = newpanoramaactivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.setDirection(GuidanceDirection.DirectionOnTarget);
		activity.cameraPreview.setGuideEnabled(true);
	}
}
