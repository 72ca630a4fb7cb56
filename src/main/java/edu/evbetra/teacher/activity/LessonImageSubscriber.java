/*
 * Waits for the bitmap that LessonImageGetter could not supply at once. When it arrives, it posts
 * LessonImageUiRunnable to the activity's UI thread. The bitmap it receives is not kept, and a
 * failed fetch does nothing.
 */
package edu.evbetra.teacher.activity;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

class LessonImageSubscriber extends BaseBitmapDataSubscriber{

    final LessonImageGetter imageGetter;

    LessonImageSubscriber(LessonImageGetter imageGetter) {
        this.imageGetter = imageGetter;
    }

    @Override
    protected void onNewResultImpl(Bitmap bitmap) {
        // Pipeline callbacks may run off the UI thread, so any change to the view is posted to the
        // UI thread.
        imageGetter.activity.runOnUiThread(new LessonImageUiRunnable(this));
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

    }
}
