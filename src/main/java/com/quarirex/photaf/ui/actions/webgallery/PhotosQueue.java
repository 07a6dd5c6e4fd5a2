/*
 * Stack of pending thumbnail requests; its monitor guards pushes and pops and wakes LoaderThread.
 */
package com.quarirex.photaf.ui.actions.webgallery;

import android.widget.ImageView;

import java.util.Stack;

final class PhotosQueue {
	final ImageLoaderWeb loader;

	PhotosQueue(ImageLoaderWeb imageloaderweb) {
		super();
		loader = imageloaderweb;
		pending = new Stack();
	}

	Stack pending;

	public final void clear() {
		pending.clear();

	}

	public final void cancelRequest(ImageView imageView) {

		synchronized (pending) {
			for (int j = 0; j < pending.size();) {
				if (((PhotoRequest) pending.get(j)).view == imageView) {
					// j is not advanced after a removal because the next entry shifts into slot j,
					// so adjacent requests for one view are all removed.
					pending.remove(j);
					continue;
				}
				j++;
			}
		}
	}
}
