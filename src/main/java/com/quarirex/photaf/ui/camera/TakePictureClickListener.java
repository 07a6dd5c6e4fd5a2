/*
 * Shutter button handler that asks the camera preview to take a picture.
 */
package com.quarirex.photaf.ui.camera;

import android.view.View;

final class TakePictureClickListener implements View.OnClickListener {
	TakePictureClickListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.cameraPreview.takePicture();
	}

	final NewPanoramaActivity activity;
}
