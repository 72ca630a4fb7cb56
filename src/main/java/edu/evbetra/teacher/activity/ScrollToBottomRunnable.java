/*
 * Scrolls rootScroll to its end; 130 is View.FOCUS_DOWN, meaning scroll to bottom.
 */
package edu.evbetra.teacher.activity;

class ScrollToBottomRunnable implements Runnable {
	final TeacherSearchOneQuestionDetailActivity activity;

	ScrollToBottomRunnable(TeacherSearchOneQuestionDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.rootScroll.fullScroll(130);
	}
}
