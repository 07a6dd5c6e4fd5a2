/*
 * Button handler for the rename error dialog; it does nothing, so the click only closes the
 * dialog.
 */
package com.quarirex.photaf.ui.stitching;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

	final StitchPanoramaActivity	activity;

	DismissListener(final StitchPanoramaActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

}
