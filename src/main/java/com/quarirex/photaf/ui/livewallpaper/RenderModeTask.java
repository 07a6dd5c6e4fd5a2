/*
 * Deferred setRenderMode call. Replayed under the engine's lock after the GL view exists, it goes
 * straight to the view.
 */
package com.quarirex.photaf.ui.livewallpaper;

final class RenderModeTask implements Runnable {
	final RenderEngine engine;
	private final int renderMode;

	RenderModeTask(RenderEngine engine, int renderMode) {
		super();
		this.engine = engine;
		this.renderMode = renderMode;
	}

	public final void run() {
		engine.setRenderMode(renderMode);
	}
}
