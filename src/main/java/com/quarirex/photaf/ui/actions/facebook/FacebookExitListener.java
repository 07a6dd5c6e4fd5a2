/*
 * Dialog click handler that finishes the FacebookActivity passed to its constructor, whatever the
 * dialog or button index.
 */
package com.quarirex.photaf.ui.actions.facebook;

import android.content.DialogInterface;

final class FacebookExitListener implements DialogInterface.OnClickListener {
    final FacebookActivity activity;

    FacebookExitListener(FacebookActivity facebookactivity) {
        activity = facebookactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}
