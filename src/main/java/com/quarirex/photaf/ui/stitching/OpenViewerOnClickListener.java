/*
 * OK button of the stitch-complete dialog; it opens the viewer, which also finishes the stitching
 * screen.
 */
package com.quarirex.photaf.ui.stitching;

import android.content.DialogInterface;

final class OpenViewerOnClickListener implements DialogInterface.OnClickListener {
	final StitchPanoramaActivity activity;

	OpenViewerOnClickListener(StitchPanoramaActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.openViewer();
	}
}
