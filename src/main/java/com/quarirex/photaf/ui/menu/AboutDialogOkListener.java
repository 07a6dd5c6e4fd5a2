/*
 * Re-enables the menu buttons when the About dialog's OK button is pressed, undoing the disable
 * done when it was opened.
 */
package com.quarirex.photaf.ui.menu;

import android.content.DialogInterface;

final class AboutDialogOkListener implements DialogInterface.OnClickListener {
	
	final MainMenuActivity activity;
	
	AboutDialogOkListener(MainMenuActivity a) {
		activity = a;
	} 
				
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setButtonsEnabled(true);
	}			
}
