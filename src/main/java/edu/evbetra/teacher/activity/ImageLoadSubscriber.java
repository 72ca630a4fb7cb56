/*
 * Waits for an asynchronous Fresco bitmap load and, once it succeeds, posts an ImageLoadRunnable
 * to the UI thread to redraw the text; the delivered bitmap itself is not kept.
 */
package edu.evbetra.teacher.activity;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

class ImageLoadSubscriber extends BaseBitmapDataSubscriber {
    final HtmlImageGetter holder;
    ImageLoadSubscriber(HtmlImageGetter holder1){
        holder=holder1;
    }
    @Override
    protected void onNewResultImpl(Bitmap bitmap) {
        // runOnUiThread is needed because this callback runs on whatever thread delivers the
        // result.
        holder.activity.runOnUiThread(new ImageLoadRunnable(this));
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

    }
}
