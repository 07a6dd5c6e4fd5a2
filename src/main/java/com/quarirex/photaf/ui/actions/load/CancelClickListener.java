package com.quarirex.photaf.ui.actions.load;

import android.content.DialogInterface;

/**
 * Click handler that does nothing when pressed.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    final LoadPanoramaActivity activity;

    CancelClickListener(LoadPanoramaActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {

	}
	
}
