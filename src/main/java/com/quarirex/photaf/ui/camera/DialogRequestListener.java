package com.quarirex.photaf.ui.camera;

import android.view.View;

/**
 * Opens the activity's dialog with id 6.
 */
final class DialogRequestListener implements View.OnClickListener {
	final NewPanoramaActivity activity;

	DialogRequestListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.showDialog(6);
	}
}
