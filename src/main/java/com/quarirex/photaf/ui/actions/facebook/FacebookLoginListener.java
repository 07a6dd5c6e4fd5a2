/*
 * Implements com.a.a.d for FacebookActivity. The no-argument overload finishes the activity. The
 * Bundle overload saves the session and then calls startFacebookTask. The overloads taking
 * com.a.a.a or com.a.a.e show a short toast and then finish.
 */
package com.quarirex.photaf.ui.actions.facebook;

import android.os.Bundle;
import android.widget.Toast;

import obg1.PhotafPro.R;

final class FacebookLoginListener implements com.a.a.d {
    final FacebookActivity activity;

    FacebookLoginListener(FacebookActivity facebookactivity) {
        activity = facebookactivity;
    }

    public final void a() {
        activity.finish();
    }

    public final void a(Bundle bundle) {
        // Saving happens before startFacebookTask. The Bundle argument itself is never read.
        FacebookActivity.SessionStore.save(activity.m_FaceBook, activity);
        activity.startFacebookTask();
    }

    public final void a(com.a.a.a dialogError) {
        // Error toasts show the localized prefix followed by the library's message.
        Toast.makeText(activity.getApplicationContext(),
                activity.getString(R.string.photaf_facebook_error) + dialogError.getMessage(),
                Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    /**
     * Same toast-then-finish handling as the com.a.a.a overload, applied to com.a.a.e values.
     */
    public final void a(com.a.a.e error) {
        Toast.makeText(activity.getApplicationContext(),
                activity.getString(R.string.photaf_facebook_error) + error.getMessage(),
                Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
