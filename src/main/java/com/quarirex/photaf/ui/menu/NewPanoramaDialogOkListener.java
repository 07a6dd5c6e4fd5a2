/*
 * Handles OK in the new-panorama dialog: a name that is empty, already a folder, or whose folder
 * cannot be created shows the error dialog; otherwise LaunchNamedPanoramaRunnable is posted. The
 * checks short-circuit, so creation is tried only for a non-empty, unused name.
 */
package com.quarirex.photaf.ui.menu;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quarirex.photaf.storage.PanoramaFiles;

final class NewPanoramaDialogOkListener implements DialogInterface.OnClickListener {
	
	final MainMenuActivity activity;
	private final EditText fileName;
	
	NewPanoramaDialogOkListener(MainMenuActivity a, EditText fn) {
		activity = a;
		fileName = fn;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = fileName.getText().toString();
				
		
		if (name.equalsIgnoreCase("") || PanoramaFiles.folderExists(name) || !PanoramaFiles.createFolderWithNoMedia(name)) {
			activity.showDialog(activity.DIALOG_ERROR);
		}
		else {
			activity.handler.post(new LaunchNamedPanoramaRunnable(this, name));
		}
	}			
}
