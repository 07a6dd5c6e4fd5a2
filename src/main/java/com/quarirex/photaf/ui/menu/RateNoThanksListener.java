/*
 * Handler for the rate prompt's no-thanks button; the click does nothing beyond closing the
 * dialog.
 */
package com.quarirex.photaf.ui.menu;

import android.content.DialogInterface;

final class RateNoThanksListener implements DialogInterface.OnClickListener {
		
	final MainMenuActivity activity;
	
	RateNoThanksListener(MainMenuActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}			
}
