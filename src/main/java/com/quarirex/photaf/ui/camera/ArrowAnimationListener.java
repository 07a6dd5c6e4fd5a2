/*
 * Chains animations on an arrow view. When the animation this listener watches ends, it attaches
 * the stored translate animation to the view and starts it.
 */
package com.quarirex.photaf.ui.camera;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class ArrowAnimationListener implements Animation.AnimationListener {
	ArrowAnimationListener(ArrowView arrowView, TranslateAnimation animation) {
		super();
		this.arrowView = arrowView;
		this.animation = animation;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	private final TranslateAnimation animation;
	final ArrowView arrowView;

	public final void onAnimationEnd(Animation animation) {
		// The parameter is the animation that just finished. The field is the one that runs next.
		arrowView.setAnimation(this.animation);
		this.animation.start();
	}
}
