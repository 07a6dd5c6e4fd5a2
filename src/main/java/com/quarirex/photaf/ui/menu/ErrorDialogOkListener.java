/*
 * Re-enables the menu buttons when the error dialog's OK button is pressed; they stay unclickable
 * from the failed new-panorama attempt until then.
 */
package com.quarirex.photaf.ui.menu;

import android.content.DialogInterface;

final class ErrorDialogOkListener implements DialogInterface.OnClickListener {
		
	final MainMenuActivity activity;
	
	ErrorDialogOkListener(MainMenuActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setButtonsEnabled(true);			
	}			
}
