/*
 * Puts a loader-thread result into a row's image view: a decoded bitmap is fitted to the view, and
 * a null result shows the error image centred.
 */
package com.quarirex.photaf.ui.actions.webgallery;

import android.graphics.Bitmap;
import android.widget.ImageView;

import obg1.PhotafPro.R;

final class BitmapDisplayer implements Runnable {
	private final Bitmap bitmap;
	final LoaderThread loaderThread;
	private final PhotoRequest request;

	BitmapDisplayer(LoaderThread loaderthread, Bitmap bitmap1,
			PhotoRequest req) {
		super();
		loaderThread = loaderthread;
		bitmap = bitmap1;
		request = req;
	}

	/**
	 * Posted through ImageLoaderWeb's Handler, so it runs on that Handler's thread rather than on
	 * the loader thread.
	 */
	public final void run() {
		if (bitmap != null) {
			request.view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			request.view.setImageBitmap(bitmap);
		}else
		 {
			request.view.setScaleType(ImageView.ScaleType.CENTER);
			request.view.setImageResource(R.drawable.error);
		 }

	}
}
