package com.quarirex.photaf.ui.stitching;

import com.quarirex.photaf.stitching.StitchingService;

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

		// Without a service the last elapsed value is shown again. The service is read once, since a
		// disconnect can clear it on the UI thread.
		StitchingService service = activity.stitchingService;
		if (service != null) {
			activity.elapsedMillis = System.currentTimeMillis() - service.getStartTime();

		}
		activity.uiHandler.post(activity.elapsedUpdater);
	}
}
