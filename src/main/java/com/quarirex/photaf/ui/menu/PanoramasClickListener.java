/*
 * Opens the saved-panoramas screen from the Load button, making all menu buttons unclickable
 * first; MainMenuActivity.onResume makes them clickable again on return.
 */
package com.quarirex.photaf.ui.menu;

import android.content.Intent;
import android.view.View;

import com.quarirex.photaf.ui.actions.PanoramasActivity;

final class PanoramasClickListener implements View.OnClickListener {

	final MainMenuActivity activity;
	
	PanoramasClickListener(MainMenuActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(View v) {
		activity.setButtonsEnabled(false);

		Intent myIntent = new Intent(activity, PanoramasActivity.class);
		activity.startActivity(myIntent);
	}
}
