/*
 * Runnable that puts the held bitmap into the activity's aligned image view when run.
 */
package com.quarirex.photaf.ui.camera;

import android.graphics.Bitmap;

final class BitmapSetRunnable implements Runnable {
	final NewPanoramaActivity activity;
	BitmapSetRunnable( NewPanoramaActivity activity, Bitmap bitmap ) {
		super();
		this.activity = activity;
		this.bitmap = bitmap;
	}

	public final void run() {
		activity.alignedImageView.setImage(bitmap);
	}

	private final Bitmap bitmap;
}
