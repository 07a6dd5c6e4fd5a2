package com.quarirex.photaf.ui.settings;

import android.content.DialogInterface;

/**
 * Cancel button of the shared progress dialog; it cancels whichever task is tracked at the moment.
 */
final class CancelLoadListener implements DialogInterface.OnClickListener
{
	final Preferences preferences;
	CancelLoadListener(Preferences preferences)
	{
		this.preferences = preferences;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		preferences.cancelCurrentTask();
	}
}
