/*
 * Waits for the image pipeline to finish decoding a bitmap that ImageDrawableLoader could not get
 * at once. It then re-renders the loader's text on the UI thread through BitmapUiRunnable, and a
 * failure leaves the text as it was.
 */
package edu.evbetra.teacher.activity;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

class BitmapSubscriber extends BaseBitmapDataSubscriber {
    final ImageDrawableLoader drawableLoader;

    BitmapSubscriber(ImageDrawableLoader imageDrawableLoader) {
        this.drawableLoader = imageDrawableLoader;
    }

    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
    }

    /**
     * The executor given at subscribe time runs this on the caller's thread, so the UI work is
     * posted with runOnUiThread; the decoded bitmap itself is not passed on.
     */
    protected void onNewResultImpl(Bitmap bitmap) {
        this.drawableLoader.activity.runOnUiThread(new BitmapUiRunnable(this));
    }
}
