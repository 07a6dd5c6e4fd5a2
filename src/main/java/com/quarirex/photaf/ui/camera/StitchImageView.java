/*
 * Alignment guide that draws the last captured image beside a marker for where the next shot
 * belongs. Accelerometer and magnetometer readings, received while the view is attached, are
 * turned into a compass heading. Once lockReferenceHeading has fixed a reference, each reading
 * updates the marker's horizontal offset and on-target state, then redraws. updateTargetHeading
 * must run before lockReferenceHeading, because the reference is copied from the target computed
 * there as current heading plus field of view.
 */
package com.quarirex.photaf.ui.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

import com.quarirex.photaf.storage.OrientationMath;
import com.quarirex.photaf.ui.settings.PhotafSettings;
import com.quarirex.photaf.ui.viewer.RotationMonitor;

public class StitchImageView extends View implements SensorEventListener {

	private SensorManager sensorManager = null;
	private Bitmap overlayBitmap = null;
	private float offsetAngle = 0;
	/**
	 * Horizontal field of view in degrees, 60 until settings supply one. Marker offsets are scaled
	 * by it into pixels.
	 */
	private float hfov = 60;
	/**
	 * startRatio and endRatio bound the on-target window as fractions of hfov behind the
	 * reference. With hfov 60 the window is -12 to -24 degrees.
	 */
	public float startRatio = 0.2f;
	public float endRatio =  0.4f;
	private boolean onTarget = false;
	/**
	 * -1 means no reference yet. Both onDraw and onSensorChanged require it to be non-negative
	 * before using offsets.
	 */
	private float referenceHeading = -1;
	private float targetHeading = -1;

	private float[] R = new float[16]; 
	private float[] I = new float[16]; 
	/**
	 * Set when a magnetometer sample arrives. Orientation is recomputed only then, using the
	 * latest accelerometer sample.
	 */
	private boolean processedMag = false;
	private float[] mag = new float[3]; 
	private float[] grav = new float[3]; 
	private float[] outR = new float[16]; 
	private float[] values = new float[3];

	/**
	 * Copy of the raw sample, passed with event.values to remapToDisplayRotation.
	 */
	float[] values2 = new float[3]; 

	private float currentHeading = -1;

	private RotationMonitor orientationHelper;

	public StitchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		orientationHelper = new RotationMonitor(context);
		sensorManager = orientationHelper.getSensorManager();
		
		// PhotafSettings needs an Activity. If the context is not one, the cast throws and the
		// default hfov is kept.
		try {
			PhotafSettings config = new PhotafSettings((Activity) context);
			hfov = config.getHFOV();
			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the given size for AT_MOST and EXACTLY. For UNSPECIFIED it falls back to 300 pixels.
	 */
	private static int measureDimension(int mode, int givenSize)
    {
		int size = 300;
		if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {  
	        size = givenSize; 
		}
		return size; 
    }
	/**
	 * Draws a 4-pixel outline inset 2 pixels inside the cell spanning left to left+midx across and
	 * 0 to midy down.
	 */
	private static void drawMarker(Canvas canvas, int left, int midx, int midy, int color) {
		Paint p;
		p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor(color);
		p.setStrokeWidth(4);
		Rect rect = new Rect(2 + left, 2, midx - 2 + left, midy - 2);
		canvas.drawRect(rect, p);
	}

    /**
     * For example, current heading 330 and hfov 60 give 390, which wraps to 30. Before any sensor
     * reading, currentHeading is -1, giving hfov minus 1.
     */
    public final void updateTargetHeading ()
    {
    	targetHeading = currentHeading + hfov; // Update target heading
    	if (targetHeading >= 360) {
    		targetHeading-=360;
    	}
		invalidate();
    }

	public final void setHfov(float hfov) {
		this.hfov = hfov;
		invalidate();
	}

	public final void setImage(Bitmap bitmap) {
		this.overlayBitmap = bitmap;
		invalidate();
	}

	/**
	 * Copies the target, so the reference stays -1, meaning unset, if updateTargetHeading has not
	 * run.
	 */
	public final void lockReferenceHeading() {
		referenceHeading = targetHeading;
		invalidate();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) { }
	
	@Override
	protected void onAttachedToWindow ()
	{
	    super.onAttachedToWindow();
		// Both sensors are registered because the heading needs gravity and magnetic field
		// together.
		sensorManager.registerListener(this, 
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(this, 
				sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_GAME);
	}
	@Override
	protected void onDetachedFromWindow ()
	{
	    super.onDetachedFromWindow();
	    if (sensorManager != null) {
	    	sensorManager.unregisterListener(this);
	    }
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.TRANSPARENT);
		Rect rect = new Rect(0, 0, width, height);

		canvas.drawRect(rect, p);

		// With a reference set, the image fills the left half of the view, scaled to fit while
		// keeping its aspect ratio.
		if (overlayBitmap != null && referenceHeading >= 0) {

			width/= 2;
			float bitmapRatio = (float) this.overlayBitmap.getWidth() / this.overlayBitmap.getHeight(); 
			float canvasRatio = (float) width / height;
			// For example, half-width 400 and height 300 with a 16:9 bitmap: the canvas ratio 1.33
			// is below 1.78, so height shrinks to 225.
			if (canvasRatio > bitmapRatio) {
				width = (int) (height * bitmapRatio);
			} else {
				height = (int) (width / bitmapRatio);
			}
			rect = new Rect(0, 0, width, height);

			canvas.drawBitmap(overlayBitmap, null, rect, null);

			// Always draw first (and left) marker in blue
			drawMarker(canvas, 0, width, height, Color.BLUE);

			// Maps degrees to pixels at one image width per hfov, starting one width to the right.
			// For example, width 400, hfov 60 and offset -15 give 300.
			int offsetX = (int) (offsetAngle * width / hfov) + width;

			if (onTarget) {
				drawMarker(canvas, offsetX, width, height, Color.GREEN);
			}
			else {
				drawMarker(canvas, offsetX, width, height, Color.RED);
			}

		} else {
			// Without a reference, only a blue box over the left half of the view is drawn.
			drawMarker(canvas, 0, width / 2, height, Color.BLUE);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = measureDimension(widthMode, widthSize);
		int height = measureDimension(heightMode, heightSize);
		setMeasuredDimension(width, height);
	}
	
	public void onSensorChanged(SensorEvent event) {
        values2[0]=event.values[0];
        values2[1]=event.values[1];
        values2[2]=event.values[2];
        
        OrientationMath.remapToDisplayRotation( orientationHelper.getDisplayRotation(), values2, event.values );
		switch (event.sensor.getType()) { 
		case Sensor.TYPE_ACCELEROMETER:
			grav[0] = event.values[0]; 
			grav[1] = event.values[1]; 
			grav[2] = event.values[2]; 
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			mag[0] = event.values[0]; 
			mag[1] = event.values[1]; 
			mag[2] = event.values[2]; 
			processedMag = true;
			break;
		}
		// Re-calculate the values if we have them
		if (processedMag) {
			processedMag = false;
			SensorManager.getRotationMatrix(R, I, grav, mag);
			SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Y,
					SensorManager.AXIS_Z, outR);
			SensorManager.getOrientation(outR, values);
			// convert the orientation angles from radians to degrees
			values[0] = (float) Math.toDegrees(values[0]);
			values[1] = (float) Math.toDegrees(values[1]);
			values[2] = (float) Math.toDegrees(values[2]);
		}


		// Accelerometer-only events reuse the last computed azimuth, so they still refresh the
		// offset. Wrapping moves the -180 to 180 range into 0 to 360, so -30 becomes 330.
		float heading = values[0];
		if (heading < 0) {
			heading += 360;
		}
		if (heading >= 360) {
			heading -= 360;
		}
		currentHeading = heading;

		if (currentHeading >= 0 && referenceHeading >= 0) {
			
			offsetAngle = heading - referenceHeading;
			// With hfov 60 the threshold is 240 degrees, and a larger raw difference is treated as
			// crossing north. For example, reference 350 and heading 20 give -330, corrected to
			// 30. Reference 10 and heading 350 give -20.
			float start360FloatMax = 360 - 2 * hfov;
			// Let's get around the start/end 360 issue
			if (Math.abs(offsetAngle) > start360FloatMax) {
				if (referenceHeading > start360FloatMax) {
					offsetAngle = heading + 360 - referenceHeading;
				} else if (heading > start360FloatMax) {
					offsetAngle = heading - (referenceHeading + 360);
				}
			}

			// On target when the offset lies between -hfov*endRatio and -hfov*startRatio
			// inclusive, which is -24 to -12 degrees for the defaults with hfov 60.
			if (offsetAngle < 0 && 
				offsetAngle <= (-hfov * startRatio) &&
				offsetAngle >= (-hfov * endRatio) ) {
				onTarget = true;
			}
			else {
				onTarget = false;
			}

			// Clamped after the target test to keep the marker between one width left of the view
			// and two widths right. For example, 75 with hfov 60 becomes 60.
			if (offsetAngle > hfov) {
				offsetAngle = hfov;
			} 
			else if (offsetAngle < 2 * -hfov) {
				offsetAngle = 2 * -hfov;
			}

			invalidate();
		}
	}
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
