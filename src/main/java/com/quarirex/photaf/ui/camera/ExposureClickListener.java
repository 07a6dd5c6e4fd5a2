/*
 * Click handler that asks the activity to show managed dialog 6.
 */
package com.quarirex.photaf.ui.camera;

import android.view.View;

final class ExposureClickListener implements View.OnClickListener {
	final NewPanoramaActivity activity;

	ExposureClickListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.showDialog(6);
	}
}
