/*
 * Dialog button handler for declining a prompt: unless the activity's settings report manual mode,
 * it goes on to open the activity's dialog with id 3.
 */
package com.quarirex.photaf.ui.camera;

import android.content.DialogInterface;

final class GpsPromptDeclineListener implements DialogInterface.OnClickListener {
	private final NewPanoramaActivity activity;

	GpsPromptDeclineListener(NewPanoramaActivity newpanoramaactivity) {
		activity = newpanoramaactivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (!activity.settings.getManualMode()) {
			activity.showDialog(3);
		}
	}
}
