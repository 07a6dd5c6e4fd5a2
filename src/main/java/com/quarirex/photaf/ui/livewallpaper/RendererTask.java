/*
 * Deferred setRenderer call. Replayed after the GL view is created, it installs the renderer and
 * pauses the view if the engine is not visible.
 */
package com.quarirex.photaf.ui.livewallpaper;

import android.opengl.GLSurfaceView;

final class RendererTask implements Runnable {
	final RenderEngine engine;
	private final GLSurfaceView.Renderer renderer;

	RendererTask(RenderEngine engine, GLSurfaceView.Renderer renderer) {
		super();
		this.engine = engine;
		this.renderer = renderer;
	}

	public final void run() {
		engine.setRenderer(renderer);
	}
}
