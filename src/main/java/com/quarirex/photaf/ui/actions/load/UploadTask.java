/*
 * Uploads the panorama named in the activity's upload fields on a background thread, framed by an
 * upload dialog. onPreExecute opens the dialog. doInBackground passes the path, caption, geo point
 * and Android activity to PanoramaUploader and records whether the upload succeeded. onPostExecute
 * then hides the dialog and shows the success or the error dialog.
 */
package com.quarirex.photaf.ui.actions.load;

import android.os.AsyncTask;

import com.quarirex.photaf.ui.actions.upload.PanoramaUploader;
import obg1.PhotafPro.R;

final class UploadTask extends AsyncTask<Object, Object, Object> {
    final LoadPanoramaActivity activity;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background work ends.
     */
    boolean uploadSucceeded = false;

    private UploadTask(LoadPanoramaActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored, and this constructor only forwards to the private one.
     */
    UploadTask(LoadPanoramaActivity activity, byte unused) {
        this(activity);
    }

    protected Object doInBackground(Object... objects) {
        try {
            PanoramaUploader uploader = new PanoramaUploader();

            // No id holder is passed, so the id the server returns is not kept.
            this.uploadSucceeded = uploader.uploadFile(activity.m_UploadFilePath,
                    activity.m_Caption,
                    activity.m_HasGeoPoint,
                    activity.m_Longitude,
                    activity.m_Latitude,
                    activity.getActivity(),
                    null
            );
        } catch (Exception ex) {
            // Any exception from the uploader counts as a failure, so the error dialog follows.
            this.uploadSucceeded = false;
        }
       return null;
    }

    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        activity.hideUploadDialog();

        if (this.uploadSucceeded)
            activity.getActivity().showDialog(activity.DIALOG_UPLOAD_SUCCESS);
        else
            activity.getActivity().showDialog(activity.DIALOG_UPLOAD_ERROR);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.createUploadDialog(activity.getString(R.string.photaf_uploading));
    }
}
