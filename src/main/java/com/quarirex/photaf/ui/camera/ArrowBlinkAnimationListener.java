/*
 * Same chaining as the arrow listener: at the end of the watched animation, the stored translate
 * animation is set on the arrow view and started. If it watches its own stored animation, that
 * animation restarts after every end.
 */
package com.quarirex.photaf.ui.camera;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class ArrowBlinkAnimationListener implements Animation.AnimationListener {
	ArrowBlinkAnimationListener(ArrowView arrowView, TranslateAnimation animation) {
		super();
		this.arrowView = arrowView;
		this.animation = animation;
	}

	/**
	 * Start and repeat events are ignored, and only the end triggers the next animation.
	 */
	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	private final TranslateAnimation	animation;
	final ArrowView						arrowView;

	public final void onAnimationEnd(Animation animation) {
		arrowView.setAnimation(this.animation);
		this.animation.start();
	}
}
