package com.quarirex.photaf.ui.stitching;

import java.util.TimerTask;

/**
 * Timer thread task that posts the next tip to the UI thread.
 */
final class TipTimerTask extends TimerTask {

	final StitchPanoramaActivity activity;

	TipTimerTask(StitchPanoramaActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		// Views may not be touched from the timer's thread, so the update goes through uiHandler.
		activity.uiHandler.post(activity.tipUpdater);
	}
}
