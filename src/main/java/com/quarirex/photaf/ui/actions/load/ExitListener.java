/*
 * Dialog click handler that finishes the hosting panoramas activity, and does nothing when the
 * load activity's mPanoramasActivity is null.
 */
package com.quarirex.photaf.ui.actions.load;

import android.content.DialogInterface;

final class ExitListener implements DialogInterface.OnClickListener {
    final LoadPanoramaActivity activity;

    ExitListener(LoadPanoramaActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {

        if (activity.mPanoramasActivity != null)
    		activity.mPanoramasActivity.finish();
		
	}
	
}
