/*
 * Manages panorama folders under a working root on external storage. It builds per-folder paths
 * for source pictures, the stitched picture, the HD picture and the config file, and it lists,
 * renames, deletes and creates those folders. The path getters create the folder as a side effect,
 * so asking for a path under a new name makes that directory. When a finished picture is shared or
 * exported, the HD picture is used if it exists, otherwise the normal panorama picture. Two
 * network helpers download a bitmap and fetch a paged list of panorama entries as JSON.
 */
package com.quarirex.photaf.storage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public final class PanoramaFiles {
	
	/**
	 * Opens an HTTP connection to the URL and decodes the response stream into a bitmap with the
	 * given options; an IOException is printed and leaves the result null, so callers must handle
	 * a null return.
	 */
	public static Bitmap downloadBitmap(String url, BitmapFactory.Options opts) {

		Log.d("Photaf", "Loading from url:" + url);
		
		URL aURL = null;
		try {
			aURL = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		Bitmap bm = null;
		try {
			HttpURLConnection conn= (HttpURLConnection)aURL.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bm = BitmapFactory.decodeStream(is, null, opts);
			is.close();
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bm;
	}	
	
	/**
	 * Public destination for exported pictures, separate from the working root that holds the
	 * panorama folders.
	 */
	public static String getPicturesFolder()
	{
		String picfolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Photaf";
		
		return picfolder;
	}
	
	/**
	 * Creates the folder if needed and returns the path of source picture number picIndex; for
	 * example, index 3 gives a file named PhotafPic3.jpg inside folderName.
	 */
	public static String getPicFilePath(String folderName, int picIndex)
	{
		String sFolderName = getAppRootFolder() + "/" + folderName + "/";
		File directory = new File(sFolderName);		
		if (!directory.exists()) {
			directory.mkdirs();
		}
		sFolderName +=  "PhotafPic" + picIndex + ".jpg";

		return sFolderName;		
	}
	
	
	/**
	 * An empty folder name returns at once. The chosen picture is copied to a temp file in the
	 * working root, and that copy is what the share chooser sends.
	 */
	public static void shareImage(Context context, String folderName) {
		
		if (folderName.equals(""))
			return;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");		
		String hdPicPath = getHdPicPath(folderName);
		File picToSend = new File(hdPicPath);
		if (!picToSend.exists())
		{
			String panoramaPicPath = getPanoramaPicPath(folderName);
			picToSend = new File(panoramaPicPath);
		}
		
		try {
			// The temp file's name ends with the source file's name, so the shared copy keeps the
			// .jpg extension.
			File newFile = File.createTempFile("Temp", picToSend.getName(), new File(getAppRootFolder()));
			copyFile(picToSend, newFile);
						
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(newFile));
			intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this Panorama");
			intent.putExtra(Intent.EXTRA_TEXT, "Taken with Photaf for Android");
			context.startActivity(Intent.createChooser(intent, "Send your picture using:"));
			
			// deleteOnExit removes the copy only when the VM exits, so the receiving app can still
			// read it after the chooser returns.
			try {
				newFile.deleteOnExit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Copies each folder's picture to the pictures folder as folderName.jpg, then asks the media
	 * scanner to index the copies. A failure in one folder is printed and the loop moves on.
	 * Cancelling the task stops the loop early, but the scanner still connects for the files
	 * already copied.
	 */
	public static void exportFilesToGallery(final AsyncTask asyncTask, Context context) {
		
		String[] listFolders = listPanoramaFolders();
    					
		MediaRefresher mediaRefresher = new MediaRefresher();
		String picDestFolder = getPicturesFolder();
		for (String folderName : listFolders) {
			
			// is cancelled ??
			if (asyncTask != null && asyncTask.isCancelled()) {
				Log.d("Photaf", "Canceled exportFilesToGallery!!");
				break;
			}
			
			try {
			
				String hdPicPath = getHdPicPath(folderName);
				File hdPic = new File(hdPicPath);
				if (!hdPic.exists())
				{
					String panoramaPicPath = getPanoramaPicPath(folderName);
					hdPic = new File(panoramaPicPath);
				}
				
				// A folder with neither picture is skipped and adds nothing to the scan list.
				if (hdPic.exists()) {
					File dir = new File(picDestFolder);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					String picFullPath = picDestFolder + "/" + folderName + ".jpg";
					File newPic = new File(picFullPath);
					copyFile(hdPic, newPic);
					// Only copies that succeeded are added, because the refresher disconnects once
					// its completed count equals this list's size.
					mediaRefresher.pendingPaths.add(newPic.getPath());
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}							
		
		// The scanner is created only after the list is complete, because scanning of every
		// pending path begins as soon as it connects.
		mediaRefresher.scanner = new MediaScannerConnection(context, mediaRefresher);
		mediaRefresher.scanner.connect();
	}
	
	/**
	 * Streams src into dst in 1 KB chunks, overwriting dst. Both streams are closed in the finally
	 * block even when a read or write throws, and the exception still reaches the caller.
	 */
	private static void copyFile(File src, File dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    OutputStream out = null;
	    try {
	        out = new FileOutputStream(dst);
	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = in.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }
	    } finally {
	        in.close();
	        if (out != null)
	            out.close();
	    }
	}
	
	/**
	 * Deletes files and subfolders depth-first so that each directory is empty before its own
	 * delete. The return value reports only whether the root itself was removed; failures on its
	 * children are ignored.
	 */
	private static boolean deleteRecursively(File root) {
		
		if (root.exists()) {
			File[] subfiles = root.listFiles();
			for (int i = 0; i < subfiles.length; i++) {			
				if(subfiles[i].isDirectory()) {
					deleteRecursively(subfiles[i]);
				}
				else {
					subfiles[i].delete();
				}
			}		
		}
		
		return root.delete();
	}
	
	/**
	 * A path counts as valid when it resolves to a canonical path; an IOException during that
	 * resolution yields false.
	 */
	public static boolean isValidPath(String path)
	{
		boolean res = false;
		File file = new File(path);
		try {
			String canonicalFilePath = file.getCanonicalPath();
			if (canonicalFilePath != null) {
				res = true;
			}
		} catch (IOException e) {
		}
		
		return res;
	}
	
	/**
	 * Returns false if the target name already exists or the rename fails. When storage is not
	 * writable, nothing is renamed and it still returns true.
	 */
	public static boolean renameFolder(String previousTitle, String newTitle)
	{
		boolean res = true;
		if (isExternalStorageWritable()) {
			String prevFolderName = getAppRootFolder() + "/" + previousTitle + "/";
			String newFolderName = getAppRootFolder() + "/" + newTitle + "/";
			File prevFolder = new File(prevFolderName);
			File newFolder = new File(newFolderName);
			if (!newFolder.exists()) {
				res = prevFolder.renameTo(newFolder);
			}
			else {
				res = false;
			}
		}
		
		return res;
	}
	
	/**
	 * Requests rows entries starting at pos and parses a JSON array whose elements are two-item
	 * arrays into [i][0] and [i][1]. An entry without exactly two items stays as a pair of nulls.
	 * A parse failure part way through leaves the rows already filled, and any request failure
	 * returns an empty array.
	 */
	public static String[][] fetchPanoramaList(int pos, int rows) {

		HttpClient httpClient = null;
		HttpEntity entity = null;
		String[][] panoramaJsonList = new String[0][];

		try {
			// Create HttpClient
			httpClient = new DefaultHttpClient();

			// Make GET request to the given URL
			String galleryList    = "http://www.panoramas.example/pano_list.php?pos=" + pos + "&rows=" + rows;			
			HttpUriRequest request = new HttpGet(galleryList);
			HttpResponse httpResponse = httpClient.execute(request);

			// Receive response entity
			entity = httpResponse.getEntity();

			if (entity != null) {

				String response = EntityUtils.toString(entity);
				Log.v("Photaf", "RESPONSE: " + response);

				try {
					JSONArray jArray = new JSONArray(response);
					if (jArray.length() > 0) {
						panoramaJsonList = new String[jArray.length()][2];
						for (int i = 0; i < jArray.length(); i++) {
							JSONArray jsonArray = new JSONArray(jArray.getString(i));
							if (jsonArray.length() == 2) {
								panoramaJsonList[i][0] = jsonArray.getString(0);
								panoramaJsonList[i][1] = jsonArray.getString(1);
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Releases the entity's content stream once the response text has been read.
				entity.consumeContent();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// close connection
		try {
			// Shutdown runs outside the main try so that the client's connections are released
			// even after a failed request.
			httpClient.getConnectionManager().shutdown();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return panoramaJsonList;
	}
	
	public static void deleteFolder(String folderName) {
		
		// An empty name is refused because it would resolve to the working root itself and delete
		// every panorama.
		if (!isExternalStorageReadable() || !isExternalStorageWritable() || folderName.equals("")) {
			return;
		}		
		
		String rootFolder = getAppRootFolder();
		String folderRoot = rootFolder + "/" + folderName + "/";
		
		File file = new File(folderRoot);
		deleteRecursively(file);
	}
	
    /* Checks if external storage is available for at least read */
    public static boolean isExternalStorageReadable() {
    	
        String state = Environment.getExternalStorageState();
        Log.d("Photaf", "isExternalStorageAvailable: " + state);
        
        // Read-only mounts count as readable here, unlike in isExternalStorageWritable.
        boolean res = Environment.MEDIA_MOUNTED.equals(state) ||
            Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);    
        return res;
    }
	
    /* Checks if external storage is available to read and write */
    public static boolean isExternalStorageWritable() {
    	
        String state = Environment.getExternalStorageState();
        Log.d("Photaf", "isExternalStorageWriteable: " + state);
        boolean res = false;
        
        // Only a read-write mount returns true; every other state, read-only included, returns
        // false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            res = true;
        }
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            res = false;
        }
        
        return res;
    }

    /**
     * Returns true without checking when storage is not writable; otherwise it reports whether the
     * folder exists under the working root.
     */
    public static boolean folderExists(String folderName)
    {
    	boolean res = true;
    	if (isExternalStorageWritable()) {
    		String folderPath = getAppRootFolder() + "/" + folderName + "/";
    		File folder = new File(folderPath);
    		if (folder.exists()) {
    			res = true;
    		}
    		else {
    			res = false;
    		}
    	}
    	
    	return res;
    }
    
    /**
     * A new folder gets an empty .nomedia marker, which tells the media scanner to skip its
     * pictures. An existing folder returns true and gets no marker. A failure to create the marker
     * is printed and does not change the result.
     */
    public static boolean createFolderWithNoMedia(String folderName)
    {
    	String folderPath = getAppRootFolder() + "/" + folderName + "/";
		File folder = new File(folderPath);
		boolean folderExists = true;
		if (!folder.exists()) {
			folderExists = folder.mkdirs();
			// now create the ".nomedia" file
			if (folderExists) {
				try {
					folderPath += ".nomedia";
					File nomediafile = new File(folderPath);
					nomediafile.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return folderExists;		
    }
    
    public static String[] listPanoramaFolders() {
    	
    	String[] result = {};
    	if (!isExternalStorageReadable()) {
    		return result;
    	}

		String rootFolder = getAppRootFolder();		
		File file = new File(rootFolder);
		// listFiles returns null when the root is missing or cannot be read, and the next check
		// turns that into an empty array.
		File[] listFiles = file.listFiles();
		if (listFiles == null)
			return result;
		// Sorting happens before the directory filter, so the returned names keep the newest-first
		// order.
		Arrays.sort(listFiles, new NewestFirstComparator());
	    
		// list only directories
	    ArrayList<String> folderList = new ArrayList<String>();
		for (int i = 0; i < listFiles.length; i++) {
			if (listFiles[i].isDirectory()) {
				folderList.add(listFiles[i].getName());					        
			}
		}
		
	    result = new String[folderList.size()];
	    folderList.toArray(result);
	    
    	return result;
    }
	
	private static String getAppRootFolder()
	{
		String filePathRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		filePathRoot += "/Photaf/";
		
		return filePathRoot;
	}

	/**
	 * Creates the folder if needed and returns the path of the normal stitched panorama picture.
	 */
	public static String getPanoramaPicPath(String folderName) {
		
		String sFolderName = getAppRootFolder() + "/" + folderName + "/";
		File directory = new File(sFolderName);		
		if (!directory.exists()) {
			directory.mkdirs();
		}
		sFolderName +=  "PhotafPanoramaPic.jpg";
		
		return sFolderName;
	}
	
	/**
	 * Creates the folder if needed and returns the path of the folder's configuration file.
	 */
	public static String getConfigPath(String folderName) {
		
		String sFolderName = getAppRootFolder() + "/" + folderName + "/";
		File directory = new File(sFolderName);		
		if (!directory.exists()) {
			directory.mkdirs();
		}
		sFolderName +=  "PhotafPanoramaConfig.cfg";
		
		return sFolderName;
	}
	
	/**
	 * Creates the folder if needed and returns the HD picture path, which sharing and export try
	 * before the normal picture.
	 */
	public static String getHdPicPath(String folderName) {

		String sFolderName = getAppRootFolder() + "/" + folderName + "/";
		File directory = new File(sFolderName);		
		if (!directory.exists()) {
			directory.mkdirs();
		}
		sFolderName +=  "PhotafPanoramaPicHD.jpg";
		
		return sFolderName;
	}
}
