package com.quarirex.photaf.ui.settings;

import android.view.View;

/**
 * Starts the export at once, with no confirmation.
 */
final class ExportListener implements View.OnClickListener
{
	final Preferences preferences;
	
	ExportListener(Preferences preferences)
	{
		this.preferences = preferences;
	}
	
	@Override
	public final void onClick(View v)
	{

		ExportTask task = new ExportTask(this);
		task.execute();
	}
}
