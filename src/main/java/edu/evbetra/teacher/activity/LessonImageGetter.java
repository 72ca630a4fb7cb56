/*
 * Supplies drawables for images embedded in rich text on the lesson detail screen, through the
 * Fresco image pipeline. When a decoded bitmap is already available, it copies it, sizes it from
 * the tag's width and height and the screen density, and returns it at once. Otherwise it returns
 * null and subscribes LessonImageSubscriber, which later hands the stored view and text back to
 * the activity on the UI thread. The activity, view and text are kept so that this later step can
 * use them.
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
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import edu.evbetra.library.util.HtmlUtils;
import edu.evbetra.main.AppConfig;

class LessonImageGetter implements HtmlUtils.ImageGetter {

    final TeacherOneYjLessonsDetailActivity activity;
    final TextView view;
    final String text;

    LessonImageGetter(TeacherOneYjLessonsDetailActivity activity, TextView view, String text2) {
        this.activity = activity;
        this.view = view;
        this.text = text2;
    }

    @Override
    public Drawable getDrawable(String s, String width, String height) {
        // Appends the screen width and height as a query to the source URL, and uses the same size
        // for the pipeline's resize options.
        String url = String.format(
                "%s?imageView2/0/w/%s/h/%s",
                s,
                AppConfig.screenWidth,
                AppConfig.screenHeight);
        Uri uri = Uri.parse(url);

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(
                        new ResizeOptions(AppConfig.screenWidth,
                                AppConfig.screenHeight))
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(request,
                activity.getApplicationContext());
        // getResult only returns an image that is already decoded and available. It does not wait
        // for the fetch to finish.
        CloseableReference<CloseableImage> imageReference = dataSource.getResult();
        Drawable drawable = null;
        if (imageReference != null
                && imageReference.get() instanceof CloseableBitmap) {
            try {
                CloseableBitmap closeableBitmap = (CloseableBitmap) imageReference.get();
                Bitmap bitmap = closeableBitmap.getUnderlyingBitmap();

                // The bitmap is copied as mutable before its reference is closed in the finally
                // block, so the drawable does not depend on memory that the pipeline may release.
                drawable = new BitmapDrawable(bitmap.copy(bitmap.getConfig(), true));

                // scale by the whole-number screen density, at most 80% of the screen width
                int scale = Math.max(1, (int) activity.getResources().getDisplayMetrics().density);
                // Density 2.75 truncates to a scale of 2. A density below 1 counts as 1.
                int w, h;
                if (TextUtils.isEmpty(width)) {
                    w = drawable.getIntrinsicWidth();
                } else {
                    // The tag's sizes are divided by the scale here and multiplied back below. A
                    // missing size falls back to the bitmap's intrinsic size instead. A
                    // non-numeric size throws, and the catch block then uses the intrinsic bounds.
                    w = Integer.valueOf(width) / scale;
                }

                if (TextUtils.isEmpty(height)) {
                    h = drawable.getIntrinsicHeight();
                } else {
                    h = Integer.valueOf(height) / scale;
                }

                // Example with scale 3 and width "300": w is 100, drawWidth is 600, and the branch
                // below adds 150, giving 750.
                float drawWidth = w * scale * 2.0f;
                float drawHeight = h * scale * 2.0f;
                if (scale > 2) {
                    drawWidth = drawWidth + w * scale / 2.0f;
                    drawHeight = drawHeight + h * scale / 2.0f;
                }

                // On a 1080-pixel-wide screen the limit is 972. A width of 750 is kept. A width of
                // 1500 becomes 864, and the height is multiplied by 864/1500, which is 0.576, so
                // the aspect ratio is preserved.
                if (drawWidth >= (int) (AppConfig.screenWidth * 0.9f)) {
                    float proportion = AppConfig.screenWidth * 0.8f / drawWidth;
                    drawWidth = AppConfig.screenWidth * 0.8f;
                    drawHeight *= proportion;
                }

                drawable.setBounds(0, 0, (int) drawWidth,
                        (int) drawHeight);
            } catch (Exception e) {
                // On failure the copy, if it was made, keeps its natural size. The finally block
                // still runs and closes both resources.
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                return drawable;
            } finally {
                imageReference.close();
                dataSource.close();
            }
        } else {
            // closeSafely accepts a null reference. The data source stays open so the subscriber
            // can receive the finished image.
            CloseableReference.closeSafely(imageReference);
            dataSource.subscribe(new LessonImageSubscriber(this), CallerThreadExecutor.getInstance());
        }
        return drawable;
    }
}
