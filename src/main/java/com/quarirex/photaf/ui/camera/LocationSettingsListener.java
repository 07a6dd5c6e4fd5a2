/*
 * Dialog button handler that opens the system location source settings screen with
 * startActivityForResult and request code 10, so the activity receives a result with that code
 * when the user comes back.
 */
package com.quarirex.photaf.ui.camera;

import android.content.DialogInterface;
import android.content.Intent;

final class LocationSettingsListener implements DialogInterface.OnClickListener {
	private final NewPanoramaActivity activity;

	LocationSettingsListener(NewPanoramaActivity newpanoramaactivity) {
		activity = newpanoramaactivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		final Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		activity.startActivityForResult(intent, 10);
	}
}
