/*
 * Supplies images for HTML rendered into a TextView by fetching each source through Fresco's image
 * pipeline, with a resize hint set to the screen size. When the decoded bitmap is already at hand,
 * it copies it, sizes it from the tag's width and height and the screen density, and returns it.
 * Otherwise it returns null and subscribes an ImageLoadSubscriber. That subscriber renders the
 * whole text again on the main thread once the image arrives, so the next pass finds the image in
 * the pipeline.
 */
package edu.evbetra.teacher.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import edu.evbetra.library.util.HtmlUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.YjyxApplication;

final class HtmlImageGetter implements HtmlUtils.ImageGetter {
    /**
     * textView and html are kept so the later pass can repeat setFormattedText with the same text.
     */
    final TextView textView;
    final String html;

    HtmlImageGetter(TextView textView, String html) {
        this.textView = textView;
        this.html = html;
    }

    @Override
    public Drawable getDrawable(String source, String width, String height) {
        // Appends imageView2 query parameters that ask the image server for a version bounded by
        // the screen width and height.
        Uri uri = Uri.parse(String.format("%s?imageView2/0/w/%s/h/%s",
                source, AppConfig.screenWidth, AppConfig.screenHeight));
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(AppConfig.screenWidth, AppConfig.screenHeight))
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, YjyxApplication.appContext);
        // getResult is non-null only if the pipeline could finish at once, such as from its memory
        // cache.
        CloseableReference<CloseableImage> reference = dataSource.getResult();
        Drawable drawable = null;
        if (reference != null && reference.get() instanceof CloseableBitmap) {
            try {
                Bitmap bitmap = ((CloseableBitmap) reference.get()).getUnderlyingBitmap();

                // The mutable copy does not depend on the pipeline's bitmap, which is released in
                // the finally block.
                drawable = new BitmapDrawable(bitmap.copy(bitmap.getConfig(), true));
                // Density rounded down, but never below 1.
                int level = Math.max(1, (int) YjyxApplication.resources.getDisplayMetrics().density);

                //适配图片
                int imageWidth = 0, imageHeight = 0;

                if (TextUtils.isEmpty(width)) {
                    imageWidth = drawable.getIntrinsicWidth();
                } else {
                    // A non-numeric width or height throws and is caught, so the drawable is
                    // returned at its own size.
                    imageWidth = Integer.valueOf(width) / level;
                }

                if (TextUtils.isEmpty(height)) {
                    imageHeight = drawable.getIntrinsicHeight();
                } else {
                    imageHeight = Integer.valueOf(height) / level;
                }

                //一般是两倍关系
                float originImageWidth = imageWidth * level * 2.0f, originImageHeight = imageHeight * level * 2.0f;

                if (level > 2) {
                    //两倍和三倍之间取
                    originImageWidth += imageWidth * level / 2.0f;
                    originImageHeight += imageHeight * level / 2.0f;
                }

                int max_image_width = (int) (AppConfig.screenWidth * 0.9f);

                // 超过屏幕宽度90%时缩放到80%
                if (originImageWidth >= max_image_width) {
                    float scaleRate = AppConfig.screenWidth * 0.8f / originImageWidth;
                    originImageWidth = AppConfig.screenWidth * 0.8f;
                    originImageHeight *= scaleRate;
                }

                drawable.setBounds(0, 0, (int) originImageWidth, (int) originImageHeight);
            } catch (Exception e) {
                // A non-numeric size lands here, and the drawable, if already made, keeps its own
                // size.
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                return drawable;
            } finally {
                // Runs on the early return too, so the reference and data source are closed on
                // every exit of this branch.
                reference.close();
                dataSource.close();
            }
        } else {
            // dataSource stays open because the subscriber needs it. CallerThreadExecutor runs the
            // callbacks on whichever thread delivers the result.
            CloseableReference.closeSafely(reference);
            dataSource.subscribe(new ImageLoadSubscriber(this), CallerThreadExecutor.getInstance());
        }
        return drawable;
    }
}
