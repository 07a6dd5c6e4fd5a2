package com.quarirex.photaf.ui.settings;

import android.content.DialogInterface;

/**
 * Cancel only closes the confirmation dialog; nothing has started yet.
 */
final class ClearPartialCancelListener implements
		DialogInterface.OnClickListener
{
	final ClearPartialListener clearListener;
	
	ClearPartialCancelListener(ClearPartialListener clearListener)
	{
		this.clearListener = clearListener;
	}
	
    public final void onClick(DialogInterface dialog, int whichButton) 
    {

    }
}
