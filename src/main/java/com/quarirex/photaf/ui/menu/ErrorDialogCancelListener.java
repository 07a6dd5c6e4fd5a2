/*
 * Re-enables the menu buttons when the error dialog is cancelled, for example with Back, after a
 * failed new-panorama attempt left them disabled.
 */
package com.quarirex.photaf.ui.menu;

import android.content.DialogInterface;

final class ErrorDialogCancelListener implements DialogInterface.OnCancelListener {

	final MainMenuActivity activity;
	
	ErrorDialogCancelListener(MainMenuActivity a) {
		activity = a;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.setButtonsEnabled(true);
	}
}
