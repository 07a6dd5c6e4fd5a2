/*
 * Wallpaper engine base that draws with a GLSurfaceView onto the engine's own surface. The view is
 * created only on the first onSurfaceCreated. Until then, setRenderer, setRenderMode, queueEvent,
 * onSurfaceChanged and onVisibilityChanged record task objects, and onSurfaceCreated replays them
 * in arrival order under the same lock. Order matters, because GLSurfaceView needs setRenderer
 * before the other GL calls; PhotoEngine's constructor calls it first.
 */
package com.quarirex.photaf.ui.livewallpaper;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class RenderEngine extends WallpaperService.Engine {

	GLSurfaceView glView = null;
	private int renderMode;
	final GLWallpaperService service;

	// Guards glView and pendingTasks
	private Object lock = new Object();
	// Calls made before glView exists, replayed once it is created
	private List<Runnable> pendingTasks = new ArrayList<Runnable>();

	/**
	 * Takes no lock and defers nothing, so a request made before the view exists is dropped.
	 */
	public void requestRender() {
		final GLSurfaceView glView = this.glView;
		if (glView != null) {
			glView.requestRender();
		}
	}

	public void setRenderMode(int renderMode) {
		synchronized (lock) {
			final GLSurfaceView glView = this.glView;
			if (glView != null) {
				glView.setRenderMode(renderMode);
			} else {
				this.renderMode = renderMode;
				pendingTasks.add(new RenderModeTask(this, renderMode));
			}
		}
	}

	public RenderEngine(GLWallpaperService service) {
		service.super();
		this.service = service;
	}

	public void setRenderer(GLSurfaceView.Renderer renderer) {
		synchronized (lock) {
			final GLSurfaceView glView = this.glView;
			if (glView != null) {
				glView.setRenderer(renderer);
				if (isVisible() == false) {
					// if the engine is not visible, keep the view paused
					glView.onPause();
				}
			} else {
				pendingTasks.add(new RendererTask(this, renderer));
			}
		}
	}

	public void queueEvent(Runnable r) {
		synchronized (lock) {
			final GLSurfaceView glView = this.glView;
			if (glView != null) {
				glView.queueEvent(r);
			} else {
				pendingTasks.add(new QueuedEventTask(this, r));
			}
		}
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		synchronized (lock) {
			final GLSurfaceView glView = this.glView;
			if (glView != null) {
				glView.surfaceChanged(holder, format, width, height);
			} else {
				pendingTasks.add(new SurfaceChangeTask(this, holder, format, width, height));
			}
		}
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		synchronized (lock) {
			GLSurfaceView glView = this.glView;
			if (glView == null) { // Don't recreate it if it already exists
				glView = this.glView = new WallpaperGLView(this, service);
				// Replay runs while this thread holds lock. Each task calls back into these
				// methods, which take the same reentrant monitor and now see glView set, so the
				// calls go straight to the view instead of being queued again.
				for (final Runnable runnable : pendingTasks) {
					runnable.run();
				}
				pendingTasks.clear();
			}
			// Every new surface reaches the existing view, not just the first one.
			glView.surfaceCreated(holder);
		}
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		synchronized (lock) {
			final GLSurfaceView glView = this.glView;
			// Nothing is deferred here, since without a view there is no GL surface to tear down.
			if (glView != null) {
				glView.surfaceDestroyed(holder);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		synchronized (lock) {
			// The view is never attached to a window, so nothing else ends its GL thread.
			if (glView != null) {
				((WallpaperGLView) glView).onDestroy();
			}
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		synchronized (lock) {
			final GLSurfaceView glView = this.glView;
			if (glView != null) {
				if (visible) {
					glView.onResume();
				} else {
					glView.onPause();
				}
			} else {
				// VisibilityTask uses glView directly and is run only from the replay, after
				// glView has been assigned.
				pendingTasks.add(new VisibilityTask(this, visible));
			}
		}
	}


}
