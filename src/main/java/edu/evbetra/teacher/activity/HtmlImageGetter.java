/*
 * Supplies drawables for images inside HTML text, fetching each one through Fresco's image
 * pipeline at screen size. When the decoded bitmap is already available, it is copied, sized from
 * the width and height given in the HTML, and returned at once. Otherwise null is returned and an
 * ImageLoadSubscriber is registered; on success it re-renders the source text into the text view
 * through the activity, so the image is picked up on that later pass. The text view and source are
 * held only for that re-render.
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
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import edu.evbetra.library.util.HtmlUtils;
import edu.evbetra.main.AppConfig;

class HtmlImageGetter implements HtmlUtils.ImageGetter {
    final TeacherPreviewHomeworkActivity activity;
    final TextView textView;
    final String source;
    HtmlImageGetter(TeacherPreviewHomeworkActivity activity1,TextView textView1,String source1){
        activity=activity1;
        textView=textView1;
        source=source1;
    }
    @Override
    public Drawable getDrawable(String url, String width, String height) {
        // Adds a resize query built from the screen size; e.g. on a 1080x1920 screen, url u
        // becomes u?imageView2/0/w/1080/h/1920.
        String path = String.format("%s?imageView2/0/w/%s/h/%s", url, AppConfig.screenWidth, AppConfig.screenHeight);
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(path))
                .setResizeOptions(new ResizeOptions(AppConfig.screenWidth, AppConfig.screenHeight))
                .build();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, activity.getApplicationContext());
        // getResult gives an image only if one is already available at this moment; otherwise it
        // is null and the asynchronous branch below runs.
        CloseableReference<CloseableImage> imageReference = dataSource.getResult();
        if (imageReference != null && imageReference.get() instanceof CloseableBitmap) {
            Drawable drawable = null;
            try {
                CloseableBitmap closeableBitmap = (CloseableBitmap) imageReference.get();
                Bitmap bitmap = closeableBitmap.getUnderlyingBitmap();
                // The bitmap is copied so the drawable does not hold the pipeline-owned bitmap,
                // which is released when the reference is closed in finally.
                bitmap = bitmap.copy(bitmap.getConfig(), false);
                drawable = new BitmapDrawable(bitmap);
                //判断传过来的有没有宽高
                int defaultDensity = Math.max(1, (int) activity.getResources().getDisplayMetrics().density);
                // Given sizes are divided by the integer density (at least 1); e.g. width "300" at
                // density 3 gives w 100, and an empty width falls back to the bitmap's intrinsic
                // width.
                int w, h;
                if (TextUtils.isEmpty(width)) {
                    w = drawable.getIntrinsicWidth();
                } else {
                    w = Integer.valueOf(width) / defaultDensity;
                }
                if (TextUtils.isEmpty(height)) {
                    h = drawable.getIntrinsicHeight();
                } else {
                    h = Integer.valueOf(height) / defaultDensity;
                }
                // Display size is w times density times 2, plus half of w times density when
                // density is above 2; e.g. w 100 at density 3 gives 600 + 150 = 750.
                float realW = defaultDensity * w * 2.0F;
                float realH = defaultDensity * h * 2.0F;
                //根据图片特点将图片的偏移设置到合适的大小
                if (defaultDensity > 2) {
                    realW += (w * defaultDensity) / 2.0F;
                    realH += (h * defaultDensity) / 2.0F;
                }
                // Anything at 90% of the screen width or more is shrunk to 80% of it with the same
                // aspect ratio; e.g. screen 1080 and realW 1000 (at least 972) gives scale
                // 864/1000, so realW 864 and realH times 0.864.
                if (realW >= (int) (AppConfig.screenWidth * 0.9f)) {
                    //处理一下太宽的图片
                    float s = AppConfig.screenWidth * 0.8f / realW;
                    realW = AppConfig.screenWidth * 0.8f;
                    realH *= s;
                }
                drawable.setBounds(0, 0, (int) realW, (int) realH);
                return drawable;
            } catch (Exception e) {
                // Reached, for example, when width or height is not an integer; the drawable is
                // then returned at its intrinsic size.
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
            } finally {
                // The pipeline reference and data source are released on every path, including the early return.
                imageReference.close();
                dataSource.close();
            }
            return drawable;
        } else {
            // closeSafely accepts a null reference and also releases a result that is not a bitmap
            // before the asynchronous load is awaited.
            CloseableReference.closeSafely(imageReference);
            // The subscriber runs on the thread that delivers the result; returning null leaves
            // the image blank until the text is rendered again.
            dataSource.subscribe(new ImageLoadSubscriber(this), CallerThreadExecutor.getInstance());
            return null;
        }
    }
}
