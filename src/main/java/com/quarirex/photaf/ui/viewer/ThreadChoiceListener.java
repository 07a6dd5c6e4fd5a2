/*
 * Records the index of the clicked item in the activity's selectedThreadChoice, which
 * ApplyThreadCountListener later maps to a thread count.
 */
package com.quarirex.photaf.ui.viewer;

import android.content.DialogInterface;

final class ThreadChoiceListener implements DialogInterface.OnClickListener {
	final ViewPanoramaActivity activity;

	ThreadChoiceListener(ViewPanoramaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.selectedThreadChoice = which;
	}
}
