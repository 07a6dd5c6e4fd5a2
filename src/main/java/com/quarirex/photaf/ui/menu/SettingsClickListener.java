/*
 * Opens the preferences screen, making all menu buttons unclickable first so a second tap cannot
 * start another screen; onResume re-enables them on return.
 */
package com.quarirex.photaf.ui.menu;

import android.content.Intent;
import android.view.View;

import com.quarirex.photaf.ui.settings.Preferences;

final class SettingsClickListener implements View.OnClickListener {

	final MainMenuActivity activity;
	
	SettingsClickListener(MainMenuActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(View v) {
		activity.setButtonsEnabled(false);
		
		Intent myIntent = new Intent(activity, Preferences.class);
		activity.startActivity(myIntent);
	}
}
