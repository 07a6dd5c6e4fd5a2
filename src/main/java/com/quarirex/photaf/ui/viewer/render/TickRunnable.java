/*
 * Handler task that runs one fling step of the renderer's tick().
 */
package com.quarirex.photaf.ui.viewer.render;

final class TickRunnable implements Runnable {
	final PanoramaRenderer renderer;

	TickRunnable(PanoramaRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public final void run() {
		this.renderer.tick();
	}
}
