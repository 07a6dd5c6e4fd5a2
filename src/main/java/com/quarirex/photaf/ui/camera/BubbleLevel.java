/*
 * Draws a spirit level whose bubble moves with accelerometer tilt, laid out horizontally or, when
 * the styled attribute is set, rotated 90 degrees. init loads the bitmaps and registers for
 * accelerometer events. Each event is remapped to the display rotation and turned into a tilt
 * percentage, and then a redraw is requested. onSizeChanged rescales the bitmaps to the view size,
 * and onDraw places the bubble off centre in proportion to the tilt. onDraw relies on the scaled
 * bitmaps that onSizeChanged creates.
 */
package com.quarirex.photaf.ui.camera;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

import com.quarirex.photaf.storage.OrientationMath;
import com.quarirex.photaf.stitching.ImageStitcher;
import com.quarirex.photaf.ui.viewer.RotationMonitor;
import obg1.PhotafPro.R;

public class BubbleLevel extends View implements SensorEventListener
{

	private Bitmap bubbleBitmap = null;
	private Bitmap badBubbleBitmap = null;
	private Bitmap levelBitmap = null;
	private Bitmap scaledBubbleBitmap = null;
	private Bitmap scaledBadBitmap = null;
	private Bitmap scaledLevelBitmap = null;
	/**
	 * True when tilt is beyond ±15. The level is then drawn with the bad-level bitmap.
	 */
	private boolean isOutOfRange = false;
	private boolean vertical = false;
	private SensorManager sensorManager = null;
	/**
	 * Tilt as a percentage of standard gravity along the level's axis. The sign picks the side.
	 */
	private float tilt = 0;
	private RotationMonitor sensorHelper;

	public BubbleLevel(Context context)
	{
		super(context);
		init(null, context);
	}

	public BubbleLevel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs, context);
	}

	public BubbleLevel(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(attrs, context);
	}

	/**
	 * An UNSPECIFIED measure spec has no usable size, so the view falls back to 300 pixels.
	 */
	private static int resolveDimension(int mode, int size)
	{
		return ((mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) ? size : 300);
	}

	private void init(AttributeSet attrs, Context context)
	{
		sensorHelper = new RotationMonitor(context);
		if (attrs != null)
		{
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.com_quarirex_photaf_ui_camera_BubbleLevel);
			// Index 0 of the styleable array is read as the vertical flag, defaulting to
			// horizontal.
			vertical = a.getBoolean(0, false);
			a.recycle();
		}

		Resources res = getContext().getApplicationContext().getResources();
		bubbleBitmap = BitmapFactory.decodeResource(res, R.drawable.bubble);
		badBubbleBitmap = BitmapFactory.decodeResource(res, R.drawable.bubble_level_bad);
		levelBitmap = BitmapFactory.decodeResource(res, R.drawable.bubble_level);

		if (this.vertical)
		{
			// Rotate 90 degrees

			bubbleBitmap = ImageStitcher.rotateBitmap(bubbleBitmap, 90);
			badBubbleBitmap = ImageStitcher.rotateBitmap(badBubbleBitmap, 90);
			levelBitmap = ImageStitcher.rotateBitmap(levelBitmap, 90);
		}

		// Registration starts here, already during construction. onAttachedToWindow registers
		// again and onDetachedFromWindow or stopSensor unregister.
		sensorManager = sensorHelper.getSensorManager();
		Sensor sensorA = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensorA, SensorManager.SENSOR_DELAY_UI);

	}

	public final void stopSensor()
	{
		if (sensorManager != null)
		{
			sensorManager.unregisterListener(this);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// Unregistering first stops a second registration from stacking on the one made in init.
		sensorManager.unregisterListener(this);
		Sensor sensorA = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensorA, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (isOutOfRange)
		{
			canvas.drawBitmap(scaledBadBitmap, 0, 0, null);
		}
		else
		{
			canvas.drawBitmap(scaledLevelBitmap, 0, 0, null);
		}

		int W = this.getWidth();
		int H = this.getHeight();

		// The bubble's base position is centred, and tilt then shifts it along one axis only.
		int x = (W - scaledBubbleBitmap.getWidth()) / 2;
		int y = (H - scaledBubbleBitmap.getHeight()) / 2;

		if (this.vertical)
		{
			// The offset is size × tilt / 200, so full-scale tilt of ±100 moves the bubble half
			// the view. For example, H = 400 and tilt 20 move it 40 pixels. The result is clamped
			// so the bubble stays inside the view.
			y = (int) (y + H * this.tilt / 100.0 / 2.0);

			if (y < 0)
				y = 0;
			else if (y > H - scaledBubbleBitmap.getHeight())
				y = H - scaledBubbleBitmap.getHeight();
		}
		else
		{
			x = (int) (x + W * this.tilt / 100.0 / 2.0);

			if (x < 0)
				x = 0;
			else if (x > W - scaledBubbleBitmap.getWidth())
				x = W - scaledBubbleBitmap.getWidth();
		}

		canvas.drawBitmap(scaledBubbleBitmap, x, y, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int wmode = MeasureSpec.getMode(widthMeasureSpec);
		int wsize = MeasureSpec.getSize(widthMeasureSpec);
		int hmode = MeasureSpec.getMode(heightMeasureSpec);
		int hsize = MeasureSpec.getSize(heightMeasureSpec);

		// Each dimension is chosen on its own, so one axis can take the parent's size while the
		// other takes the 300-pixel default.
		setMeasuredDimension(resolveDimension(wmode, wsize), resolveDimension(hmode, hsize));
	}

	/**
	 * Holds a copy of the raw reading, because the remap writes its result into event.values.
	 */
	float[]	sensorValues	= new float[3];

	public void onSensorChanged(SensorEvent event)
	{
		sensorValues[0] = event.values[0];
		sensorValues[1] = event.values[1];
		sensorValues[2] = event.values[2];
		
		OrientationMath.remapToDisplayRotation(sensorHelper.getDisplayRotation(), sensorValues, event.values);

		if (vertical)
		{
			float yValue = event.values[2];
			// Divides by standard gravity (9.80665 m/s²) to get a percentage of 1 g. The vertical
			// level uses the z component with its sign flipped, and the horizontal one uses x. For
			// example, x = 1.47 gives about 15, the edge of the good range.
			tilt = -100 * yValue / 9.80665f;
		}
		else
		{
			float xValue = event.values[0];
			tilt = 100 * xValue / 9.80665f;
		}
		isOutOfRange = tilt < -15 || tilt > 15;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		// The bubble keeps its size ratio to the level bitmap. For example, a 20×40 bubble on a
		// 200×40 level, in a 400×80 view, is scaled to 40×80.
		float scale = (float) bubbleBitmap.getHeight() / levelBitmap.getHeight();
		int bubbleDesiredWidth = (int) ((float) bubbleBitmap.getWidth() / levelBitmap.getWidth() * w);
		int bubbleDesiredHeight = (int) (scale * h);

		int bubbleWidth = bubbleDesiredWidth;
		int bubbleheight = bubbleDesiredHeight;

		// Bitmap.createScaledBitmap rejects widths or heights of zero or less, so each size is
		// raised to at least 1.
		if (bubbleWidth <= 0)
			bubbleWidth = 1;
		if (bubbleheight <= 0)
			bubbleheight = 1;

		scaledBubbleBitmap = Bitmap.createScaledBitmap(bubbleBitmap, bubbleWidth, bubbleheight, true);

		if (w <= 0)
			w = 1;
		if (h <= 0)
			h = 1;

		scaledLevelBitmap = Bitmap.createScaledBitmap(levelBitmap, w, h, true);
		scaledBadBitmap = Bitmap.createScaledBitmap(badBubbleBitmap, w, h, true);

	}
}
