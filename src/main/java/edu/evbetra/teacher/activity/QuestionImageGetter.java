/*
 * Supplies drawables for images inside question HTML, fetching each one through the Fresco image
 * pipeline at screen size. If the decoded bitmap is already available, it is copied, scaled by
 * display density and kept within the screen width. Otherwise null is returned and an
 * ImageSubscriber renders the whole text again once the image arrives. The activity, text view and
 * HTML text are kept so that this new render can be started.
 */
package edu.evbetra.teacher.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import edu.evbetra.library.util.HtmlUtils;
import edu.evbetra.main.AppConfig;

class QuestionImageGetter implements HtmlUtils.ImageGetter {
    final TeacherQuestionDetailActivity activity;
    /**
     * The target view and the source HTML are kept so that ImageReadyRunnable can call
     * showHtmlText with them again.
     */
    final TextView textView;
    final String text;

    QuestionImageGetter(TeacherQuestionDetailActivity teacherQuestionDetailActivity, TextView textView, String content) {
        this.activity = teacherQuestionDetailActivity;
        this.textView = textView;
        this.text = content;
    }

    @Override
    public Drawable getDrawable(String imageUrl, String width, String height) {
        Drawable drawable = null;
        // Query parameters sized to the screen are appended after "?" to the image URL; the same
        // size is also given to the decoder as resize options.
        Uri imageUrlUri = Uri.parse(String.format("%s?imageView2/0/w/%s/h/%s", imageUrl,
                AppConfig.screenWidth, AppConfig.screenHeight));
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUrlUri)
                .setResizeOptions(new ResizeOptions(AppConfig.screenWidth, AppConfig.screenHeight))
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, activity.getApplicationContext());
        // getResult stays null while the fetch is still running; it is only non-null if the
        // pipeline already has a decoded image.
        CloseableReference<CloseableImage> imageCloseableReference = dataSource.getResult();
        if (imageCloseableReference != null && imageCloseableReference.get() instanceof CloseableBitmap) {
            try {
                CloseableBitmap closeableBitmap = (CloseableBitmap) imageCloseableReference.get();
                Bitmap bitmap = closeableBitmap.getUnderlyingBitmap();
                // The bitmap is copied, so the drawable stays usable after the closeable reference
                // is closed in finally.
                drawable = new BitmapDrawable(bitmap.copy(bitmap.getConfig(), false));
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                // Density is cut down to an int with a floor of 1, so 1.5 becomes 1 and 2.75
                // becomes 2.
                int density = Math.max(1, (int) dm.density);

                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                // Given sizes are divided by the int density here and multiplied back below. A
                // non-numeric value ends in the catch at the bitmap's own size.
                if (!TextUtils.isEmpty(width)) {
                    w = Integer.valueOf(width) / density;
                }
                if (!TextUtils.isEmpty(height)) {
                    h = Integer.valueOf(height) / density;
                }
                // Worked example at density 3 with width "300": w = 300 / 3 = 100 and w1 = 100 * 3
                // * 2 = 600. The density > 2 branch then adds 100 * 3 / 2 = 150, giving 750.
                float w1 = w * density * 2.0f;
                float h1 = h * density * 2.0f;
                if (density > 2) {
                    w1 += w * density / 2.0f;
                    h1 += h * density / 2.0f;
                }

                // Anything at least 90% of the screen width is scaled to 80% and keeps its aspect
                // ratio. On a 1080 px screen the limit is 972, so 1200 by 600 becomes 864 by 432.
                if (w1 >= (int) (AppConfig.screenWidth * 0.9f)) {
                    float dh1 = AppConfig.screenWidth * 0.8f / w1;
                    w1 = AppConfig.screenWidth * 0.8f;
                    h1 = h1 * dh1;
                }

                drawable.setBounds(0, 0, (int) w1, (int) h1);
            } catch (Exception e) {
                // keep the drawable built so far, at its own size
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
            } finally {
                // The reference and the data source are both released on every path through this
                // branch, including the catch.
                imageCloseableReference.close();
                dataSource.close();
            }
        } else {
            // The reference may be null or an image that is not a bitmap; closeSafely accepts
            // null. The subscriber starts a new render when the image arrives, and the null
            // returned now leaves the image out of the first render.
            CloseableReference.closeSafely(imageCloseableReference);
            dataSource.subscribe(new ImageSubscriber(this), CallerThreadExecutor.getInstance());
        }

        return drawable;
    }

}
