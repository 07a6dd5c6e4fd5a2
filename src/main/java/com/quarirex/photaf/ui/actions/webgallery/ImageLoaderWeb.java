/*
 * Loads gallery thumbnails for list rows without blocking the UI. displayImage first tries an
 * in-memory map of soft references. On a miss it shows a placeholder and pushes a request onto
 * PhotosQueue, starting a LoaderThread on first use. That thread calls getBitmap, which checks a
 * file cache in the app cache directory before downloading a half-size thumbnail and saving it
 * there. stopThread interrupts the thread and empties the map and the queue, and the next request
 * starts a new thread.
 */
package com.quarirex.photaf.ui.actions.webgallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.quarirex.photaf.storage.ErrorLog;
import com.quarirex.photaf.storage.PanoramaFiles;
import com.quarirex.photaf.ui.splashscreen.SplashScreenActivity;
import obg1.PhotafPro.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ImageLoaderWeb {
	File mCacheDir;

	/**
	 * Maps a row id to a SoftReference, so the runtime may reclaim a bitmap under memory pressure;
	 * LoaderThread trims it back to eight entries after each insert.
	 */
	Map m_Cache = Collections.synchronizedMap(new HashMap());
	/**
	 * Created on the constructing thread, so runnables posted here run on that thread's looper.
	 */
	Handler m_Handler = new Handler();

	public ImageLoaderWeb(Context context) {
		mCacheDir = context.getCacheDir();
	}

	final Bitmap getBitmap(String sel) {
		Bitmap loadImg = null;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inDither = true;
		// A sample size of 2 decodes the download at half width and half height, a quarter of the
		// pixels.
		opt.inSampleSize = 2;
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inDensity = 0;

		try {

			if ((loadImg = getFromCache(sel)) != null) {
				Log.d("Photaf", "Got web image from cache: " + sel);
			} else {
				String urlStr = "http://www.panorama-gallery.example/thumb_pano.php?url=gallery/" + sel + ".jpg&sharpen=1"
						+ "&h=160";
				loadImg = PanoramaFiles.downloadBitmap(urlStr, opt);
				if (loadImg == null) {
					ErrorLog.log("Error getting web image from website!");
				} else {
					Log.d("Photaf", "Got web image from website: " + sel);
					putToCache(sel, loadImg);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			loadImg = null;
		}
		return loadImg;
	}

	private String getBitmapCachePath(String sel) {
		String rv = "";

		try {
			String path = mCacheDir.getPath() + "/" + sel + ".jpg";
			String basePath = mCacheDir.getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			// Only a path whose canonical form lies inside the cache directory is returned, so an
			// id such as ../x that resolves above the directory yields the empty string.
			if (targetPath.startsWith(basePath + File.separator)) {
				rv = path;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rv;
	}

	private void queuePhoto(String url, ImageView imageView) {
		// Drops any older request for this view first, because a recycled row view must show only
		// its newest id.
		mPhotosQueue.cancelRequest(imageView);
		PhotoRequest p = new PhotoRequest(this,url, imageView);
		synchronized (mPhotosQueue.pending) {
			Log.d("Photaf", "Adding to Queue");
			// The stack is popped from the top, so the most recently requested rows load first.
			mPhotosQueue.pending.push(p);
			mPhotosQueue.pending.notifyAll();
		}
		// The thread is created lazily, and again after stopThread clears mRunning.
		if (!mRunning) {
			mRunning = true;
			mPhotoLoaderThread = new LoaderThread(this);
			if (!SplashScreenActivity.hardwareInfo.isNvidia)
				mPhotoLoaderThread.setPriority(Thread.MIN_PRIORITY);
			mPhotoLoaderThread.start();
		}
	}

	public void displayImage(String url, ImageView imageView) {
		SoftReference<Bitmap> ref = (SoftReference<Bitmap>) m_Cache.get(url);
		if (ref != null) {
			Bitmap bmp = ref.get();
			if (bmp != null) {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setImageBitmap(bmp);
				return;
			}
		}
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setImageResource(R.drawable.loading_photo);
		queuePhoto(url, imageView);
	}

	Bitmap getFromCache(String sel) {
		Bitmap loadImg = null;

		try {
			String url = getBitmapCachePath(sel);
			File imgCacheFile = new File(url);
			if (imgCacheFile.exists()) {
				
				long dt = imgCacheFile.lastModified();
				Date lcMod = new Date(dt);
				Date currDt = new Date();
				long ms = currDt.getTime() - lcMod.getTime();
				Log.d("Photaf", "Diff in MS" + ms);

				// Integer division truncates, so a file 47 hours old counts as 1 day and is
				// reused, while one 48 hours old counts as 2 and is deleted.
				long days = ms / 1000 / 60 / 60 / 24;
				Log.d("Photaf", "Diff in Days" + days);

				if (days <= 1) {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inDither = true;
					opt.inSampleSize = 0;
					opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
					opt.inDensity = 0;

					loadImg = BitmapFactory.decodeFile(url, opt);

				} else {
					Log.d("Photaf", "Delete from Cache");
					imgCacheFile.delete();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return loadImg;
	}

	void putToCache(String sel, Bitmap bmp) {
		try {
			String url = getBitmapCachePath(sel);

			FileOutputStream fos = new FileOutputStream(url);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}	
	
	boolean mRunning = false;

	PhotosQueue mPhotosQueue = new PhotosQueue(this);
	LoaderThread mPhotoLoaderThread;

	public void stopThread() {
		Log.d("Photaf", "Stop Thread Called!");
		// Stop the thread that's loading photos
		if (mRunning) {
			mRunning = false;
			mPhotoLoaderThread.interrupt();
			mPhotoLoaderThread = null;
		}

		// Clear the cache and the queue
		m_Cache.clear();
		mPhotosQueue.clear();

	}
}
