/*
 * Re-enables the menu buttons when the About dialog is cancelled, undoing the disable done by
 * AboutClickListener.
 */
package com.quarirex.photaf.ui.menu;

import android.content.DialogInterface;

final class AboutDialogCancelListener implements DialogInterface.OnCancelListener {

	final MainMenuActivity activity;
	
	AboutDialogCancelListener(MainMenuActivity a) {
		activity = a;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.setButtonsEnabled(true);
	}
}
