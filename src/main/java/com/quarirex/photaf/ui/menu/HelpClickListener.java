/*
 * Opens the help screen, making all menu buttons unclickable first so a second tap cannot start
 * another screen; MainMenuActivity.onResume re-enables them on return.
 */
package com.quarirex.photaf.ui.menu;

import android.content.Intent;
import android.view.View;

import com.quarirex.photaf.ui.help.HelpActivity;

final class HelpClickListener implements View.OnClickListener {

	final MainMenuActivity activity;
	
	HelpClickListener(MainMenuActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(View v) {
		activity.setButtonsEnabled(false);
		Intent myIntent = new Intent(activity, HelpActivity.class);
		activity.startActivity(myIntent); 
	}
}
