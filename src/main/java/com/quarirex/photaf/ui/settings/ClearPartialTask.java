package com.quarirex.photaf.ui.settings;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.quarirex.photaf.storage.PanoramaFiles;
import obg1.PhotafPro.R;

import java.io.File;

/**
 * Deletes partial panorama files 0..29 in every panorama folder, off the UI thread.
 */
final class ClearPartialTask extends AsyncTask<String, Integer, Boolean>
{
	final ClearPartialListener parentListener;
	
	ClearPartialTask(ClearPartialListener parentListener)
	{
		this.parentListener = parentListener;
	}
	
	@Override
	protected final Boolean doInBackground(String... unused)
	{
		for (String folderName : PanoramaFiles.listPanoramaFolders())
		{
			// Cancellation is checked only between folders, so a folder that has started is
			// always finished.
			if (this.isCancelled())
				break;
			
			for (int i = 0; i < 30; i++)
			{
				File file = new File(PanoramaFiles.getPicFilePath(folderName, i));
				
				// The delete result is ignored; files that cannot be deleted stay, and the task
				// still reports true.
				if (file.exists())
					file.delete();
			}			
		}
		
		return true;
	}
	
	@Override 
    protected final void onPostExecute(Boolean unused)
	{
		super.onPostExecute(unused);
		// The done dialog is shown even when some deletions failed.
		parentListener.preferences.hideLoadDialog();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(parentListener.preferences);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(parentListener.preferences.getString(R.string.photaf_dialog_clear_partial_done_title));
        builder.setMessage(parentListener.preferences.getString(R.string.photaf_dialog_clear_done_partial));
        builder.setPositiveButton(parentListener.preferences.getString(R.string.photaf_ok), new ClearPartialDoneListener(this));      
		builder.show();
		
		parentListener.preferences.mCurrentTask = null;
	}
	
	@Override
    protected final void onPreExecute()
	{
		super.onPreExecute();
		
		// Registers itself before showing the dialog, so the Cancel button can reach this task.
		parentListener.preferences.mCurrentTask = this;
		
		parentListener.preferences.createLoadDialog(parentListener.preferences.getApplicationContext().getString(R.string.photaf_clearing_partial));
	}
}
