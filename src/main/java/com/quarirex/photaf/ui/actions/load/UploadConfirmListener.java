/*
 * Handles OK in the upload-name dialog. It stores the typed caption on the fragment and loads the
 * panorama's config into the fragment's angle, coverage and geo fields. It then picks the image to
 * send: the panorama picture first, the HD picture second. If either file exists, a warning dialog
 * follows whose OK starts the upload through UploadStartListener. If neither exists, the
 * fragment's upload error dialog is shown.
 */
package com.quarirex.photaf.ui.actions.load;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.quarirex.photaf.storage.PanoramaFiles;
import obg1.PhotafPro.R;

import java.io.File;

final class UploadConfirmListener implements DialogInterface.OnClickListener {
    final LoadPanoramaActivity activity;
    private final EditText nameField;
    private final String fileName;
    
    UploadConfirmListener(LoadPanoramaActivity loadactivity, EditText editText, String file) {
        activity = loadactivity;
        nameField = editText;
        fileName = file;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.m_Caption = nameField.getText().toString();
        boolean imageExists = true;
        activity.m_UploadFilePath = PanoramaFiles.getPanoramaPicPath(fileName);
        String fileFullPath = PanoramaFiles.getConfigPath(fileName);
        // Config failures are only printed, so the upload can still go ahead with whatever values
        // the fields already held.
        activity.loadFromJsonObject(fileFullPath);
        File file = new File(activity.m_UploadFilePath);
        if (!file.exists()) {
            // Fallback path; m_UploadFilePath ends as the HD path even when that file is missing
            // too.
            activity.m_UploadFilePath = PanoramaFiles.getHdPicPath(fileName);
            file = new File(activity.m_UploadFilePath);
            if (!file.exists()) {
                imageExists = false;
            }
        }
        if (imageExists) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.getActivity());
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(activity.getString(R.string.photaf_dialog_upload_warning_title));
            builder.setMessage(activity.getString(R.string.photaf_dialog_upload_warning));
            builder.setPositiveButton(activity.getString(R.string.photaf_ok), new UploadStartListener(this));
            builder.setNegativeButton(activity.getString(R.string.photaf_cancel), new UploadWarningCancelListener(this));
            builder.show();
        } else {
            activity.getActivity().showDialog(activity.DIALOG_UPLOAD_ERROR);
        }
    }

}
