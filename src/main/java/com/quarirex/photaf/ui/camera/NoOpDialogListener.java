/*
 * Dialog button handler that does nothing, so a click only triggers the dialog's default
 * dismissal.
 */
package com.quarirex.photaf.ui.camera;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	final NewPanoramaActivity activity;

	NoOpDialogListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
	}
}
