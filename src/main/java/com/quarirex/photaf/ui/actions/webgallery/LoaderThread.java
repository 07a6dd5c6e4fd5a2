/*
 * Background worker that drains PhotosQueue. It sleeps on the pending stack until a request
 * arrives, loads the bitmap through ImageLoaderWeb.getBitmap, stores it in the memory cache and
 * posts a BitmapDisplayer to the Handler. It exits when interrupted, either out of wait or at the
 * end of an iteration.
 */
package com.quarirex.photaf.ui.actions.webgallery;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Set;

final class LoaderThread extends Thread {
	final ImageLoaderWeb loader;

	LoaderThread(ImageLoaderWeb imageloaderweb) {
		super();
		loader = imageloaderweb;
	}

	public final void run() {
		try {
			while (true) {
				synchronized (loader.mPhotosQueue.pending) {
					if (loader.mPhotosQueue.pending.size() == 0) {
						loader.mPhotosQueue.pending.wait();
					}
				}
				PhotoRequest photoToLoad = null;
				synchronized (loader.mPhotosQueue.pending) {
					// A cancel or clear may have emptied the stack since the wait.
					if (loader.mPhotosQueue.pending.size() != 0)
						photoToLoad = (PhotoRequest) loader.mPhotosQueue.pending.pop();
				}
				if (photoToLoad != null) {

					Log.d("Photaf", "Pulled from Queue");
					Bitmap bmp = loader.getBitmap(photoToLoad.url);
					if (bmp != null) {
						loader.m_Cache.put(photoToLoad.url,
								new SoftReference(bmp));

						try {
							// Above eight entries, keys are removed in map iteration order, which
							// follows hashing rather than age, until eight remain; with nine
							// entries one is dropped.
							if (loader.m_Cache.size() > 8) {
								Set keys = loader.m_Cache.keySet();
								for (Iterator i = keys.iterator(); i.hasNext();) {
									String strKey = (String) i.next();
									loader.m_Cache.remove(strKey);

									if (loader.m_Cache.size() <= 8)
										break;
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					String tag = (String) photoToLoad.view.getTag();
					// Posting only while the view's tag still equals this id keeps a recycled view
					// from showing another row's thumbnail; a null bitmap is posted too, which
					// gives the error image.
					if (tag.equals(photoToLoad.url))
						loader.m_Handler.post(new BitmapDisplayer(this, bmp,
								photoToLoad));
				}
				if (Thread.interrupted())
					break;
			}

			Log.d("Photaf", "Thread interrupted!");

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
