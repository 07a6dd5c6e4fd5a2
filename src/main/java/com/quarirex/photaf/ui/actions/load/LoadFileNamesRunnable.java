/*
 * Lists the saved panorama folders, stores the names in the activity's mLoadFileNames, then posts
 * a LoadResultRunnable with them to the activity's mHandler to show the result.
 */
package com.quarirex.photaf.ui.actions.load;

import com.quarirex.photaf.storage.PanoramaFiles;

final class LoadFileNamesRunnable implements Runnable{
    final LoadPanoramaActivity activity;

    LoadFileNamesRunnable(LoadPanoramaActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		
		String[] fileNames = PanoramaFiles.listPanoramaFolders();
		activity.mLoadFileNames = fileNames;
        activity.mHandler.post(new LoadResultRunnable(this, fileNames));
    }
	
}
