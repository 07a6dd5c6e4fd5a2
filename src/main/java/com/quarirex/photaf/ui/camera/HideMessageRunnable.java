/*
 * Runnable that hides the activity's still text while keeping its layout space.
 */
package com.quarirex.photaf.ui.camera;

import android.view.View;

final class HideMessageRunnable implements Runnable {
	final NewPanoramaActivity activity;

	HideMessageRunnable( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void run() {
		activity.stillText.setVisibility(View.INVISIBLE);
	}
}
