// Stand-in for the device's display: a SurfaceView's holder gets surfaceCreated and
// surfaceChanged once the view is laid out, as the window manager would deliver them.
package stubs;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

@Implements(SurfaceView.class)
public class ShadowSurfaceViewLayout extends ShadowSurfaceView {
	@RealObject
	SurfaceView surfaceView;
	private boolean created;

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		surfaceView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				int width = right - left;
				int height = bottom - top;
				if (width > 0 && height > 0
						&& (!created || width != oldRight - oldLeft || height != oldBottom - oldTop)) {
					deliverSurface(width, height);
				}
			}
		});
	}

	/**
	 * Never sends surfaceDestroyed, unlike Android, which destroys the surface when the view
	 * detaches.
	 */
	private void deliverSurface(int width, int height) {
		SurfaceHolder holder = surfaceView.getHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
			if (!created) {
				callback.surfaceCreated(holder);
			}
			callback.surfaceChanged(holder, PixelFormat.OPAQUE, width, height);
		}
		created = true;
	}
}
