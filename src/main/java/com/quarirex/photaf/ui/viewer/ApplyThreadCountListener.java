/*
 * Dialog confirm handler that turns the activity's selectedThreadChoice into a stored thread
 * count: choice 0 saves 2 threads and any other choice saves 4.
 */
package com.quarirex.photaf.ui.viewer;

import android.content.DialogInterface;

final class ApplyThreadCountListener implements DialogInterface.OnClickListener {
	final ViewPanoramaActivity activity;

	ApplyThreadCountListener(ViewPanoramaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (this.activity.selectedThreadChoice == 0) {
			this.activity.settings.setNumberOfThreads(2);
		} else {
			this.activity.settings.setNumberOfThreads(4);
		}
	}
}
