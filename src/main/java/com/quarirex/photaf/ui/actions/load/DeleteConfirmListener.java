package com.quarirex.photaf.ui.actions.load;

import android.content.DialogInterface;

/**
 * Click handler that starts deleting one panorama file, given by its stored path.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final LoadPanoramaActivity activity;
    private final String path;

    DeleteConfirmListener(LoadPanoramaActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {

        // Delete the file in the background while a progress dialog is shown
        new DeleteFilesTask(this).execute(new String[]{this.path});
		
	}
	
}
