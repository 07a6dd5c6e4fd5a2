/*
 * Posted after the splash delay; it moves the blocking join of the camera thread off the main
 * thread.
 */
package com.quarirex.photaf.ui.splashscreen;

final class SplashDelayTask implements Runnable {
	final SplashScreenActivity activity;

	SplashDelayTask(final SplashScreenActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		new Thread(new ThreadJoinTask(activity)).start();
	}
}
