/*
 * Holds pending PhotoRequests in a Stack that the loader thread waits on and pops, so the newest
 * request is loaded first.
 */
package com.quarirex.photaf.ui.actions;

import android.widget.ImageView;

import java.util.Stack;

final class PhotosQueue {
	Stack mStack;
	final ImageLoader mLoader;

	PhotosQueue(ImageLoader loader) {
		this.mLoader = loader;
		this.mStack = new Stack();
	}

	public final void clear() {
		this.mStack.clear();
	}

	public final void removeViewRequests(ImageView imageView) {
		synchronized (this.mStack) {
			// The index advances only when nothing is removed, because a removal shifts the next
			// element into index i.
			for (int i = 0;;) {
				if (i >= this.mStack.size())
					return;
				if (((PhotoRequest) this.mStack.get(i)).view == imageView)
					this.mStack.remove(i);
				else
					i++;
			}
		}
	}
}
