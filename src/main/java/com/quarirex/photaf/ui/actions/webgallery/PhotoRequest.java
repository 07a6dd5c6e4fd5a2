/*
 * Pairs a row id with the image view that asked for it; LoaderThread loads the id and checks the
 * view's tag before display.
 */
package com.quarirex.photaf.ui.actions.webgallery;

import android.widget.ImageView;

final class PhotoRequest {
    public String url;
    public ImageView view;
	final ImageLoaderWeb loader;

    public PhotoRequest( ImageLoaderWeb imageloaderweb, String s, ImageView imageview )
    {
        super();
        loader = imageloaderweb;
        url = s;
        view = imageview;
    }
}
