/*
 * Runs on the UI thread and shows elapsedMillis as whole seconds; for example, 61500 ms is shown
 * as 61.
 */
package com.quarirex.photaf.ui.stitching;

final class ElapsedTimeUpdater implements Runnable {
	final StitchPanoramaActivity activity;

	ElapsedTimeUpdater(StitchPanoramaActivity activity) {
		this.activity = activity;
	}

	public final void run() {

		activity.timerText.setText(String.format(activity.elapsedFormat,
				activity.elapsedMillis / 1000));
	}
}
