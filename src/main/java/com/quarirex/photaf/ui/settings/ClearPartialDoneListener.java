package com.quarirex.photaf.ui.settings;

import android.content.DialogInterface;

/**
 * Closing the done dialog needs no further action.
 */
final class ClearPartialDoneListener implements
		DialogInterface.OnClickListener
{
	final ClearPartialTask clearTask;
	ClearPartialDoneListener(ClearPartialTask clearTask)
	{
		this.clearTask = clearTask;
	}
	
    public final void onClick(DialogInterface dialog, int whichButton) 
    {

    }
}
