/*
 * Runnable that has the engine's renderer load the engine's current file name and then requests a
 * redraw; it does nothing once onDestroy has nulled the renderer.
 */
package com.quarirex.photaf.ui.livewallpaper;

final class FileLoadTask implements Runnable {
	final PhotoEngine engine;

	FileLoadTask(PhotoEngine engine) {
		super();
		this.engine = engine;
	}

	public final void run() {
		if (engine.renderer != null) {
			engine.renderer.loadPanorama(engine.fileName);
			engine.requestRender();
		}
	}
}
