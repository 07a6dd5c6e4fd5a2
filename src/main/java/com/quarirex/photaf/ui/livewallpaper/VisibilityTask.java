/*
 * Deferred visibility change that resumes or pauses the GL view directly, so it must run only
 * after glView is set.
 */
package com.quarirex.photaf.ui.livewallpaper;

final class VisibilityTask implements Runnable {
	final RenderEngine engine;
	private final boolean visible;

	VisibilityTask(RenderEngine engine, boolean visible) {
		super();
		this.engine = engine;
		this.visible = visible;
	}

	public final void run() {
		if (visible) {
			engine.glView.onResume();
		} else {
			engine.glView.onPause();
		}
	}
}
