/*
 * Dialog click handler that calls noSavedFiles() on the hosting panoramas activity and skips the
 * call when mPanoramasActivity is null.
 */
package com.quarirex.photaf.ui.actions.load;

import android.content.DialogInterface;

final class NoSavedFilesListener implements DialogInterface.OnClickListener {
    final LoadPanoramaActivity activity;

    NoSavedFilesListener(LoadPanoramaActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if (activity.mPanoramasActivity != null)
		    activity.mPanoramasActivity.noSavedFiles();		
	}
	
}
