package com.quarirex.photaf.ui.livewallpaper;

/**
 * Replays a queued queueEvent call.
 */
final class QueuedEventTask implements Runnable {
	final RenderEngine engine;
	private final Runnable r;

	QueuedEventTask(RenderEngine renderengine, Runnable r) {
		super();
		this.engine = renderengine;
		this.r = r;
	}

	public final void run() {
		engine.queueEvent(r);
	}
}
