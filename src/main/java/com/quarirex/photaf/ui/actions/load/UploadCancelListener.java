/*
 * Click handler that keeps a reference to the load activity, but its empty body means its button
 * runs no code.
 */
package com.quarirex.photaf.ui.actions.load;

import android.content.DialogInterface;

final class UploadCancelListener implements DialogInterface.OnClickListener {
    final LoadPanoramaActivity activity;

    UploadCancelListener(LoadPanoramaActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		
	}
	
}
