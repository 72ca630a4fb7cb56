/*
 * Runs on the UI thread and re-renders the getter's HTML text into its TextView once an image has
 * loaded.
 */
package edu.evbetra.teacher.activity;

class ImageRefreshRunnable implements Runnable {
	final SearchQuestionImageLoadSubscriber owner;

	ImageRefreshRunnable(SearchQuestionImageLoadSubscriber owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.activity.setHtmlText(owner.owner.textView, owner.owner.altText);
	}
}
