/*
 * Records a surface change that came before the GL view existed, keeping the holder, format and
 * size for replay. Since onSurfaceChanged can be overridden, replay runs the subclass version,
 * such as PhotoEngine's, which sets width and surfaceReady as well as forwarding to the view.
 */
package com.quarirex.photaf.ui.livewallpaper;

import android.view.SurfaceHolder;

final class SurfaceChangeTask implements Runnable {
	final RenderEngine engine;
	private final SurfaceHolder holder;
	private final int format;
	private final int width;
	private final int height;

	SurfaceChangeTask(RenderEngine engine, SurfaceHolder holder,
					  int format, int width, int height) {
		super();
		this.engine = engine;
		this.holder = holder;
		this.format = format;
		this.width = width;
		this.height = height;
	}

	public final void run() {
		engine.onSurfaceChanged(holder, format, width, height);
	}
}
