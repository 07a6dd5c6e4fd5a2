package com.quarirex.photaf.ui.actions;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Set;

final class PhotoLoaderThread extends Thread {
	final ImageLoader mLoader;

	PhotoLoaderThread(ImageLoader loader) {
		this.mLoader = loader;
	}

	public final void run() {
		try {
			do {
				// The size is checked under the lock, so a push and notifyAll cannot slip in
				// between the check and the wait.
				synchronized (this.mLoader.mPhotosQueue.mStack) {
					if (this.mLoader.mPhotosQueue.mStack.size() == 0) {
						this.mLoader.mPhotosQueue.mStack.wait();
					}
				}
				PhotoRequest localPhotoRequest = null;
				// Popping from a Stack loads the newest request first, which is the one most
				// likely still on screen. The size is checked again under the lock, because
				// notifyAll may arrive, or the queue be cleared, with nothing left to pop.
				synchronized (this.mLoader.mPhotosQueue.mStack) {
					if (this.mLoader.mPhotosQueue.mStack.size() != 0)
						localPhotoRequest = (PhotoRequest) this.mLoader.mPhotosQueue.mStack
								.pop();
				}
				if (localPhotoRequest != null) {
					Bitmap localBitmap = this.mLoader
							.getBitmap(localPhotoRequest.url);
					if (localBitmap != null) {
						this.mLoader.mCache.put(localPhotoRequest.url,
								new SoftReference(localBitmap));
						try {
							// Keep at most 8 cached bitmaps
							if (mLoader.mCache.size() > 8) {
								Set<String> keys = mLoader.mCache.keySet();
								
								for (String key : keys) {
									mLoader.mCache.remove(key);
									if(mLoader.mCache.size() <= 8) {
										break;
									}
								}
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Skips the post when the view has been reused for another URL since the
					// request was queued.
					if (((String) localPhotoRequest.view.getTag())
							.equals(localPhotoRequest.url))
						this.mLoader.mHandler.post(new BitmapDisplayer(this,
								localBitmap, localPhotoRequest));
				}
			}
			while (!Thread.interrupted());
		}
		catch (InterruptedException e) {
		}
	}
}
