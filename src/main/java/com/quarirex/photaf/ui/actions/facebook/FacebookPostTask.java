/*
 * Background task that gets a gallery id for the chosen panorama, builds the parameters of a feed
 * post pointing at that gallery entry, and then hands them to m_FaceBook with a
 * FacebookPostListener on the UI thread. The id is either parsed from m_Filename or obtained by
 * uploading through PanoramaUploader. onPreExecute clears postParams and opens the activity's load
 * dialog. doInBackground steps progress from 0 to 100, and onProgressUpdate pushes each value into
 * that dialog. onPostExecute hides the dialog and either sends the post or shows
 * DIALOG_POST_ERROR. uploadSucceeded and postParams are written on the worker thread and read in
 * onPostExecute, so they carry the result between the threads.
 */
package com.quarirex.photaf.ui.actions.facebook;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.quarirex.photaf.storage.PanoramaFiles;
import com.quarirex.photaf.ui.actions.upload.PanoramaUploader;
import obg1.PhotafPro.R;

import java.io.IOException;
import java.net.MalformedURLException;

final class FacebookPostTask extends AsyncTask {
    final FacebookActivity activity;
    /**
     * Ends true only when a gallery id was obtained and postParams was filled; false sends
     * onPostExecute to the error dialog.
     */
    protected boolean uploadSucceeded;
    Bundle postParams;

    private FacebookPostTask(FacebookActivity facebookactivity) {
        uploadSucceeded = false;
        postParams = null;
        activity = facebookactivity;
    }

    /**
     * The byte argument is ignored; it only gives callers a non-private constructor next to the
     * private one.
     */
    FacebookPostTask(FacebookActivity facebookactivity, byte unused) {
        this(facebookactivity);
    }

    /**
     * aparam[0] is only logged. aresults[0] receives m_FaceBook.a("me") and stays null if that
     * throws MalformedURLException or IOException. aresults[1] is set only on failure.
     */
    private String[] uploadAndBuildPost(String... aparam) {
        String[] aresults = new String[2];
        Log.d("FacebookActivity", "Non-Main Thread: processing " + aparam[0]);
        publishProgress(new Integer[] {
            Integer.valueOf(0)
        });
        try {
            aresults[0] = activity.m_FaceBook.a("me");
        } catch (MalformedURLException malformedurlexception) {
            malformedurlexception.printStackTrace();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        Log.d("FacebookActivity", String.valueOf(aresults[0]));
        publishProgress(new Integer[] {
            Integer.valueOf(10)
        });
        publishProgress(new Integer[] {
            Integer.valueOf(20)
        });
        // -1 marks "no gallery id"; the check further down turns it into failure even when the
        // upload itself reported success.
        int galleryId = -1;
        if (activity.m_WebView) {
            // m_Filename is taken as the gallery id itself, e.g. "1234" gives 1234, and nothing is
            // uploaded on this path.
            galleryId = Integer.parseInt(activity.m_Filename);
            uploadSucceeded = true;
        } else {
            try {
                PanoramaUploader panoramauploader = new PanoramaUploader();
                String s = PanoramaFiles.getPanoramaPicPath(activity.m_Filename);
                PanoramaUploader.IntHolder intholder = new PanoramaUploader.IntHolder();
                // The uploader's return value becomes uploadSucceeded, and the id comes back
                // through intholder. Any exception from the upload counts as failure.
                uploadSucceeded = panoramauploader.uploadFile(s, activity.m_Filename, false, 0, 0, activity, intholder);
                galleryId = intholder.value;
            } catch (Exception exception) {
                uploadSucceeded = false;
            }
        }
        if (!uploadSucceeded) {
            aresults[1] = "Bah!!";
        } else {
            publishProgress(new Integer[] {
                Integer.valueOf(30)
            });
            publishProgress(new Integer[] {
                Integer.valueOf(40)
            });
            // An upload that reports success but yields no id still ends as failure, and
            // postParams stays null.
            if (galleryId == -1) {
                uploadSucceeded = false;
                aresults[1] = "Bah!!";
            } else {
                publishProgress(new Integer[] {
                    Integer.valueOf(50)
                });
                publishProgress(new Integer[] {
                    Integer.valueOf(60)
                });
                postParams = new Bundle();
                // The value returned by m_FaceBook.b() is sent under the access_token key.
                postParams.putString("access_token",activity.m_FaceBook.b());
                // Items that already have a gallery id are titled with m_Caption; freshly uploaded
                // ones use the file name.
                if (activity.m_WebView) {
                    postParams.putString("name", activity.m_Caption);
                } else {
                    postParams.putString("name", activity.m_Filename);
                }
                // The link, picture and source entries all embed galleryId; e.g. id 57 points the
                // picture at gallery/57.jpg.
                postParams.putString("link", "http://www.panorama-gallery.example/index.php?PanoramaId=" + galleryId);
                postParams.putString("caption", "http://www.panorama-gallery.example");
                postParams.putString("description",
                        "Taken with Photaf THD Panorama for Android");
                postParams.putString("picture", "http://www.panorama-gallery.example/gallery/" + galleryId + ".jpg");
                postParams.putString("source",
                        "http://www.panorama-gallery.example/panorama.swf?panoSrc=http://www.panorama-gallery.example/thumb_pano.php?url=gallery/"
                                + galleryId + ".jpg&sharpen=1");
                publishProgress(new Integer[] {
                    Integer.valueOf(70)
                });
                publishProgress(new Integer[] {
                    Integer.valueOf(80)
                });
                publishProgress(new Integer[] {
                    Integer.valueOf(90)
                });
                // Reaching this line is the only way uploadSucceeded ends true, so postParams is
                // never null when onPostExecute posts.
                uploadSucceeded = true;
                publishProgress(new Integer[] {
                    Integer.valueOf(100)
                });
            }
        }
        return aresults;
    }
    
    protected final Object doInBackground(Object... params) {
    // The varargs are cast to String[] for uploadAndBuildPost; its returned array is the object
    // passed to onPostExecute.
    return uploadAndBuildPost((String[])params);
    }

    protected final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        // A cancelled task sends nothing and leaves the dialog alone.
        if (!isCancelled()) {
            activity.hideLoadDialog();
            if (uploadSucceeded) {
                // The post is sent from the UI thread with the activity as context; its outcome
                // arrives in FacebookPostListener.
                activity.m_FaceBook.a(activity, "feed", postParams,
                        new FacebookPostListener(this));
            } else {
                // The same error dialog that FacebookPostListener shows on failure.
                activity.showDialog(FacebookActivity.DIALOG_POST_ERROR);
            }
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        // postParams stays null unless the background step reaches the post-building stage.
        postParams = null;
        activity.createLoadDialog(activity
                .getString(R.string.photaf_uploading));
    }

    protected final void onProgressUpdate(Object progressValues[]) {
        // Each publishProgress call passes a single Integer, so only the first element is read;
        // the dialog message stays m_LoadMessage.
        Integer progress[] = (Integer[]) progressValues;
        Log.d("FacebookTest", "Wall post progress: " + progress[0] + "%");
        activity.setLoadDialogProgress(progress[0].intValue(),
                activity.m_LoadMessage);
    }
}
