/*
 * Deferred form of queueEvent. RenderEngine stores it while no GL view exists and runs it later,
 * which passes the event on to the new view.
 */
package com.quarirex.photaf.ui.livewallpaper;

final class QueuedEventTask implements Runnable {
	final RenderEngine engine;
	private final Runnable r;

	QueuedEventTask(RenderEngine engine, Runnable r) {
		super();
		this.engine = engine;
		this.r = r;
	}

	public final void run() {
		engine.queueEvent(r);
	}
}
