/*
 * Waits for an image fetch started by HtmlImageGetter. On success it posts an ImageSetterTask to
 * the main thread, which renders the same text again so the getter finds the loaded image.
 * Failures are ignored, leaving the image out.
 */
package edu.evbetra.teacher.util;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

class ImageLoadSubscriber extends BaseBitmapDataSubscriber {
    final HtmlImageGetter htmlGetter;

    ImageLoadSubscriber(HtmlImageGetter htmlGetter) {
        this.htmlGetter = htmlGetter;
    }

    @Override
    protected  void onNewResultImpl(Bitmap bitmap) {
        // 图片加载完成后重新设置文本
        CommonUtils.postToMainThread(new ImageSetterTask(this));
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // No cleanup required here
    }
}
