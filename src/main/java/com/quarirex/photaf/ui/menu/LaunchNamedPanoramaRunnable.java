/*
 * Starts the capture screen for a panorama whose folder the new-panorama dialog has just created.
 * Run later through the activity's handler, it hides the soft keyboard, picks the portrait or
 * landscape capture activity from the settings, and starts it for result with request code 1,
 * passing action 1 and the folder name as extras.
 */
package com.quarirex.photaf.ui.menu;

import android.content.Intent;
import android.os.Bundle;

import com.quarirex.photaf.ui.camera.NewPanoramaActivity;
import com.quarirex.photaf.ui.camera.NewPanoramaActivityPortrait;

final class LaunchNamedPanoramaRunnable implements Runnable {
	
	final NewPanoramaDialogOkListener owner;
	
	LaunchNamedPanoramaRunnable(NewPanoramaDialogOkListener o, String name) {
		owner = o;
		fileName = name;
	}
	
	private final String fileName;
	
	@Override
	public final void run() {
		owner.activity.hideKeyboard();
	
		Intent myIntent;
		if (owner.activity.settings.getPortraitMode()) {
			myIntent = new Intent(owner.activity, NewPanoramaActivityPortrait.class);			
		}
		else {
			myIntent = new Intent(owner.activity, NewPanoramaActivity.class);
		}
		
		Bundle bundle = new Bundle();
		bundle.putInt("Action", 1);
		bundle.putString("FileName", fileName);
		myIntent.putExtras(bundle);
		
		owner.activity.startActivityForResult(myIntent, 1);
	}
}
