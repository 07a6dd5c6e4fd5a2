package com.quarirex.photaf.ui.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.widget.Button;

import obg1.PhotafPro.R;

/**
 * Settings screen that also hosts the clear-partial and export actions, with one shared progress
 * dialog and at most one tracked background task.
 */
public class Preferences extends PreferenceActivity
{
	
	// each dialog given an id to be identified when dismissed
	public final int DIALOG_LOAD 			= 1;
	
    AsyncTask mCurrentTask = null;

	ProgressDialog m_ProgressDialog = null;
	
	private String m_LoadMessage = "";
	
	/**
	 * Interrupts the tracked task; a task already finished has cleared mCurrentTask to null, so
	 * this does nothing then.
	 */
	void cancelCurrentTask()
	{
        if (mCurrentTask != null)
        {
            mCurrentTask.cancel(true);
        }
		
	}
	
	/**
	 * The message must be set before showDialog, because onCreateDialog reads it when it builds
	 * the dialog.
	 */
	public synchronized void createLoadDialog(String message)
	{
		m_LoadMessage = message;
		
		showDialog(DIALOG_LOAD);
	}
	
	public synchronized void setLoadDialogProgress(int progress)
	{
		if (m_ProgressDialog != null)
		{
			m_ProgressDialog.setProgress(progress);
		}
	}
	
	/**
	 * removeDialog rather than dismiss, so the next createLoadDialog builds a fresh dialog with
	 * its new message.
	 */
	public synchronized void hideLoadDialog()
	{
		removeDialog(DIALOG_LOAD);
	}
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        addPreferencesFromResource(R.layout.settings);
	        
			 ListPreference lp = (ListPreference)findPreference("quality");
			 CharSequence[] entries = lp.getEntries();
			 CharSequence[] values = lp.getEntryValues();
			 
			 PhotafSettings ps = new PhotafSettings(this);
				 
			 // Appends the stored camera resolution to each quality entry, e.g. "High -
			 // 3264x2448"; levels with no size stored stay unchanged.
			 for (int i = 0; i < entries.length; i++)
			 {
				 // Assumes every entry value is an integer string; any other value throws here.
				 int curValue = Integer.parseInt(values[i].toString());
				 
				 int curWidth = ps.getCameraResWidth(curValue);
				 int curHeight = ps.getCameraResHeight(curValue);
				 
				 if ( ( curWidth > 0) && (curHeight > 0)) 
					 entries[i] = entries[i] + " - " + curWidth + "x" + curHeight ;
			 }
			 
			 lp.setEntries(entries);


	        
	        findPreference("shutterSound");
	        findPreference("general_category");
	        
	        // Replaces the content view with a layout that must contain the preference list and
	        // both buttons, or findViewById returns null.
	        setContentView(R.layout.more_settings);
	        
	        Button buttonDelete = (Button) findViewById(R.id.ButtonClearPartial);
	        buttonDelete.setOnClickListener(new ClearPartialListener(this));
	        
	        Button buttonExport = (Button) findViewById(R.id.ButtonExport);
	        buttonExport.setOnClickListener(new ExportListener(this));

	     }
	 
	 

	 
	 @Override
	 protected Dialog onCreateDialog(int id)
	 {
	     switch(id)
	     {
	     case DIALOG_LOAD:
	         m_ProgressDialog = new ProgressDialog(this);
	         m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	         m_ProgressDialog.setMessage(m_LoadMessage);
	         // The back key cannot cancel; only the Cancel button stops the task, through
	         // cancelCurrentTask.
	         m_ProgressDialog.setCancelable(false);
	         m_ProgressDialog.setButton(getString(R.string.photaf_cancel), new CancelLoadListener(this));
	         m_ProgressDialog.show();
	         return m_ProgressDialog;
	     default:
	         return super.onCreateDialog(id);
	     }

	    }
	 
}
