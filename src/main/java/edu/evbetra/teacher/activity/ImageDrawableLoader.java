/*
 * Supplies drawables for images embedded in the rich text of ClassStudentHomeSubActivity.
 * getDrawable asks the image pipeline for a screen-sized version of the image. If a decoded bitmap
 * is already there, it returns a scaled copy at once. Otherwise it returns null and subscribes a
 * BitmapSubscriber, which later re-renders the stored view and url fields.
 */
package edu.evbetra.teacher.activity;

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
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import edu.evbetra.library.util.HtmlUtils;
import edu.evbetra.main.AppConfig;

class ImageDrawableLoader implements HtmlUtils.ImageGetter {
    final ClassStudentHomeSubActivity activity;
    final TextView view;
    final String url;

    ImageDrawableLoader(ClassStudentHomeSubActivity activity, TextView view, String url) {
        this.activity = activity;
        this.view = view;
        this.url = url;
    }

    public Drawable getDrawable(String url, String width, String height) {
        Drawable bitmapDrawable = null;
        // The screen width and height are appended to the image url as query parameters, and the
        // decode is resized to the same screen size.
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(String.format("%s?imageView2/0/w/%s/h/%s", new Object[]{url, Integer.valueOf(AppConfig.screenWidth), Integer.valueOf(AppConfig.screenHeight)}))).setResizeOptions(new ResizeOptions(AppConfig.screenWidth, AppConfig.screenHeight));
        DataSource dataSource = Fresco.getImagePipeline().fetchDecodedImage(requestBuilder.build(), this.activity.getApplicationContext());
        // getResult returns whatever the data source holds right now, which is null while decoding
        // is still pending.
        CloseableReference result = (CloseableReference) dataSource.getResult();
        if (result == null || !(result.get() instanceof CloseableBitmap)) {
            // Not cached yet: reload the text once the bitmap arrives
            CloseableReference.closeSafely(result);
            dataSource.subscribe(new BitmapSubscriber(this), CallerThreadExecutor.getInstance());
        } else {
            try {
                Bitmap underlyingBitmap = ((CloseableBitmap) result.get()).getUnderlyingBitmap();
                // The bitmap is copied because the pipeline's bitmap is released when result is
                // closed in the finally block.
                bitmapDrawable = new BitmapDrawable(underlyingBitmap.copy(underlyingBitmap.getConfig(), true));
                // Density is truncated to an int and kept at least 1: 2.75 gives 2 and 0.75 gives
                // 1, which also keeps the divisions below from dividing by zero.
                int i = Math.max(1, (int) this.activity.getResources().getDisplayMetrics().density);
                int intrinsicWidth = bitmapDrawable.getIntrinsicWidth();
                int intrinsicHeight = bitmapDrawable.getIntrinsicHeight();
                // Width and height attributes, when given, replace the bitmap size after division
                // by density. A non-numeric value lands in catch, which returns the drawable
                // at its own size.
                if (!TextUtils.isEmpty(width)) {
                    intrinsicWidth = Integer.valueOf(width).intValue() / i;
                }
                if (!TextUtils.isEmpty(height)) {
                    intrinsicHeight = Integer.valueOf(height).intValue() / i;
                }
                // Enlarge by density, capped at 80% of the screen width
                float f = (float) (intrinsicWidth * i * 2);
                float f2 = (float) (intrinsicHeight * i * 2);
                if (i > 2) {
                    f += (((float) (intrinsicWidth * i)) * 1.0f) / 2.0f;
                    f2 += (((float) (intrinsicHeight * i)) * 1.0f) / 2.0f;
                }
                if (((int) f) >= ((int) (((float) AppConfig.screenWidth) * 0.9f))) {
                    float f3 = (((float) AppConfig.screenWidth) * 0.8f) / f;
                    f = ((float) AppConfig.screenWidth) * 0.8f;
                    f2 *= f3;
                }
                bitmapDrawable.setBounds(0, 0, (int) f, (int) f2);
            } catch (Exception e) {
                // If the failure happened before the drawable was built, null is returned.
                if (bitmapDrawable != null) {
                    bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
                }
                return bitmapDrawable;
            } finally {
                result.close();
                dataSource.close();
            }
        }
        return bitmapDrawable;
    }
}
