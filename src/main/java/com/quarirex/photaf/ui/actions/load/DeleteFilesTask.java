/*
 * Deletes one saved panorama folder off the UI thread and refreshes the owning activity
 * afterwards. onPreExecute opens a progress dialog, doInBackground deletes the folder named by the
 * first argument while reporting 0, 50 and 100, and onPostExecute hides the dialog, rechecks for
 * saved files and rebuilds the list. Every activity call goes through the confirm listener that
 * started the task.
 */
package com.quarirex.photaf.ui.actions.load;

import android.content.Context;
import android.os.AsyncTask;

import com.quarirex.photaf.storage.PanoramaFiles;
import obg1.PhotafPro.R;

final class DeleteFilesTask extends AsyncTask<Object,Object,Boolean> {
    final DeleteConfirmListener owner;

    DeleteFilesTask(DeleteConfirmListener owner) {
        this.owner = owner;
    }

    private boolean deleteFiles(String... params) {
        try {
            int progress = 0;
            publishProgress(new Integer[]{progress});

            PanoramaFiles.deleteFolder(params[0]);
            progress = 50;
            publishProgress(new Integer[]{progress});
            // Holds the dialog at 50 for half a second before it jumps to 100.
            Thread.sleep(500);
            progress = 100;
            publishProgress(new Integer[]{progress});
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }

        return true;
    }

    protected Boolean doInBackground(Object... objects) {
        // The cast works because DeleteConfirmListener hands execute a String[], which reaches
        // this method as that same array; only its first element is read.
        return deleteFiles((String[]) objects);
    }

    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        owner.activity.hideLoadDialog();
        owner.activity.checkIfNoSavedFiles();
        owner.activity.populateListView();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Context context = owner.activity.getActivity().getApplicationContext();
        owner.activity.createLoadDialog(context.getString(R.string.photaf_deleting_images));
    }

    @Override
    protected void onProgressUpdate(Object... objects) {
        Integer[] params = (Integer[]) objects;
        super.onProgressUpdate(params);
        int progress = params[0];
        owner.activity.setLoadDialogProgress(progress);
    }
}
