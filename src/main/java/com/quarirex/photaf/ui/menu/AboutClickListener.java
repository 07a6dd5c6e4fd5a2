/*
 * Handles the About button: it makes every menu button unclickable, then shows the About dialog,
 * whose OK listener re-enables them.
 */
package com.quarirex.photaf.ui.menu;

import android.view.View;

final class AboutClickListener implements View.OnClickListener {

	final MainMenuActivity activity;
	
	AboutClickListener(MainMenuActivity a) {
		activity = a;
	}
	
	public final void onClick(View v) {
		activity.setButtonsEnabled(false);
		activity.showDialog(activity.DIALOG_ABOUT);
	}
}
