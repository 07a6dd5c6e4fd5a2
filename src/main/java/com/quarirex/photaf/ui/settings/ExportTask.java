package com.quarirex.photaf.ui.settings;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.quarirex.photaf.storage.PanoramaFiles;
import obg1.PhotafPro.R;

/**
 * Runs the export in the background; PanoramaFiles.export receives this task and the activity.
 */
final class ExportTask extends AsyncTask<String, Integer, Boolean>
{
	final ExportListener exportListener;

	ExportTask(ExportListener parentListener)
	{
		this.exportListener = parentListener;
	}

	@Override
	protected final Boolean doInBackground(String... unused)
	{
		PanoramaFiles.exportFilesToGallery(this, exportListener.preferences);
		return true;
	}

	@Override
	protected final void onPostExecute(Boolean unused)
	{
		super.onPostExecute(unused);
		exportListener.preferences.hideLoadDialog();

		// Cleared before the result dialog, so a later Cancel press does nothing.
		exportListener.preferences.mCurrentTask = null;

		// A cancelled export shows no completion message.
		if (! this.isCancelled())
		{

			AlertDialog.Builder builder = new AlertDialog.Builder(exportListener.preferences);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(exportListener.preferences.getString(R.string.photaf_dialog_export_title));
			builder.setMessage(String.format(exportListener.preferences.getString(R.string.photaf_dialog_export), PanoramaFiles.getPicturesFolder()));
			builder.setPositiveButton(exportListener.preferences.getString(R.string.photaf_ok), new ExportDoneListener(this));
			builder.show();
		}
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();

		// Registered before the dialog appears, so Cancel can interrupt this task.
		exportListener.preferences.mCurrentTask = this;

		exportListener.preferences.createLoadDialog(exportListener.preferences.getApplicationContext().getString(R.string.photaf_exporting));
	}
}
