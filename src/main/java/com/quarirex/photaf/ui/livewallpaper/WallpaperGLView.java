package com.quarirex.photaf.ui.livewallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * GLSurfaceView that draws on the wallpaper engine's surface instead of its own.
 */
final class WallpaperGLView extends GLSurfaceView {
	final RenderEngine engine;

	WallpaperGLView(RenderEngine engine, Context context) {
		super(context);
		this.engine = engine;

	}

	public final SurfaceHolder getHolder() {
		// Hands out the engine's holder so GL renders onto the wallpaper surface. GLSurfaceView's
		// constructor asks before engine is set, and gets the view's own holder.
		return engine == null ? super.getHolder() : engine.getSurfaceHolder();
	}

	/**
	 * Ends the GL thread and releases its GL context, as detaching from a window would.
	 */
	final void onDestroy() {
		super.onDetachedFromWindow();
	}
}
