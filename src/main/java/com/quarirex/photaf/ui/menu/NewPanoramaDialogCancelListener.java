/*
 * Re-enables the menu buttons when Cancel is pressed in the new-panorama dialog, so the menu is
 * usable again.
 */
package com.quarirex.photaf.ui.menu;

import android.content.DialogInterface;

final class NewPanoramaDialogCancelListener implements DialogInterface.OnClickListener {
	
	final MainMenuActivity activity;
	
	NewPanoramaDialogCancelListener(MainMenuActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(DialogInterface di, int whichButton) {
		activity.setButtonsEnabled(true);
	}			
}
