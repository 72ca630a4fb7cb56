/*
 * Fresco subscriber that QuestionImageGetter uses when an image is not decoded yet. When a bitmap
 * arrives, it schedules a new render of the whole HTML text on the UI thread.
 */
package edu.evbetra.teacher.activity;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

class ImageSubscriber extends BaseBitmapDataSubscriber {
    final QuestionImageGetter owner;

    ImageSubscriber(QuestionImageGetter questionImageGetter) {
        this.owner = questionImageGetter;
    }

    @Override
    protected void onNewResultImpl(Bitmap bitmap) { // must run on ui thread
        // The bitmap itself is not used here; the new render asks QuestionImageGetter for each
        // image again.
        this.owner.activity.runOnUiThread(new ImageReadyRunnable(this));
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

    }
}
