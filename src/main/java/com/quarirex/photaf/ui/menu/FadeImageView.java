/*
 * Hosts the menu's slideshow drawable. The drawable is built only on the first layout, when the
 * old size is 0x0, because it is sized to the view; the activity then stops and restarts it
 * through pauseSlideshow and resumeSlideshow.
 */
package com.quarirex.photaf.ui.menu;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class FadeImageView extends ImageView {
	
	PanoramaSlideshowDrawable slideshow;

	public FadeImageView(Context context, AttributeSet attributes) {
		super(context, attributes);
		
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
			try {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public final void resumeSlideshow() {
		// slideshow is null before the first layout, so this and pauseSlideshow then do nothing.
		if (slideshow!=null) {
			setImageDrawable(slideshow);
			slideshow.start();
		}
	}
	
	public final void pauseSlideshow() {
		if (slideshow!=null) {
			slideshow.stop();
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (oldw==0 && oldh==0) {
			try {
				slideshow = new PanoramaSlideshowDrawable(getContext(),w,h);
				this.setImageDrawable(slideshow);
				slideshow.start();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
