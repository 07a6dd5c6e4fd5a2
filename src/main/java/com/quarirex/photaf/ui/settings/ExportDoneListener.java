package com.quarirex.photaf.ui.settings;

import android.content.DialogInterface;

/**
 * Closing the export result dialog needs no further action.
 */
final class ExportDoneListener implements
		DialogInterface.OnClickListener
{
	final ExportTask exportTask;
	ExportDoneListener(ExportTask exportTask)
	{
		this.exportTask = exportTask;
	}
	
    public final void onClick(DialogInterface dialog, int whichButton) 
    {

    }
}
