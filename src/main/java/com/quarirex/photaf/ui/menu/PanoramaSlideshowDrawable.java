/*
 * Cross-fades through saved panorama pictures behind the menu. start shows a bundled sample and
 * runs LoadSamplesTask, which fills paths and calls loadImage; loadImage crops and scales a
 * picture into nextDrawable and arms a fade. draw fades currentDrawable out over nextDrawable,
 * swaps them and posts SlideshowTickRunnable, whose advance loads the next path, so the cycle
 * repeats while pictures keep decoding.
 */
package com.quarirex.photaf.ui.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;

import com.quarirex.photaf.ui.splashscreen.SplashScreenActivity;
import obg1.PhotafPro.R;

import java.util.ArrayList;

public final class PanoramaSlideshowDrawable extends Drawable {
	int width = 0;
	int height = 0;
	ArrayList<String> paths = new ArrayList<String>();
	int index = 0;
	
	Handler handler = new Handler();
	
	/**
	 * currentDrawable is painted on top and fades out, nextDrawable below and fades in; draw casts
	 * both to BitmapDrawable, so only those may be stored here.
	 */
	Drawable currentDrawable = null;
	Drawable nextDrawable = null;
	
	Context appContext;
		
	public PanoramaSlideshowDrawable(Context context, int w, int h) {
		super();
		appContext = context.getApplicationContext();
		width = w;
		height = h;
	}
	
	private int fadeState = STATE_FINISHED;
	/**
	 * The alpha value for the drawable. 0 means fully transparent, and 255 means fully opaque.
	 */
	int alpha = 255;
	
	/**
	 * How long the animation should last in ms 
	 */
	private int fadeDuration = 3000;
	
	/**
	 * In what state the the drawable is at the moment
	 */
	private static final int STATE_COUNTING = 0;
	/**
	 * COUNTING lasts one draw, which stamps lastFrameTime; FADING runs for fadeDuration; FINISHED
	 * holds until loadImage sets COUNTING again.
	 */
	private static final int STATE_FADING = 1;
	private static final int STATE_FINISHED = 2;
	
	/**
	 * In which alpha state the drawable should start
	 */
	private int startAlpha = 255;

	/**
	 * In which alpha state the drawable should end
	 */
	private int endAlpha = 0;
	
	private long lastFrameTime;

	private int holdDuration = 2000;

	@Override
	public final int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public final void setAlpha(int alpha) {
	    // Ignore
	}

	@Override
	public final void setColorFilter(ColorFilter filter) {
	    // Ignore
	}
	
	  /**
	   * Covers the canvas clip while keeping the bitmap's ratio, anchored top-left, so overflow on
	   * the right or bottom is cut off. Example: a 4000x1000 bitmap on an 800x600 clip gets bounds
	   * 0,0,2400,600.
	   */
	  private static void fitToCanvas(BitmapDrawable drawable, Canvas c) {
			if (drawable==null || drawable.getBitmap()==null) return;
			
			int canvasWidth = c.getWidth();
			int canvasHeight = c.getHeight();
			
			Rect clip = c.getClipBounds();
			if (clip!=null) {
				canvasWidth = clip.right-clip.left;
				canvasHeight = clip.bottom-clip.top;
			}
			
			float ratio = ((float)drawable.getBitmap().getWidth())/((float)drawable.getBitmap().getHeight());
			float targetRatio = ((float)canvasWidth)/((float)canvasHeight);
			
			int newWidth, newHeight;
			
			if (ratio>targetRatio) {
				newWidth = (int)((float)canvasHeight*ratio);
				newHeight = canvasHeight;
			}
			else {
				newWidth = canvasWidth;
				newHeight = (int)((float)canvasWidth/ratio);
			}
			
			drawable.setBounds(0, 0, newWidth, newHeight);
		}

	/**
	 * Returns false, leaving the slideshow as it was, when the header decode yields no size or the
	 * full decode fails; on success nextDrawable holds a crop at the view's capped size and a fade
	 * is armed.
	 */
	final boolean loadImage(String filePath) {		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 0;
		options.outHeight = 0;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		
		if (options.outWidth>0 && options.outHeight>0) {
		
			float total = options.outWidth*options.outHeight;
			
			// Above 2048x2048 pixels the decode is downsampled: scale starts at 2 and doubles
			// while it is at most the rounded pixel ratio. Example: 8000x2000 gives ratio 3.81,
			// rounded to 4, so scale goes 2, 4, 8.
			if (total > 2048*2048) {
				int scale = 2;
				
				int reqScale = Math.round(total/(2048f*2048f));
				
				while (scale<=(reqScale)) {
					scale*=2;
				}
				options.inSampleSize = scale;
			}
			
			options.inJustDecodeBounds = false;
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			int w = width;
			int h = height;
			Bitmap raw = BitmapFactory.decodeFile(filePath, options);
			if (raw!=null) {
			
				// Caps each side at 2048, or 1024 when the hardware flag is false, keeping the
				// ratio: a 1280x720 view with cap 1024 gives 1024x576.
				int max = 2048;
				if (!SplashScreenActivity.hardwareInfo.isNvidia) max = 1024; 								// TODO make this static someplace
				
				if (w>max) {
					int nh = max*h/w;
					w = max; h=nh;
				} 
				
				if (h>max) {
					int nw = w*max/h;
					h = max; w=nw;
				}
				
				
				// scaling
			    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
		
				int tempWidth = raw.getWidth(), tempHeight = raw.getHeight();
				// target aspect ratio
				final float outputAspect = (float) w / h;
	
				// input aspect ratio
				final float bitmapAspect = (float) tempWidth / tempHeight;
				
				// Trims the source's wider side to the output ratio. Example: a 2000x500 source
				// into 1024x576 keeps columns 0 to 888 and all rows, which are then scaled into
				// the output bitmap.
				if (bitmapAspect > outputAspect) {
					// limit horizontal size
					tempWidth = (int) (tempHeight * outputAspect);
				} else {
					// lmiit vertical size
					tempHeight = (int) (tempWidth / outputAspect);
				}
				
				// vertical center clipping, left aligned
				int xOffset = 0;
				int yOffset = (raw.getHeight() - tempHeight) / 2;
				
				Rect srcRect = new Rect(0+xOffset, 0+yOffset, tempWidth+xOffset, tempHeight+yOffset);
				Rect dstRect = new Rect(0,0,w,h);
				
				canvas.drawBitmap(raw, srcRect, dstRect, null);
				raw.recycle();
				
				nextDrawable = new BitmapDrawable(appContext.getResources(),bitmap);
				alpha = 255;
				if (currentDrawable != null) {
					currentDrawable.setAlpha(alpha);
				}
				if (nextDrawable != null) {
					nextDrawable.setAlpha(1-alpha);
				}
				fadeState = STATE_COUNTING;
				invalidateSelf();
				
				
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Tries paths from the one after index, wrapping to 0 first. If all up to the end fail, index
	 * returns to 0 with nothing loaded, so no fade starts and no tick follows. An empty list loads
	 * nothing.
	 */
	protected final void advance() {
		index++;
		if (index>=paths.size()) {
			index = 0;
		}
		if (index < paths.size()) {
			while(true) {
				if (loadImage(paths.get(index))) break;
				index++;
				if (index >= paths.size()) {
					index = 0;
					break;
				}
			}
		}
	}
	
	LoadSamplesTask loadTask;
   
	/**
	 * The sample resource must be a bitmap, since draw casts it; the new scan then replaces the
	 * path list.
	 */
	public final void start() {
		stop();
		currentDrawable = appContext.getResources().getDrawable(R.drawable.pano_sample);
		nextDrawable = null;
		// A fade cut short by stop() must not carry over onto the sample.
		alpha = 255;
		fadeState = STATE_FINISHED;
		loadTask = new LoadSamplesTask(this);
		loadTask.execute();
	}
	
	/**
	 * Drops both drawables, so draw paints nothing until start runs; removing advanceTask cancels
	 * any pending tick.
	 */
	public final void stop() {
		if (loadTask!=null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		handler.removeCallbacks(advanceTask);
		currentDrawable = null;
		nextDrawable = null;
	}
	
	/**
	 * On the COUNTING frame only the time is stamped; while FADING, alpha falls linearly from 255
	 * to 0 over fadeDuration, so 1500 ms in gives 127. nextDrawable is painted at 255 minus alpha
	 * and currentDrawable over it at alpha, both refit to the clip.
	 */
	@Override
	public final void draw(Canvas canvas) {
	    boolean done = true;
	    if (currentDrawable!=null) {
		    switch (fadeState) {
		    	case STATE_COUNTING:
	                lastFrameTime = SystemClock.uptimeMillis();
	                fadeState = STATE_FADING;
	                done = false;
	                break;
	            case STATE_FADING:
	                if (lastFrameTime >= 0) {
	                    float normalized = (float) (SystemClock.uptimeMillis() - lastFrameTime)
	                            / fadeDuration;
	                    done = normalized >= 1.0f;
	                    float alpha = Math.min(normalized, 1.0f);
	                    alpha = startAlpha + (alpha * (endAlpha - startAlpha));
	                    this.alpha = (int) alpha;
	                }
	                break;
	        }
	
		    if (nextDrawable!=null) {	
				nextDrawable.setAlpha(255-alpha);

		    	fitToCanvas((BitmapDrawable)nextDrawable, canvas);
	    
		    	nextDrawable.draw(canvas);
		    }
		    
			currentDrawable.setAlpha(alpha);
			fitToCanvas((BitmapDrawable)currentDrawable, canvas);
			
			currentDrawable.draw(canvas);
	    }
	    	    
        if (!done) {
            // Keep animating
            invalidateSelf();
        }
        else {
        	// After the fade, the incoming image becomes current at full alpha and the next
        	// advance is posted holdDuration later; with no nextDrawable, as with the sample
        	// alone, nothing is posted.
        	if (nextDrawable!=null) {
        		currentDrawable = nextDrawable;
        		currentDrawable.setAlpha(255);
        		alpha = 255;
        		fadeState = STATE_FINISHED;
        		nextDrawable = null;
        		handler.postDelayed(advanceTask, holdDuration);
        	}
        }         
	    
	}
	
	Runnable advanceTask = new SlideshowTickRunnable(this);
}
