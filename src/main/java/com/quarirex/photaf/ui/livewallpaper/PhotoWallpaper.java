/*
 * Wallpaper service that creates a new PhotoEngine each time the system asks for an engine.
 */
package com.quarirex.photaf.ui.livewallpaper;

public class PhotoWallpaper extends GLWallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new PhotoEngine(this);
	}	

}
