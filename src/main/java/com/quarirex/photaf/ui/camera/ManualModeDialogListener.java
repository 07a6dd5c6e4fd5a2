/*
 * Dialog handler that shows dialog 3 when clicked, unless the settings report manual mode.
 */
package com.quarirex.photaf.ui.camera;

import android.content.DialogInterface;

final class ManualModeDialogListener implements DialogInterface.OnClickListener {
	final NewPanoramaActivity activity;

	ManualModeDialogListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (!activity.settings.getManualMode())
			activity.showDialog(3);
	}
}
