/*
 * Pairs the url to load with the ImageView that should show it; PhotosQueue holds these until the
 * loader thread takes them.
 */
package com.quarirex.photaf.ui.actions;

import android.widget.ImageView;

final class PhotoRequest {
	public String url;
	public ImageView view;
	final ImageLoader mLoader;

	public PhotoRequest(ImageLoader loader, String url, ImageView view) {
		this.mLoader = loader;
		this.url = url;
		this.view = view;
	}
}
