package com.quarirex.photaf.ui.stitching;

import java.util.TimerTask;

/**
 * Timer thread task that computes the elapsed time and posts the display update to the UI thread.
 */
final class ElapsedTimerTask extends TimerTask {

	final StitchPanoramaActivity activity;

	ElapsedTimerTask(StitchPanoramaActivity activity) {
		this.activity = activity;
	}

	public final void run() {

		// Without a service the last elapsed value is shown again.
		if (activity.stitchingService != null) {
			long t = activity.stitchingService.getStartTime();
			activity.elapsedMillis = System.currentTimeMillis() - t;

		}
		activity.uiHandler.post(activity.elapsedUpdater);
	}
}
