/*
 * Runnable that asks the engine's GL view to redraw; PhotoEngine queues it after yaw or texture
 * changes.
 */
package com.quarirex.photaf.ui.livewallpaper;

final class RenderRequestTask implements Runnable {
	final PhotoEngine engine;

	RenderRequestTask(PhotoEngine engine) {
		super();
		this.engine = engine;
	}

	public final void run() {
		engine.requestRender();
	}
}
