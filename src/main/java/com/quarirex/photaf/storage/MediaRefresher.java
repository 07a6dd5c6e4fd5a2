package com.quarirex.photaf.storage;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * Before connect(), scanner must be set and pendingPaths filled. Every path is scanned on connect,
 * and the connection is closed once the last scan has completed.
 */
final class MediaRefresher implements MediaScannerConnection.MediaScannerConnectionClient 
{
	public MediaScannerConnection scanner = null;
	public ArrayList<String> pendingPaths = new ArrayList<String>();
	private int completedScans = 0;
	
    public final void onMediaScannerConnected() 
    {
    	for (String path : pendingPaths) {
    		Log.d("Photaf", "Refreshing file a path:" + path);
    		// A failure on one path is logged and does not stop the remaining scans.
    		try {
    			scanner.scanFile(path, "image/jpeg");	
    		} catch (Exception e) {
    			e.printStackTrace();
    			onScanCompleted(path, null);
    		}
    	}
    	if (pendingPaths.isEmpty())
    		scanner.disconnect();
    }
    public final synchronized void onScanCompleted(String path, Uri uri) 
    {
    	if (++completedScans == pendingPaths.size())
    		scanner.disconnect();
    }       
}
