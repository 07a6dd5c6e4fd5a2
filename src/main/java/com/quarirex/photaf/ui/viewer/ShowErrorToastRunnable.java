package com.quarirex.photaf.ui.viewer;

import android.widget.Toast;

import obg1.PhotafPro.R;

final class ShowErrorToastRunnable implements Runnable {
	private final String panoramaName;
	final PhotoView photoView;

	ShowErrorToastRunnable(PhotoView photoView, String panoramaName) {
		this.photoView = photoView;
		this.panoramaName = panoramaName;
	}

	@Override
	public final void run() {
		// Cancelling the previous toast first keeps error messages from queuing up behind each
		// other.
		if (photoView.errorToast != null) {
			photoView.errorToast.cancel();
		}
		// Message is the localized error prefix, which ends in a separator, then the panorama name.
		photoView.errorToast = Toast
				.makeText(
						photoView.context,
						photoView.context
								.getString(R.string.photaf_panorma_error_loaded)
								+ panoramaName, Toast.LENGTH_SHORT);
		photoView.errorToast.show();
	}
}
