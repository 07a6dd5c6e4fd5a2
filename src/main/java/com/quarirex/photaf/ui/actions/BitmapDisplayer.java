/*
 * Runnable posted to the loader's Handler once a request is processed; it puts the decoded bitmap
 * into the request's ImageView, or an error drawable when decoding returned null.
 */
package com.quarirex.photaf.ui.actions;

import android.graphics.Bitmap;
import android.widget.ImageView;

import obg1.PhotafPro.R;

final class BitmapDisplayer implements Runnable {
	private final Bitmap mBitmap;
	private final PhotoRequest mRequest;
	final PhotoLoaderThread mThread;

	BitmapDisplayer(PhotoLoaderThread thread, Bitmap bitmap, PhotoRequest request) {
		this.mThread = thread;
		this.mBitmap = bitmap;
		this.mRequest = request;
	}

	public final void run() {
		if (this.mBitmap != null) {
			this.mRequest.view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			this.mRequest.view.setImageBitmap(this.mBitmap);
		}
		else {
			// A null bitmap means getBitmap failed, and CENTER shows the error drawable at its own
			// size instead of scaling it to the view.
			this.mRequest.view.setScaleType(ImageView.ScaleType.CENTER);
			this.mRequest.view.setImageResource(R.drawable.error);
		}
	}
}
