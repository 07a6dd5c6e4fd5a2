package com.quarirex.photaf.ui.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Accepting the rating opens the app's page in the market.
 */
final class RateYesListener implements DialogInterface.OnClickListener {
		
	final MainMenuActivity activity;
	
	RateYesListener(MainMenuActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The package name is read at run time, so the link follows whatever id the app is
		// installed under.
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
	}			
}
