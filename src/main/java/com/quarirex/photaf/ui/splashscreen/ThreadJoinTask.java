/*
 * Worker-thread step that waits for the camera thread to end, then hands the menu launch to the
 * main thread.
 */
package com.quarirex.photaf.ui.splashscreen;

final class ThreadJoinTask implements Runnable {

	final SplashScreenActivity activity;

	ThreadJoinTask(final SplashScreenActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.stopThread();
		activity.mainHandler.post(new OpenMainMenuTask(this));
	}
}
