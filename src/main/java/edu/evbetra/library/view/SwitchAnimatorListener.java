/*
 * Handles the end of SwitchButton's animations: it moves the owner's animateState to its next
 * value, applies final values, redraws, and for states 4 and 5 reports the change.
 */
package edu.evbetra.library.view;

import android.animation.Animator;

class SwitchAnimatorListener implements Animator.AnimatorListener {
	
	final SwitchButton owner;
	
	SwitchAnimatorListener(SwitchButton owner) {
		this.owner = owner;
	}
	
	public void onAnimationStart(Animator animation) {}
	
	public void onAnimationEnd(Animator animation) {
		switch (owner.animateState) {
		case 1:
			// State 1 becomes 2, with the line colour snapped to 0 and the indicator to full size.
			owner.animateState = 2;
			owner.viewState.lineColor = 0;
			owner.viewState.indicatorSize = owner.maxIndicatorSize;
			owner.postInvalidate();
			break;
		case 4:
			owner.animateState = 0;
			owner.postInvalidate();
			owner.notifyCheckedChanged();
			break;
		case 3:
			owner.animateState = 0;
			owner.postInvalidate();
			break;
		case 5:
			// In state 5 the checked flag flips only here, once the animation completes.
			owner.checked = !owner.checked;
			owner.animateState = 0;
			owner.postInvalidate();
			owner.notifyCheckedChanged();
			break;
		}
	}
	
	public void onAnimationCancel(Animator animation) {}
	
	public void onAnimationRepeat(Animator animation) {}
}
