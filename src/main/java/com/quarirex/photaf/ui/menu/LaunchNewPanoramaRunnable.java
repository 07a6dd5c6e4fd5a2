/*
 * Starts the capture screen for a folder the New button has just created under a generated name.
 * Run later through the activity's handler, it hides the soft keyboard, picks the portrait or
 * landscape capture activity from the settings, and starts it for result with request code 1,
 * passing action 1 and the folder name as extras.
 */
package com.quarirex.photaf.ui.menu;

import android.content.Intent;
import android.os.Bundle;

import com.quarirex.photaf.ui.camera.NewPanoramaActivity;
import com.quarirex.photaf.ui.camera.NewPanoramaActivityPortrait;

final class LaunchNewPanoramaRunnable implements Runnable {

	final NewPanoramaClickListener owner;
	
	LaunchNewPanoramaRunnable(NewPanoramaClickListener o, String fileName) {
		owner = o;
		this.fileName = fileName;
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
