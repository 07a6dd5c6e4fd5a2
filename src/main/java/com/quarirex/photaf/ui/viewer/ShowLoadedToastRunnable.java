/*
 * Shows a short toast reading the panorama name, a space and the localized loaded message. Any
 * loaded toast from an earlier run is cancelled first. The new toast is kept in
 * photoView.loadedToast so later runs and teardown can cancel it.
 */
package com.quarirex.photaf.ui.viewer;

import android.widget.Toast;

import obg1.PhotafPro.R;

final class ShowLoadedToastRunnable implements Runnable {
	private final String panoramaName;
	final PhotoView photoView;

	ShowLoadedToastRunnable(PhotoView photoView, String panoramaName) {
		this.photoView = photoView;
		this.panoramaName = panoramaName;
	}

	@Override
	public final void run() {
		if (photoView.loadedToast != null) {
			photoView.loadedToast.cancel();
		}
		photoView.loadedToast = Toast.makeText(photoView.context,
				panoramaName
						+ " "
						+ photoView.context
								.getString(R.string.photaf_panorma_loaded),
				Toast.LENGTH_SHORT);
		photoView.loadedToast.show();
	}
}
