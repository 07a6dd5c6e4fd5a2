package com.quarirex.photaf.ui.settings;

import android.content.DialogInterface;

/**
 * OK was chosen: starts the background deletion.
 */
final class ClearPartialConfirmListener implements
		DialogInterface.OnClickListener
{
	final ClearPartialListener clearListener; 
	
	ClearPartialConfirmListener(ClearPartialListener clearListener)
	{
		this.clearListener = clearListener;
	}
	
    public final void onClick(DialogInterface dialog, int whichButton) 
    {
		ClearPartialTask task = new ClearPartialTask(clearListener);
		task.execute();
    }

}
