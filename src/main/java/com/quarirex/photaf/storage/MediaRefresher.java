package com.quarirex.photaf.storage;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * Before connect(), scanner must be set and pendingPaths filled. Every path is scanned on connect,
 * then the connection is closed.
 */
final class MediaRefresher implements MediaScannerConnection.MediaScannerConnectionClient 
{
	public MediaScannerConnection scanner = null;
	public ArrayList<String> pendingPaths = new ArrayList<String>();
	
    public final void onMediaScannerConnected() 
    {
    	for (String path : pendingPaths) {
    		Log.d("Photaf", "Refreshing file a path:" + path);
    		// A failure on one path is logged and does not stop the remaining scans.
    		try {
    			scanner.scanFile(path, "image/jpeg");	
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	scanner.disconnect();
    }
    public final void onScanCompleted(String path, Uri uri) 
    {
    }       
}
