/*
 * Cancel button of the rename dialog; it keeps the current folder name and opens the viewer.
 */
package com.quarirex.photaf.ui.stitching;

import android.content.DialogInterface;

final class CancelRenameListener implements DialogInterface.OnClickListener {
	final StitchPanoramaActivity activity;

	CancelRenameListener(StitchPanoramaActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.openViewer();
	}
}
