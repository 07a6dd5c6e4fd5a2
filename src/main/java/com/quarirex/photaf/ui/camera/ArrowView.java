/*
 * Shows a guidance arrow that slides 100 pixels out and back in one of four directions. The
 * constructor builds an out and a back translation for each direction index (0 right, 1 left, 2
 * down, 3 up). Each out animation gets a listener holding its back animation, and each back
 * animation gets one holding its out animation. currentIndex records the running direction, and
 * reset returns it to -1 and stops the motion.
 */
package com.quarirex.photaf.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class ArrowView	extends ImageView
{
	/**
	 * Indexed by direction. Each entry moves from 0 to 100 pixels along its axis, and the
	 * backAnimations entry at the same index moves the other way.
	 */
	TranslateAnimation[]	outAnimations = new TranslateAnimation[4];
	TranslateAnimation[]	backAnimations = new TranslateAnimation[4];
	/**
	 * -1 means no direction is active, so the next showArrow call of any direction starts its
	 * animation.
	 */
	int						currentIndex = -1;
	/**
	 * A zero-distance translation, applied by reset to replace whatever animation was running.
	 */
	final TranslateAnimation	resetAnimation = new TranslateAnimation(0, 0, 0, 0);

	protected void onDraw(Canvas canvas) {
	
		super.onDraw(canvas);
	}

	public ArrowView(Context context, AttributeSet set)
	{
		super(context, set);
		
		// Paired by index: {1,0} right, {-1,0} left, {0,1} down (screen y grows downward), {0,-1}
		// up.
		int[] dirX = { 1, -1, 0, 0 };
		int[] dirY = { 0, 0, 1, -1 };
				
		for ( int i = 0; i < outAnimations.length; i++ )
		{
			int distance = 100;
			TranslateAnimation outAnim = new TranslateAnimation(0, distance * dirX[i], 0, distance * dirY[i]);
			TranslateAnimation backAnim = new TranslateAnimation(distance * dirX[i], 0, distance * dirY[i], 0);
			outAnimations[i] = outAnim;
			backAnimations[i] = backAnim;
				
			outAnim.setDuration(500L);
			backAnim.setDuration(500L);
			ArrowAnimationListener listener = new ArrowAnimationListener(this, backAnim);
			outAnim.setAnimationListener(listener);
			backAnim.setAnimationListener(new ArrowBlinkAnimationListener(this, outAnim));
		}
	}

	/**
	 * Maps speed to a duration: 500 ms times (1 - |speed|), with |speed| capped at 1 and the
	 * factor floored at 0.25. For example, 0.4 gives 300 ms, 0.9 gives factor 0.1, raised to 0.25,
	 * so 125 ms, and 0 gives 500 ms.
	 */
	public final void updateAnimationDuration(float speed)
	{
		float t = Math.abs(speed);
		if ( t > 1.0f )
			t = 1.0f;
		
		t = 1.0f - t;
		if ( t < 0.25f )
			t = 0.25f;
		
		long duration = (long) (500.0f * t);
		
		for ( int i = 0; i < 2; i++ )
		{
			outAnimations[i].setDuration(duration);
			backAnimations[i].setDuration(duration);
		}
	}
	
	public final void showArrowDown() {
		// Repeated calls for the same direction do not restart the running animation.
		if (currentIndex != 2) {
			currentIndex = 2;
			setAnimation(outAnimations[2]);
			outAnimations[2].start();
		}
	}

	public final void showArrowLeft() {
		if (currentIndex != 1) {
			currentIndex = 1;
			setAnimation(outAnimations[1]);
			outAnimations[1].start();
		}
	}

	public final void showArrowRight() {
		if (currentIndex != 0) {
			currentIndex = 0;
			setAnimation(outAnimations[0]);
			outAnimations[0].start();
		}
	}

	public final void showArrowUp() {
		if (currentIndex != 3) {
			currentIndex = 3;
			setAnimation(outAnimations[3]);
			outAnimations[3].start();
		}
	}

	public final void reset() {
		// Speed 0 puts the durations back to the full 500 ms.
		updateAnimationDuration(0.0f);
		currentIndex = -1;
		clearAnimation();
		setAnimation(resetAnimation);
		resetAnimation.startNow();
	}
}
