/*
 * Handles the New button: it disables the menu buttons, creates a folder named from the settings'
 * file name plus the current time, and posts LaunchNewPanoramaRunnable; on failure it shows the
 * error dialog, whose listeners re-enable the buttons.
 */
package com.quarirex.photaf.ui.menu;

import android.view.View;

import com.quarirex.photaf.storage.PanoramaFiles;

import java.text.SimpleDateFormat;
import java.util.Date;

final class NewPanoramaClickListener implements View.OnClickListener {

	final MainMenuActivity activity;
	
	NewPanoramaClickListener(MainMenuActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(View v) {
		activity.setButtonsEnabled(false);
		
    	SimpleDateFormat sdf;
    	try {
    		sdf = new SimpleDateFormat(activity.settings.getDateFormat());
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		sdf = new SimpleDateFormat("dd-MM-yy_hh-mm-ss");    		
    	}
    	Date date = new Date();
    			
    	
    	String fileName = activity.settings.getFileName();
    	fileName += "-"+sdf.format(date);
		
    	int counter = 0;
    	String baseName = fileName;
    	
    	// Taken names get 1 to 20 appended: if base and base1 exist, base2 is tried. After 20 the
    	// loop stops and folder creation decides.
    	while (PanoramaFiles.folderExists(fileName)) {
    		if (counter>=20) {
    			break;
    		}
    		counter++;
    		fileName = baseName + counter;
    	}
    	
    	if (fileName.equalsIgnoreCase("") || !PanoramaFiles.createFolderWithNoMedia(fileName)) {
    		activity.showDialog(activity.DIALOG_ERROR);
    	}
    	else {
    		activity.handler.post(new LaunchNewPanoramaRunnable(this, fileName));
    	}
	}
}
