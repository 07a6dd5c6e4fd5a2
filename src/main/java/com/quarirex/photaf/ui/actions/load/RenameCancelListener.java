/*
 * Click handler that holds the load activity yet has an empty body, so its button changes nothing.
 */
package com.quarirex.photaf.ui.actions.load;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnClickListener {
    final LoadPanoramaActivity activity;

    RenameCancelListener(LoadPanoramaActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {

	}
	
}
