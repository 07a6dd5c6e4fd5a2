/*
 * Lists the panorama folders on a background thread, then, on the UI thread, replaces the
 * slideshow's paths with each folder's picture that exists on disk and loads the first one that
 * decodes.
 */
package com.quarirex.photaf.ui.menu;

import android.os.AsyncTask;

import com.quarirex.photaf.storage.PanoramaFiles;

import java.io.File;

final class LoadSamplesTask extends AsyncTask<Object,Void,Object> {

	final PanoramaSlideshowDrawable owner;
	
	LoadSamplesTask(PanoramaSlideshowDrawable o) {		
		super();
		this.owner = o;
	}
	
	
	@Override
	protected final Object doInBackground(Object... params) {
		return PanoramaFiles.listPanoramaFolders();
	}
	
	protected final void onPostExecute(Object result) {
		
		String files[] = (String[])result;

		super.onPostExecute(files);
		owner.paths.clear();
		owner.index = 0;
		if (isCancelled()) return;
		for (int i=0; i<files.length; i++) {
			// Folders without a picture file are skipped, so paths holds only files present when
			// the scan ran.
			String filePath = PanoramaFiles.getPanoramaPicPath(files[i]); 
			if (new File(filePath).exists()) {
				owner.paths.add(filePath);
			}
		}
		
		// If none decodes, index ends at 0 and the sample image set by start stays shown.
		if (owner.index < owner.paths.size()) {
			while(true) {
				if (owner.loadImage(owner.paths.get(owner.index))) break;
				owner.index++;
				if (owner.index >= owner.paths.size()) {
					owner.index = 0;
					break;
				}
			}
		}
	}
	
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();	
		owner.index = 0;
	}

}
