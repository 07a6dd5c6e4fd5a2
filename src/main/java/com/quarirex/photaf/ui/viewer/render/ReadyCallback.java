/*
 * Callback invoked when the renderer's surface has been set up.
 */
package com.quarirex.photaf.ui.viewer.render;

public interface ReadyCallback {
	void onReady();
}
