package com.quarirex.photaf.ui.settings;

import android.app.AlertDialog;
import android.view.View;

import obg1.PhotafPro.R;

/**
 * Asks for confirmation before deleting partial panorama files.
 */
final class ClearPartialListener implements View.OnClickListener
{
	final Preferences preferences;
	
	ClearPartialListener(Preferences preferences)
	{
		this.preferences = preferences;
	}
	
	@Override
	public final void onClick(View v)
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(preferences);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(preferences.getString(R.string.photaf_dialog_clear_partial_title));
        builder.setMessage(preferences.getString(R.string.photaf_dialog_clear_partial));
        builder.setPositiveButton(preferences.getString(R.string.photaf_ok), new ClearPartialConfirmListener(this));
        builder.setNegativeButton(preferences.getString(R.string.photaf_cancel), new ClearPartialCancelListener(this)); 
		builder.show();
	}
}
