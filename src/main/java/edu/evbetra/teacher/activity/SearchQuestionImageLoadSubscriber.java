/*
 * Listens to a Fresco image fetch started by the image getter. When a bitmap arrives, the bitmap
 * itself is not used; the activity's UI thread is asked to re-render the getter's HTML text
 * instead. Failures are ignored.
 */
package edu.evbetra.teacher.activity;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

class SearchQuestionImageLoadSubscriber extends BaseBitmapDataSubscriber {
	final SearchedQuestionImageGetter owner;

	SearchQuestionImageLoadSubscriber(SearchedQuestionImageGetter owner) {
		this.owner = owner;
	}

	@Override
	protected void onNewResultImpl(Bitmap bitmap) {
		// Posted to the UI thread because this callback runs on whichever thread delivers the
		// result.
		owner.activity.runOnUiThread(new ImageRefreshRunnable(this));
	}

	@Override
	protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
		// no-op
	}
}
