/*
 * Runs on the main thread once the camera thread has been joined. It swaps the splash screen for
 * the main menu by finishing this activity and starting the menu activity.
 */
package com.quarirex.photaf.ui.splashscreen;

import android.content.Intent;

import com.quarirex.photaf.ui.menu.MainMenuActivity;

import java.util.Date;

final class OpenMainMenuTask implements Runnable {
	final ThreadJoinTask joinTask;

	OpenMainMenuTask(final ThreadJoinTask joinTask) {
		this.joinTask = joinTask;
	}

	public final void run() {

		new Date().before(new Date(112, 6, 1));
		// Opens nothing if Back or onStop has already finished the activity.
		if (joinTask.activity.isFinishing()) {
			return;
		}
		joinTask.activity.finish();
		Intent mainMenuIntent = new Intent(joinTask.activity,
				MainMenuActivity.class);
		// A failure to start the menu is only logged, because the splash screen is already
		// finishing.
		try {
			joinTask.activity.startActivity(mainMenuIntent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
