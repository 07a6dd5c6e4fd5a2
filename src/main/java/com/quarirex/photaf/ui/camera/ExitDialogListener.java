/*
 * Exit confirmation handler: deletes the panorama folder when a file name is set, cancels any
 * stitching and closes the activity.
 */
package com.quarirex.photaf.ui.camera;

import android.content.DialogInterface;

import com.quarirex.photaf.storage.PanoramaFiles;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	final NewPanoramaActivity activity;

	ExitDialogListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Skipped for an empty name, so deleteFolder is never called with one.
		if (!activity.fileName.equals(""))
		{
			PanoramaFiles.deleteFolder(activity.fileName);
		}
		
		activity.cameraPreview.cancelStitching();
		activity.finish();
	}
}
