package com.quarirex.photaf.ui.actions.load;

import android.content.DialogInterface;

/**
 * Click handler that does nothing when pressed.
 */
final class ActivityCancelListener implements DialogInterface.OnClickListener {
    final LoadPanoramaActivity activity;

    ActivityCancelListener(LoadPanoramaActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {

	}
	
}
