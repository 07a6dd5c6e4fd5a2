/*
 * OpenGL renderer for a panorama split into vertical tiles. An image is decoded from device
 * storage or downloaded, then scaled into the tile bitmaps. The tiles are uploaded as textures and
 * drawn each frame by one TileDrawer per tile. The view direction comes from the orientation
 * tracker when auto-spin is on; otherwise scroll, fling and pinch gestures change rotX, rotY and
 * the sX/sY zoom. Fling inertia runs through tick(), which re-posts itself on a Handler until the
 * speed decays to zero. The GL handle used for texture uploads is captured in the surface
 * callbacks, and a one-shot ReadyCallback signals when the surface is set up.
 */
package com.quarirex.photaf.ui.viewer.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLU;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.quarirex.photaf.storage.PanoramaFiles;
import com.quarirex.photaf.ui.splashscreen.SplashScreenActivity;
import com.quarirex.photaf.ui.viewer.OrientationTracker;
import com.quarirex.photaf.ui.viewer.PanoramaLoadListener;
import com.quarirex.photaf.ui.viewer.RotationMonitor;
import com.quarirex.photaf.ui.viewer.render.texture.TextureTile;
import com.quarirex.photaf.ui.viewer.render.texture.TileDrawer;
import obg1.PhotafPro.R;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class PanoramaRenderer implements PanoramaController {
	/**
	 * Current whole-panorama texture size. createTiles sets it to the low or high quality pair,
	 * and each tile gets textureWidth / parts columns of it.
	 */
	private int textureWidth = 2048;
	private int textureHeight = 256;
	private int lowQualityTextureWidth = 2048;
	private int lowQualityTextureHeight = 256;
	private final int hqTextureWidth = 4096;
	private final int hqTextureHeight = 512;
	/**
	 * Number of tiles the panorama is split into, chosen in createTiles from hdMode and a hardware
	 * flag: 1 or 2 in low quality, 2 or 4 in HD.
	 */
	private int parts = 2;
	private Context context = null;
	private PanoramaLoadListener panoramaListener = null;
	private OrientationTracker orientationTracker = null;
	public final float initialOffset = 30.0f;
	private float headingOffset = 0.0f;
	/**
	 * Angle in degrees that the picture spans, clamped by setCoverage to 60..360; the image then
	 * fills only coverage/360 of the texture width.
	 */
	private float coverage = 360.0f;
	/**
	 * View angles in degrees, applied with glRotatef each frame. rotX is the yaw that setYaw
	 * writes, rotY is the pitch that rotate clamps, and rotZ is the roll, set only in auto-spin.
	 */
	public float rotX = 120.0f;
	public float rotY = 0.0f;
	public float rotZ = 0.0f;
	private GL10 gl = null;
	private boolean loaded = false;
	private final float tapRotateFactor = 0.1f;
	private boolean autoSpin = false;
	private boolean hdMode = false;
	/**
	 * Time of the last interacting-mode frame, used to advance rotX by the time elapsed since
	 * then.
	 */
	long before = System.nanoTime();
	private ReadyCallback readyCallback = null;
	int width;
	int height;

	private TileDrawer[] drawers = null;
	private TextureTile[] bitmaps = null;
	/**
	 * Name, source and fill count of what the tile bitmaps hold now. loadPanoramaToTexture reuses
	 * them without decoding when enableCache is on and all three match.
	 */
	String cachedFilename;
	boolean cachedFromWeb;
	boolean enableCache;
	int filledParts;
	float prevX;
	float prevY;
	float secondPrevX;
	float secondPrevY;
	float focusX;
	float focusY;
	/**
	 * Zoom factors applied with glScalef; pinching keeps the two equal and within 0.5..5.
	 */
	public float sX;
	public float sY;
	float newDist;
	/**
	 * Finger distance at the previous two-finger move, or -1 when no baseline exists yet.
	 */
	float oldDist;
	/**
	 * Fling speed in rotation units per 3 ms step, reduced by timeRange on each step.
	 */
	float speedX;
	float speedY;
	float timeRange;
	Runnable tick;
	private RotationMonitor rotationMonitor;
	private Handler handler;
	/**
	 * Time of the last tick that used up elapsed time; onFling resets it before the first step.
	 */
	long lastTickTime;
	/**
	 * When true and auto-spin is off, each frame turns rotX slowly with elapsed time.
	 */
	boolean interacting;

	public PanoramaRenderer(Context context,
			PanoramaLoadListener panoramaListener, boolean hdMode) {
		this.width = 1;
		this.height = 1;
		this.cachedFilename = "";
		this.cachedFromWeb = false;
		this.enableCache = false;
		this.filledParts = 0;
		this.sX = 1.2f;
		this.sY = 1.2f;
		this.oldDist = -1.0f;
		this.newDist = -1.0f;
		this.speedX = 0.0f;
		this.speedY = 0.0f;
		this.timeRange = 0.005f;
		this.tick = new TickRunnable(this);
		this.handler = new Handler();
		this.interacting = false;
		this.rotationMonitor = new RotationMonitor(context);
		this.hdMode = hdMode;
		this.context = context;
		this.panoramaListener = panoramaListener;

		// The tracker starts at construction so orientation data exists for auto-spin; release()
		// stops it.
		this.orientationTracker = new OrientationTracker(context);
		this.orientationTracker.start();
		// gl is still null here, so the tiles get bitmaps but no texture upload yet.
		this.createTiles();
	}

	private boolean loadPanoramaToTexture(final String panoramaName,
			boolean fromWeb) {
		// A cache hit needs caching on, the same name and source, and every tile filled by an
		// earlier successful load; the kept bitmaps are then only uploaded again.
		if (enableCache && this.cachedFilename.equals(panoramaName)
				&& this.cachedFromWeb == fromWeb && this.filledParts == this.parts) {
			Log.d("Photaf", "loadPanoramaToTexture from Cache:" + panoramaName);
			for (int q = 0; q < parts; q++) {
				bitmaps[q].loadTexture(gl);
				bitmaps[q].bindTexture(gl);
			}
			this.loaded = true;
			this.cachedFilename = panoramaName;
			this.cachedFromWeb = fromWeb;
			return true;
		}
		boolean processed = false;
		Log.d("Photaf", "loadPanoramaToTexture:" + panoramaName);
		String fileName = "";
		if (fromWeb == false) {
			// The regular picture file is preferred, and the HD file path is used when it does not
			// exist.
			fileName = PanoramaFiles.getPanoramaPicPath(panoramaName);
			File f = new File(fileName);
			if (!f.exists()) {
				fileName = PanoramaFiles.getHdPicPath(panoramaName);
			}
		}

		try {
			// Without caching, the tile bitmaps are released before decoding so they are not held
			// while the source loads.
			if (!enableCache) {
				for (int p = 0; p < parts; p++) {
					bitmaps[p].freeBitmap();
				}
			}

			System.gc();
			Bitmap b;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;
			options.inSampleSize = 0;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inDensity = 0;
			// The first decode reads only the image bounds, which are used to pick a sample size.
			options.inJustDecodeBounds = true;
			if (fromWeb == false) {
				b = BitmapFactory.decodeFile(fileName, options);

				Log.d("Photaf", "File Size:" + options.outWidth + " "
						+ options.outHeight);
				// The sample size is the larger of the rounded width and height ratios to the
				// texture, at least 1. For example, 8000x1000 against 2048x256 gives ratios near
				// 3.9, so inSampleSize is 4 and the decode is about 2000x250.
				float xRatio = (float) options.outWidth / textureWidth;
				float yRatio = (float) options.outHeight / textureHeight;

				xRatio = xRatio < 1.f ? 1.f : xRatio;
				yRatio = yRatio < 1.f ? 1.f : yRatio;

				options.inSampleSize = Math.max(Math.round(xRatio),
						Math.round(yRatio));

				Log.d("Photaf", "inSampleSize:" + options.inSampleSize);

				options.inJustDecodeBounds = false;

				b = BitmapFactory.decodeFile(fileName, options);
			} else {
				// Gallery images come from a thumbnail request of height 256, so no bounds pass is
				// done.
				String panoURL = "http://www.panorama-gallery.example/thumb_pano.php?url=gallery/"
						+ panoramaName + ".jpg&sharpen=1&h=256";

				options.inJustDecodeBounds = false;
				b = PanoramaFiles.downloadBitmap(panoURL, options);
			}

			Log.d("Photaf", "Bitmap loaded");
			final int bitmapWidth = b.getWidth();

			final int bitmapHeight = b.getHeight();

			// crop the part
			final int panoCoveredWidth = (int) (bitmapWidth * 360.0f / coverage); // coverage
																					// could
																					// be
																					// 360
																					// degree
																					// or
																					// less

			final Paint paint = new Paint();
			paint.setDither(true);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			// panoCoveredWidth is the width a full 360 degrees takes at this scale. A 2000-pixel
			// image covering 180 degrees gives 4000. With 2 parts, part 0 draws source 0..2000,
			// and part 1 starts at 2000 and is skipped by the x0 check.
			for (int m = 0; m < parts; m++) {
				Log.d("Photaf", "Loading part..." + m);
				Bitmap output = bitmaps[m].getBitmap();
				final Canvas canvas = new Canvas(output);
				// When the source is wider than the texture's aspect (8:1 for 2048x256), the strip
				// keeps full width and is centered vertically with height l. For example, 4000x250
				// gives l = 2048*250/4000 = 128, drawn at rows 64..192.
				if ((float) panoCoveredWidth / bitmapHeight > (float) textureWidth
						/ textureHeight) {
					int l = textureWidth * bitmapHeight / panoCoveredWidth;
					int x0 = m * panoCoveredWidth / parts;
					int x1 = (m + 1) * panoCoveredWidth / parts;
					if (x0 < b.getWidth()) {
						canvas.drawBitmap(b, new Rect(x0, 0, x1, bitmapHeight),
								new Rect(0, (textureHeight - l) / 2,
										textureWidth / parts, (textureHeight - l)
												/ 2 + l), paint);
					}
				} else {
					// When the source is taller than the texture's aspect, a centered band of
					// height l is cut out and stretched over the whole tile. For example, 2000x500
					// at 360 degrees gives l = 250 and rows 125..375.
					int l = Math.round((float) panoCoveredWidth * textureHeight
							/ textureWidth);
					int x0 = (panoCoveredWidth / parts) * m;
					int y0 = (bitmapHeight - l) / 2;
					int x1 = (panoCoveredWidth / parts) * (m + 1);
					int y1 = (bitmapHeight - l) / 2 + l;
					if (x0 < b.getWidth()) {
						canvas.drawBitmap(b, new Rect(x0, y0, x1, y1),
								new Rect(0, 0, textureWidth / parts,
										textureHeight), paint);
					}
				}

				// Each tile is uploaded and bound right after it is drawn, then freed unless
				// caching is on.
				bitmaps[m].loadTexture(gl);
				bitmaps[m].bindTexture(gl);

				if (!enableCache) {
					bitmaps[m].freeBitmap();
				}

				System.gc();
			}

			this.loaded = true;
			processed = true;
			this.cachedFilename = panoramaName;
			this.cachedFromWeb = fromWeb;
			// filledParts == parts marks that every part was filled; the cache check at the top
			// depends on it.
			this.filledParts = parts;
			// On any exception the method returns false, and loaded and the cache fields keep
			// their earlier values.
			b.recycle();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return processed;
	}

	private void createTiles() {

		// Old tiles lose their bitmaps and GL textures before the arrays are replaced, so textures
		// of the old size are deleted.
		if (this.bitmaps != null) {
			for (int i = 0; i < this.bitmaps.length; i++) {
				if (this.bitmaps[i] != null) {
					this.bitmaps[i].freeBitmap();
					this.bitmaps[i].deleteTexture(gl);
				}
			}
		}

		// HD uses a 4096x512 texture in 2 or 4 parts; for example, 4 parts give tiles of 1024x512.
		if (hdMode) {
			if (SplashScreenActivity.hardwareInfo.isNvidia) {
				parts = 2;
			} else {
				parts = 4;
			}
			textureWidth = hqTextureWidth;
			textureHeight = hqTextureHeight;
		} else {
			if (SplashScreenActivity.hardwareInfo.isNvidia) {
				parts = 1;
			} else {
				parts = 2;
			}
			textureWidth = lowQualityTextureWidth;
			textureHeight = lowQualityTextureHeight;
		}

		this.drawers = new TileDrawer[this.parts];
		this.bitmaps = new TextureTile[this.parts];
		// The new tiles are blank, so the cache must not take them as filled.
		this.filledParts = 0;
		// Textures are created here only if a GL handle already exists; otherwise the first upload
		// happens at load time.
		for (int m = 0; m < parts; m++) {
			bitmaps[m] = new TextureTile(textureWidth / parts, textureHeight);
			drawers[m] = new TileDrawer(m, parts);
			if (gl != null) {
				bitmaps[m].loadTexture(gl);
			}
		}
	}

	/**
	 * One fling step. dist is elapsed time in 3 ms units: rotation moves by speed*dist, and each
	 * speed moves toward zero by 0.005*dist without crossing it. For example, 6 ms gives dist 2,
	 * so a speedX of -1.85 rotates by -3.7 and becomes -1.84. The step re-posts itself until both
	 * speeds are zero.
	 */
	final void tick() {
		long now = System.nanoTime();
		float dist = (now - lastTickTime) / 3E06f;
		float sxf = speedX * dist;
		float syf = speedY * dist;
		rotate(sxf, syf);
		float slow = timeRange * dist;
		// lastTickTime only moves forward when time has actually passed, so sub-step gaps keep
		// adding up.
		if (slow != 0.0f) {
			lastTickTime = now;
		}
		if (speedX < 0) {
			speedX = speedX + slow;
			if (speedX > 0) {
				speedX = 0.0f;
			}
		} else if (speedX > 0) {
			speedX = speedX - slow;
			if (speedX < 0) {
				speedX = 0.0f;
			}
		}
		if (speedY < 0) {
			speedY = speedY + slow;
			if (speedY > 0) {
				speedY = 0.0f;
			}
		} else if (speedY > 0) {
			speedY = speedY - slow;
			if (speedY < 0) {
				speedY = 0.0f;
			}
		}
		if (Math.abs(speedX) > 0 || Math.abs(speedY) > 0) {
			handler.post(tick);
		}
	}

	/**
	 * Gesture deltas are scaled by 0.1 and divided by the zoom, so a zoomed-in view turns less per
	 * pixel. Pitch is limited to ±5*sY, for example ±6 at sY 1.2. Both angles wrap with % 360,
	 * which keeps their sign.
	 */
	private void rotate(float x, float y) {
		rotX += x * this.tapRotateFactor / this.sX;
		rotY += y * this.tapRotateFactor / this.sY;
		if (this.rotY > 5.0f * this.sY) {
			this.rotY = 5.0f * this.sY;
		} else if (this.rotY < -5.0f * this.sY) {
			this.rotY = -5.0f * this.sY;
		}
		this.rotX %= 360.0f;
		this.rotY %= 360.0f;
	}

	@Override
	public void resetZoom() {
		// 0.6 lies inside the 0.5..5 pinch range.
		this.sX = 0.6f;
		this.sY = 0.6f;
	}

	@Override
	public void setYaw(float rotx) {
		this.rotX = rotx;
	}

	@Override
	public void setReadyCallback(ReadyCallback cb) {
		this.readyCallback = cb;
	}

	@Override
	public void setAutoSpin(boolean on) {
		this.autoSpin = on;
		// Turning auto-spin off returns to the same view as the field defaults.
		if (!this.autoSpin) {
			this.rotX = 120;
			this.rotY = 0;
			this.rotZ = 0;
		}
	}

	@Override
	public boolean handleTouch(MotionEvent evt) {
		boolean processed = false;
		// Masking drops the pointer index bits so multi-touch actions match the plain action
		// codes.
		final int action = evt.getAction() & MotionEvent.ACTION_MASK;
		final int pointercount = evt.getPointerCount();
		switch (action) {

		// A new touch leaves interacting mode and clears the pinch baseline.
		case MotionEvent.ACTION_DOWN:
			interacting = false;
			this.oldDist = -1;
			break;

		case MotionEvent.ACTION_MOVE:
			this.prevX = evt.getX(0);
			this.prevY = evt.getY(0);
			if (pointercount > 1) {
				this.secondPrevX = evt.getX(1);
				this.secondPrevY = evt.getY(1);

				// The pinch change is scaled by half the view width. On a 1080-pixel view,
				// spreading the fingers 54 pixels adds 0.1 to both zoom factors.
				this.newDist = (float) Math.sqrt(Math.pow((this.secondPrevX - this.prevX), 2)
						+ Math.pow((this.secondPrevY - this.prevY), 2));
				// The first two-finger move only records the baseline; zoom starts changing from
				// the next move.
				if (this.oldDist >= 0) {
					float pinch = newDist - oldDist;
					pinch = pinch / (this.width / 2.0f);
					this.sX += pinch;
					this.sY += pinch;
					// Only sX is checked, and sY is set to the same bound, which keeps the two
					// equal.
					if (this.sX > 5.0f) {
						this.sX = 5.0f;
						this.sY = 5.0f;
					}
					if (this.sX < 0.5f) {
						this.sX = 0.5f;
						this.sY = 0.5f;
					}
				}
				this.oldDist = this.newDist;
				processed = true;
			} else {
				// A one-finger drag stops any running fling, so scrolling takes over.
				this.oldDist = -1;
				this.handler.removeCallbacks(tick);
				this.speedX = 0;
				this.speedY = 0;
			}
			break;
		}
		// Only two-finger moves report the event as handled.
		return processed;
	}

	@Override
	public boolean loadPanorama(String panoramaName) {
		boolean processed = false;
		Log.d("Photaf", "Loading panorama:" + panoramaName);

		// An empty name returns false without touching the progress display or the listener.
		if (panoramaName.equals("") == false) {
			this.panoramaListener.showProgress(this.context
					.getString(R.string.photaf_loading_images));

			// Mounted and read-only mounted storage both allow reading; any other state skips the
			// load and reports failure.
			String state = Environment.getExternalStorageState();
			boolean mExternalStorageAvailable = false;
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// We can read and write the media
				mExternalStorageAvailable = true;
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				// We can only read the media
				mExternalStorageAvailable = true;
			} else {
				// Something else is wrong. It may be one of many other states,
				// but all we need to know is we can neither read nor write
				mExternalStorageAvailable = false;
			}

			if (mExternalStorageAvailable) {
				if (this.hdMode) {
					Log.d("Photaf", "Using HD mode:" + panoramaName);
				} else {
					Log.d("Photaf", "Using LQ mode:" + panoramaName);
				}

				processed = loadPanoramaToTexture(panoramaName, false);
			}

			// Progress is hidden before the outcome is reported, for both success and failure.
			this.panoramaListener.hideProgress();
			if (processed) {
				this.panoramaListener.onLoaded(panoramaName);
			} else {
				this.panoramaListener.onLoadFailed(panoramaName);
			}
		}

		return processed;
	}

	@Override
	public void release() {

		try {
			// Stops orientation updates and drops the tile array and the context.
			orientationTracker.stop();
			bitmaps = null;
			context = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setHeadingOffset(float heading) {
		this.headingOffset = heading;
	}

	@Override
	public boolean loadGalleryPanorama(String panoramaName) {
		Log.d("Photaf", "Loading panorama:" + panoramaName);

		// Same flow as loadPanorama but with no storage check, since the image is downloaded.
		if (panoramaName.equals("") == false) {
			this.panoramaListener.showProgress(this.context
					.getString(R.string.photaf_loading_images));
			boolean processed = loadPanoramaToTexture(panoramaName, true);

			this.panoramaListener.hideProgress();

			if (processed) {
				this.panoramaListener.onLoaded(panoramaName);
			} else {
				this.panoramaListener.onLoadFailed(panoramaName);
			}

			return processed;
		}

		return false;
	}

	@Override
	public void setCoverage(float angle) {
		this.coverage = angle;
		// For example, 400 becomes 360 and 30 becomes 60.
		if (this.coverage > 360) {
			this.coverage = 360;
		} else if (this.coverage < 60) {
			this.coverage = 60;
		}
		Log.d("Photaf", "setPanoramaCoverage:" + this.coverage);
	}

	@Override
	public boolean isAutoSpin() {
		return this.autoSpin;
	}

	@Override
	public void enableCache() {
		this.enableCache = true;
	}

	@Override
	public void toggleHdMode() {
		// Only flips the flag; tile sizes change the next time createTiles runs through
		// reloadTextures.
		this.hdMode = !this.hdMode;
	}

	@Override
	public void reloadTextures() {
		createTiles();
	}

	@Override
	public boolean isHdMode() {
		return this.hdMode;
	}

	@Override
	public void invalidateTexture() {
		// Stops onDrawFrame from drawing tiles until a load sets loaded again.
		this.loaded = false;
	}

	@Override
	public void markInteracting() {
		interacting = true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (gl == null)
			return;
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();

		// Zoom is applied even before a load; with nothing loaded, the frame is only cleared.
		gl.glScalef(this.sX, this.sY, 1.0f);

		if (this.loaded) {

			if (this.autoSpin) {
				// In auto-spin, yaw is the tracker heading plus 30 minus headingOffset. Each
				// display rotation then adds its own yaw shift and a roll of 0, 90, 180 or 270
				// degrees to the tracker's roll.
				this.rotX = this.orientationTracker.getOrientation()[0]
						+ this.initialOffset - headingOffset;
				this.rotY = this.orientationTracker.getOrientation()[1];

				switch (rotationMonitor.getDisplayRotation()) {
				case Surface.ROTATION_0:
					this.rotX += 180;
					this.rotZ = this.orientationTracker.getOrientation()[2];
					break;
				case Surface.ROTATION_90:
					this.rotX -= 180;
					this.rotZ = this.orientationTracker.getOrientation()[2] + 90;
					break;
				case Surface.ROTATION_180:
					this.rotX += 90;
					this.rotZ = this.orientationTracker.getOrientation()[2] + 180;
					break;
				case Surface.ROTATION_270:
					this.rotX += 90;
					this.rotZ = this.orientationTracker.getOrientation()[2] + 270;
					break;
				}
			} else if (interacting) {
				long now = System.nanoTime();
				// Interacting mode turns yaw by one degree per 80 ms of elapsed time.
				this.rotX += (now - before) / 80000000.0;
				before = now;
			}

			gl.glRotatef(this.rotZ, 0, 0, 1.0f);

			gl.glRotatef(this.rotY, 1, 0, 0);
			gl.glRotatef(this.rotX, 0, 1, 0);

			// Each tile's texture is bound before its drawer renders that slice.
			for (int m = 0; m < parts; m++) {
				bitmaps[m].bindTexture(gl);
				drawers[m].draw(gl);
			}
		}

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Flings have no effect in auto-spin; otherwise any running fling is stopped before the
		// new speed is set.
		if (!autoSpin) {
			lastTickTime = System.nanoTime();
			this.speedX = 0;
			this.speedY = 0;
			handler.removeCallbacks(tick);

			// Speed scales with view width. On a 1080-pixel view, dists is 270, and a velocityX of
			// 2000 gives speedX = -(0.5*2000/2)/270, about -1.85. The fallback of 300 covers a
			// zero width.
			float dists = this.width / 4.0f;
			if (dists <= 0) {
				dists = 300;
			}
			this.speedX = -(0.5f * velocityX / 2.0f) / dists;
			this.speedY = 0;
			// The first step runs at once; tick re-posts the later steps itself.
			tick();
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		if (!autoSpin) {
			rotate(distanceX, distanceY);
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (gl == null)
			return;
		// The GL handle and size are kept for texture uploads and for scaling pinch and fling by
		// view width.
		this.gl = gl;

		this.width = width;
		this.height = height;

		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// 45-degree vertical field of view, with near and far planes at 0.1 and 10.
		GLU.gluPerspective(gl, 45.0f, ((float) width) / ((float) height), 0.1f,
				10.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// The ready callback fires only once, because it is cleared after the first surface change
		// and later resizes do not call it again.
		if (this.readyCallback != null) {
			this.readyCallback.onReady();
			this.readyCallback = null;
		}

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (gl == null)
			return;
		this.gl = gl;
		gl.glClearColor(0, 0, 0, 1);

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		// Clockwise faces count as front faces, and back faces are culled.
		gl.glFrontFace(GL10.GL_CW);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_BACK);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_MODULATE);

	}
}
