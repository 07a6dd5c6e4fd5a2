/*
 * Dialog button handler that cancels the dialog whose button was clicked.
 */
package com.quarirex.photaf.ui.viewer;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final ViewPanoramaActivity activity;

	CancelDialogListener(ViewPanoramaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
