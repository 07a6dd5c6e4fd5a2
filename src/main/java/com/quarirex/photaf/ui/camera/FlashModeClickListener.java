/*
 * Flash button handler that advances the camera's flash mode and shows the matching icon.
 */
package com.quarirex.photaf.ui.camera;

import android.view.View;

import obg1.PhotafPro.R;

final class FlashModeClickListener implements View.OnClickListener {
	final NewPanoramaActivity activity;

	FlashModeClickListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void onClick(View v) {
		try {
			String flashMode = activity.cameraPreview.toggleFlashMode();
			// Any returned value other than auto or on shows the off icon.
			if (flashMode.equals("auto")){
				activity.flashButton.setImageResource(R.drawable.ic_viewfinder_flash_auto);
			}
			else if (flashMode.equals("on")) {
				activity.flashButton.setImageResource(R.drawable.ic_viewfinder_flash_on);
			}
			else {
				activity.flashButton.setImageResource(R.drawable.ic_viewfinder_flash_off);
			}
			activity.flashButton.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
