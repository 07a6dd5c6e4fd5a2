/*
 * Implements com.a.a.d for the feed request that FacebookPostTask sends, and reports the outcome
 * through the task's activity. The no-argument overload finishes the activity. A Bundle holding
 * "post_id" shows DIALOG_POST_SUCCESS. A Bundle without that key, or a com.a.a.a or com.a.a.e
 * argument, shows DIALOG_POST_ERROR.
 */
package com.quarirex.photaf.ui.actions.facebook;

import android.os.Bundle;

final class FacebookPostListener implements com.a.a.d {
    final FacebookPostTask postTask;

    FacebookPostListener(FacebookPostTask facebookposttask) {
        postTask = facebookposttask;
    }
    
    public final void a() {
        postTask.activity.finish();
    }

    public final void a(Bundle bundle) {
        // Only the presence of the key counts; its value is never read.
        if (bundle.containsKey("post_id")) {
            postTask.activity
                    .showDialog(FacebookActivity.DIALOG_POST_SUCCESS);
        } else {
            postTask.activity.showDialog(FacebookActivity.DIALOG_POST_ERROR);
        }
    }

    public final void a(com.a.a.a dialogError) {
        postTask.activity.showDialog(FacebookActivity.DIALOG_POST_ERROR);
    }

    public final void a(com.a.a.e error) {
        postTask.activity.showDialog(FacebookActivity.DIALOG_POST_ERROR);
    }

}
