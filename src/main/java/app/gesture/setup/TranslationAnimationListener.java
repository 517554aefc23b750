package app.gesture.setup;

import android.animation.ValueAnimator;

import anim.ViewPair;

import views.SlideView;

/**
 * Moves the two SlideViews of a ViewPair horizontally on each animator frame, keeping them a fixed
 * offset apart.
 */
public final class TranslationAnimationListener
implements ValueAnimator.AnimatorUpdateListener {

	public final int mode;
	public final ViewPair target;
	public final float offset;

	public TranslationAnimationListener(ViewPair animationState,
			float offsetValue, int i) {

		mode = i;
		target = animationState;
		offset = offsetValue;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {

		switch (mode) {
		case 0: {
			target.getClass();
			// Mode 0 puts second at the animated value and first offset to its left; with value
			// 100 and offset 300, first goes to -200 and second to 100.
			float currentValue = (Float) valueAnimator.getAnimatedValue();
			((SlideView) target.first).setTranslationX(currentValue - offset);
			((SlideView) target.second).setTranslationX(currentValue);
		} break;
		default: {
			target.getClass();
			// Any other mode moves both views the opposite way; with value 100 and offset 300,
			// first goes to -100 and second to 200.
			float currentValue = (Float) valueAnimator.getAnimatedValue();

			SlideView gestureLabel = ((SlideView) target.first);
			gestureLabel.setTranslationX(-currentValue);
			((SlideView) target.second).setTranslationX(offset + (-currentValue));
		} break;
		}
	}
}
