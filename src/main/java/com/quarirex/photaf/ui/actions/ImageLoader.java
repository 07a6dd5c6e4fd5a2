/*
 * Loads panorama pictures for list rows without blocking the caller. displayImage shows a cached
 * bitmap at once, or shows a loading placeholder and queues a request. A single PhotoLoaderThread,
 * started lazily, pops requests, decodes them through getBitmap, caches soft references keyed by
 * url and posts the results back through mHandler. The cache, the queue and mRunning are shared
 * with that thread, and stopThread interrupts it and empties both the cache and the queue.
 */
package com.quarirex.photaf.ui.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.quarirex.photaf.storage.PanoramaFiles;
import com.quarirex.photaf.ui.splashscreen.SplashScreenActivity;
import obg1.PhotafPro.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {
	/**
	 * Maps each url to a SoftReference of its Bitmap, so the garbage collector may reclaim
	 * entries; it is synchronized because the loader thread writes to it.
	 */
	Map mCache = Collections.synchronizedMap(new HashMap());
	/**
	 * Bound to the looper of the thread that builds this loader, so BitmapDisplayer runs on that
	 * thread.
	 */
	Handler mHandler = new Handler();
	PhotosQueue mPhotosQueue = new PhotosQueue(this);
	PhotoLoaderThread mPhotoLoaderThread;
	boolean mRunning = false;

	/**
	 * Prefers the HD file when it exists, and returns null when decoding fails or an exception is
	 * thrown.
	 */
	final Bitmap getBitmap(String url) {
		Bitmap localBitmap = null;
		BitmapFactory.Options localOptions = new BitmapFactory.Options();
		localOptions.inDither = true;
		localOptions.inJustDecodeBounds = true;
		localOptions.inSampleSize = 0;
		localOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		localOptions.inDensity = 0;
		try {
			String picturePath = PanoramaFiles.getPanoramaPicPath(url);
			String hdPicturePath = PanoramaFiles.getHdPicPath(url);
			
			if(new File(hdPicturePath).exists()) {
				picturePath = hdPicturePath;
			}
			// First pass only reads the image bounds to pick a sample size
			BitmapFactory.decodeFile(picturePath, localOptions);
			// Counts how often the longer side halves before it is at most 512; for example 3000
			// px becomes 1500, 750 and then 375, so j is 3.
			int i = Math.max(localOptions.outWidth, localOptions.outHeight);
			int j = 0;
			while (i > 512) {
				i /= 2;
				j++;
			}
			// The sample size starts at 2 and doubles until it reaches j, so j=3 gives 4 and a
			// 3000 px image decodes at 750 px; even images no larger than 512 px are decoded at
			// half size.
			localOptions.inSampleSize = 2;
			while (localOptions.inSampleSize < j)
				localOptions.inSampleSize *= 2;
			localOptions.inJustDecodeBounds = false;
			localBitmap = BitmapFactory.decodeFile(picturePath, localOptions);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return localBitmap;
	}

	private void queuePhoto(String url, ImageView imageView) {
		// Drops older pending requests for this view, because a recycled row now wants a different
		// url.
		this.mPhotosQueue.removeViewRequests(imageView);
		PhotoRequest localPhotoRequest = new PhotoRequest(this, url,
				imageView);
		synchronized (this.mPhotosQueue.mStack) {
			this.mPhotosQueue.mStack.push(localPhotoRequest);
			this.mPhotosQueue.mStack.notifyAll();
		}
		// The thread is started only once; only stopThread resets mRunning.
		if (!this.mRunning) {
			this.mRunning = true;
			this.mPhotoLoaderThread = new PhotoLoaderThread(this);
			if (!SplashScreenActivity.hardwareInfo.isNvidia) {
				this.mPhotoLoaderThread.setPriority(Thread.MIN_PRIORITY);
			}
			this.mPhotoLoaderThread.start();
		}
	}

	public void displayImage(String url, ImageView imageView) {
		SoftReference localReference = (SoftReference) this.mCache.get(url);
		if (localReference != null) {
			Bitmap localBitmap = (Bitmap) localReference.get();
			if (localBitmap != null) {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setImageBitmap(localBitmap);
				return;
			}
		}
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setImageResource(R.drawable.loading_photo);
		queuePhoto(url, imageView);
	}

	public void stopThread() {
		if (this.mRunning) {
			this.mRunning = false;
			this.mPhotoLoaderThread.interrupt();
			this.mPhotoLoaderThread = null;
		}
		this.mCache.clear();
		this.mPhotosQueue.clear();
	}
}
