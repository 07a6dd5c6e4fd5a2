/*
 * Posted by the slideshow after each fade; each run calls advance to load the next picture.
 */
package com.quarirex.photaf.ui.menu;

final class SlideshowTickRunnable implements Runnable {
	
	final PanoramaSlideshowDrawable owner;
	
	SlideshowTickRunnable(PanoramaSlideshowDrawable o) {
		owner = o;
	}

	@Override
	public final void run() {
		owner.advance();
	}
}
