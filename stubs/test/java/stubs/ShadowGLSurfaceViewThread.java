// Stand-in for the device's GL driver: a GLSurfaceView runs its renderer's callbacks on its own
// thread with a GL10 that does nothing but hand out texture names; queueEvent runs there and
// requestRender draws a frame.
package stubs;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceViewThread extends ShadowSurfaceViewLayout {
	private static final AtomicInteger textureNames = new AtomicInteger();
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] {GL10.class, GL11.class}, (proxy, method, args) -> {
				if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
					int[] names = (int[]) args[1];
					for (int i = 0; i < (Integer) args[0]; i++) {
						names[(Integer) args[2] + i] = textureNames.incrementAndGet();
					}
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class) {
					return false;
				}
				if (type == int.class) {
					return 0;
				}
				if (type == float.class) {
					return 0f;
				}
				return null;
			});
	private final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "GLThread");
		thread.setDaemon(true);
		return thread;
	});
	private GLSurfaceView.Renderer renderer;
	/**
	 * Stored only for getRenderMode: frames draw only on requestRender, unlike Android, whose
	 * continuous mode keeps redrawing.
	 */
	private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
	}

	@Implementation
	protected int getRenderMode() {
		return renderMode;
	}

	@Implementation
	protected void surfaceCreated(SurfaceHolder holder) {
		glThread.execute(() -> renderer.onSurfaceCreated(gl, null));
	}

	@Implementation
	protected void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		glThread.execute(() -> renderer.onSurfaceChanged(gl, width, height));
		requestRender();
	}

	@Implementation
	protected void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		glThread.execute(r);
	}

	@Implementation
	protected void requestRender() {
		glThread.execute(() -> renderer.onDrawFrame(gl));
	}

	/**
	 * Does nothing, unlike Android, which pauses the GL thread.
	 */
	@Implementation
	protected void onPause() {
	}

	@Implementation
	protected void onResume() {
	}

	@Implementation
	protected void onDetachedFromWindow() {
	}

	/** Waits until everything queued on the GL thread so far has run. */
	public void waitForGlThread() throws Exception {
		glThread.submit(() -> { }).get(10, TimeUnit.SECONDS);
	}
}
