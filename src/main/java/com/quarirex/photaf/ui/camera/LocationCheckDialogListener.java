/*
 * Dialog handler that starts location updates, then checks the GPS provider. If the provider is
 * disabled, it shows dialog 4 and clears gpsEnabled.
 */
package com.quarirex.photaf.ui.camera;

import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;

final class LocationCheckDialogListener implements DialogInterface.OnClickListener {
	final NewPanoramaActivity activity;

	LocationCheckDialogListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.cameraPreview.startLocationUpdates();
		LocationManager locationManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			activity.showDialog(4);
			activity.gpsEnabled = false;
		}
		// Because the flag was just cleared, dialog 3 never follows dialog 4. Dialog 3 requires
		// gpsEnabled to be true and manual mode off.
		if (activity.gpsEnabled && !activity.settings.getManualMode()) {
			activity.showDialog(3);
		}
	}
}
