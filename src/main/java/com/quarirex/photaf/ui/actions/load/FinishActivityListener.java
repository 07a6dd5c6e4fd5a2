/*
 * Dialog click handler that finishes the Android activity returned by getActivity(), whichever
 * button was pressed.
 */
package com.quarirex.photaf.ui.actions.load;

import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {
    final LoadPanoramaActivity activity;

    FinishActivityListener(LoadPanoramaActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		activity.getActivity().finish();
	}
	
}
