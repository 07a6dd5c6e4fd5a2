/*
 * Click handler that stores an UploadConfirmListener but has an empty body, so its button runs no
 * code and the stored listener goes unused.
 */
package com.quarirex.photaf.ui.actions.load;

import android.content.DialogInterface;

final class UploadWarningCancelListener implements DialogInterface.OnClickListener {
    final UploadConfirmListener confirmListener;

    UploadWarningCancelListener(UploadConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {

	}
	
}
