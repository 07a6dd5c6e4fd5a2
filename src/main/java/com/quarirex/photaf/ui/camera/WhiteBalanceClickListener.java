/*
 * Button handler that asks the camera preview to cycle its white balance setting.
 */
package com.quarirex.photaf.ui.camera;

import android.view.View;

final class WhiteBalanceClickListener implements View.OnClickListener {
	final NewPanoramaActivity activity;

	WhiteBalanceClickListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.cameraPreview.cycleWhiteBalance();
	}
}
