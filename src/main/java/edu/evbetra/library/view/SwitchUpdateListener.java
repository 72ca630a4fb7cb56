/*
 * On every frame, blends the owner's viewState between beforeState and afterState by the animated
 * fraction p, then requests a redraw.
 */
package edu.evbetra.library.view;

import android.animation.ValueAnimator;

class SwitchUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	
	final SwitchButton owner;
	
	SwitchUpdateListener(SwitchButton owner) {
		this.owner = owner;
	}
	
	public void onAnimationUpdate(ValueAnimator animation) {
		float p = (float) animation.getAnimatedValue();
		switch (owner.animateState) {
		case 1:
		case 3:
		case 4:
			owner.viewState.lineColor = (Integer) owner.argbEvaluator.evaluate(p, owner.beforeState.lineColor, owner.afterState.lineColor);
			owner.viewState.indicatorSize = owner.beforeState.indicatorSize + (owner.afterState.indicatorSize - owner.beforeState.indicatorSize) * p;
			// State 1 changes colours and indicator size but leaves the knob where it is.
			if (owner.animateState != 1) {
				owner.viewState.buttonX = owner.beforeState.buttonX + (owner.afterState.buttonX - owner.beforeState.buttonX) * p;
			}
			owner.viewState.backgroundColor = (Integer) owner.argbEvaluator.evaluate(p, owner.beforeState.backgroundColor, owner.afterState.backgroundColor);
			break;
		case 5:
			owner.viewState.buttonX = owner.beforeState.buttonX + (owner.afterState.buttonX - owner.beforeState.buttonX) * p;
			// Derives colours from where the knob sits, not from p. For example, with buttonMinX
			// 10, buttonMaxX 50 and buttonX 30, frac is 0.5, so the background is halfway from
			// uncheckColor to checkedColor and the indicator is at half size.
			float frac = (owner.viewState.buttonX - owner.buttonMinX)/ (owner.buttonMaxX - owner.buttonMinX);
			owner.viewState.backgroundColor = (Integer) owner.argbEvaluator.evaluate(frac, owner.uncheckColor, owner.checkedColor);
			owner.viewState.indicatorSize = owner.maxIndicatorSize * frac;
			owner.viewState.lineColor = (Integer) owner.argbEvaluator.evaluate(frac, 0, owner.checkLineColor);
			break;
		}
		owner.postInvalidate();
	}
}
