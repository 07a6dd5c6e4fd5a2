package com.quarirex.photaf.ui.actions.load;

import android.content.DialogInterface;

/**
 * Click handler that does nothing when pressed, so the dialog simply closes.
 */
final class DismissActivityListener implements DialogInterface.OnClickListener {
    final UploadConfirmListener activity;

    DismissActivityListener(UploadConfirmListener activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {

	}
	
}
