/*
 * Sends a saved panorama to an upload server as a multipart POST and reports whether the server
 * accepted it. uploadFile builds the request from the file, the caption, an optional longitude and
 * latitude, and the app's package name and version code. It then reads the reply as JSON and takes
 * its id field. The result is true only when a reply body parses with a non-negative id and an
 * error_msg field. A caller that passes an IntHolder also gets the id back, or -1.
 */
package com.quarirex.photaf.ui.actions.upload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

import obg1.PhotafPro.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PanoramaUploader {
    /**
     * Out-parameter for the id the server returns, where -1 means none.
     */
    public static class IntHolder {
        public int value = -1;
    }

    public boolean uploadFile(String uploadFilePath, String caption, boolean geoPointValid,
                              double longitude, double latitude, Context context, IntHolder idHolder) {

        boolean success = false;

        // The id stays -1 unless the server returns a valid one
        if (idHolder != null)
            idHolder.value = -1;

        File f = new File(uploadFilePath);
        HttpClient httpClient = null;
        try {
            // A missing file skips the request entirely, and false is returned.
            if (f.exists()) {
                httpClient = new DefaultHttpClient();

                HttpPost postRequest = new HttpPost(
                        "https://uploads.example/admin/uploader_new.php");

                FileBody imageBody = new FileBody(f);

                // Browser-compatible mode lays out the parts the way an HTML form post does.
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                reqEntity.addPart("uploadedfile", imageBody);

                reqEntity.addPart("caption", new StringBody(caption));

                if (geoPointValid) {
                    // Double.toString can produce scientific notation: a longitude of 0.0001 is
                    // sent as "1.0E-4" and 12.5 as "12.5".
                    reqEntity.addPart("longitude", new StringBody(Double.toString(longitude)));
                    reqEntity.addPart("latitude", new StringBody(Double.toString(latitude)));
                }

                // The package name comes from the generated R class, and the same name is then
                // used to look up the installed version code.
                String packageName = R.class.getPackage().getName();
                reqEntity.addPart("packageName", new StringBody(packageName));

                PackageManager pm = context.getPackageManager();
                // If no package has this name, the lookup throws and the outer catch turns that
                // into false.
                PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
                int versionCode = pInfo.versionCode;
                reqEntity.addPart("versionCode", new StringBody(Integer.toString(versionCode)));

                postRequest.setEntity(reqEntity);
                // This is a blocking network call, and UploadTask runs it from doInBackground.
                HttpResponse response = httpClient.execute(postRequest);

                HttpEntity resEntity = response.getEntity();

                if (resEntity != null) {
                    String responseStr = EntityUtils.toString(resEntity);
                    Log.v("Photaf", "RESPONSE: " + responseStr);
                    // Set before parsing, so the JSON checks below can only clear it.
                    success = true;
                    try {
                        JSONObject jsonResp = new JSONObject(responseStr);
                        int id = jsonResp.getInt("id");
                        // Any negative id becomes -1 and marks failure: a reply id of -5 is stored
                        // as -1.
                        if (id < 0) {
                            id = -1;
                            success = false;
                        }
                        if (idHolder != null)
                            idHolder.value = id;
                        // getString throws when error_msg is absent, and the catch below then
                        // turns the result into false even after a valid id has been written to
                        // idHolder.
                        Log.d("Photaf", "Error Message is:"
                                + jsonResp.getString("error_msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        success = false;
                    }
                    resEntity.consumeContent();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the client's connections after both normal returns and caught exceptions.
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }
        return success;
    }
}
