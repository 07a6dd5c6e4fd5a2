package com.quarirex.photaf.ui.camera;

/**
 * Posts an activity update onto whichever thread runs it.
 */
final class PanoramaUpdateRunnable implements Runnable {
	final NewPanoramaActivity activity;

	PanoramaUpdateRunnable( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void run() {
		activity.stillText.setVisibility(4);
	}
}
