/*
 * Carries one progress value to the UI thread and shows it as a percentage, so 42 becomes "42%".
 */
package com.quarirex.photaf.ui.stitching;

final class ProgressUpdater implements Runnable {
	final StitchPanoramaActivity activity;
	private final int percent;

	ProgressUpdater(StitchPanoramaActivity activity, int percent) {
		this.activity = activity;
		this.percent = percent;
	}

	public final void run() {

		activity.progressText.setText(String.valueOf(percent) + "%");
	}
}
