/*
 * Closes the FacebookActivity given to the constructor when the dialog button this handler is
 * attached to is pressed; the dialog and the button index are ignored.
 */
package com.quarirex.photaf.ui.actions.facebook;

import android.content.DialogInterface;

final class FacebookCancelListener implements DialogInterface.OnClickListener {
    final FacebookActivity activity;

    FacebookCancelListener(FacebookActivity facebookactivity) {
        activity = facebookactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }

}
