/*
 * Dialog button handler that closes the splash screen activity on any button click, whichever
 * button was pressed.
 */
package com.quarirex.photaf.ui.splashscreen;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {

	final SplashScreenActivity	activity;

	ExitOnClickListener(final SplashScreenActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
