/*
 * Starts a fresh UploadTask for the fragment held by the UploadConfirmListener each time OK is
 * pressed, executing it with three null arguments.
 */
package com.quarirex.photaf.ui.actions.load;

import android.content.DialogInterface;

final class UploadStartListener implements DialogInterface.OnClickListener {
    final UploadConfirmListener confirmListener;

    UploadStartListener(UploadConfirmListener uploadconfirmlistener) {
        confirmListener = uploadconfirmlistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        new UploadTask(confirmListener.activity, (byte)0).execute(null, null, null);
    }

}
