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

/**
 * ImageGetter for question content images.
 * Uses Fresco to load the images; if one is not decoded yet, the TextView is refreshed once it arrives.
 */
class SearchedQuestionImageGetter implements HtmlUtils.ImageGetter {
	final TeacherSearchOneQuestionDetailActivity activity;
	final TextView textView;
	final String altText;

	SearchedQuestionImageGetter(TeacherSearchOneQuestionDetailActivity activity, TextView textView, String altText) {
		this.activity = activity;
		this.textView = textView;
		this.altText = altText;
	}

	@Override
	public Drawable getDrawable(String source, String width, String height) {
		// Asks for an image scaled to the screen. Example: a.png on a 1080x1920 screen becomes
		// a.png?imageView2/0/w/1080/h/1920.
		ImageRequest imageRequest = ImageRequestBuilder
				.newBuilderWithSource(Uri.parse(String.format("%s?imageView2/0/w/%s/h/%s",
						source, AppConfig.screenWidth, AppConfig.screenHeight)))
				.setResizeOptions(new ResizeOptions(AppConfig.screenWidth, AppConfig.screenHeight))
				.build();
		DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
				.fetchDecodedImage(imageRequest, activity.getApplicationContext());
		// A result is present only if the image is already decoded. Otherwise the method
		// subscribes and returns null, and the text is re-rendered when the image arrives.
		CloseableReference<CloseableImage> ref = dataSource.getResult();
		Drawable drawable;
		if (ref != null && ref.get() instanceof CloseableBitmap) {
			drawable = null;
			try {
				Bitmap bitmap = ((CloseableBitmap) ref.get()).getUnderlyingBitmap();
				// A copy is used so the drawable stays valid after ref is closed.
				drawable = new BitmapDrawable(bitmap.copy(bitmap.getConfig(), false));
				// Density is truncated to an int, so 2.75 counts as 2; it is at least 1.
				int density = Math.max(1, (int) activity.getResources().getDisplayMetrics().density);
				int origWidth;
				if (TextUtils.isEmpty(width)) {
					origWidth = drawable.getIntrinsicWidth();
				} else {
					// The width and height attributes are converted back to density-independent
					// units. Without them, the bitmap's intrinsic size is used.
					origWidth = Integer.valueOf(width) / density;
				}
				int origHeight;
				if (TextUtils.isEmpty(height)) {
					origHeight = drawable.getIntrinsicHeight();
				} else {
					origHeight = Integer.valueOf(height) / density;
				}

				// Doubled, plus a further half when density exceeds 2. Example: width 100 at
				// density 3 gives 600 + 150 = 750.
				float w = origWidth * density * 2.0f;
				float h = origHeight * density * 2.0f;
				if (density > 2) {
					w += origWidth * density / 2.0f;
					h += origHeight * density / 2.0f;
				}
				// At 90% of screen width or more, the image is scaled to 80%, keeping its aspect
				// ratio. Example: screen 1080, w 1200 gives ratio 0.72, so w becomes 864.
				int maxWidth = (int) (AppConfig.screenWidth * 0.9f);
				if (w >= maxWidth) {
					float ratio = AppConfig.screenWidth * 0.8f / w;
					w = AppConfig.screenWidth * 0.8f;
					h *= ratio;
				}
				drawable.setBounds(0, 0, (int) w, (int) h);
			} catch (Exception e) {
				// Any exception returns the drawable as built so far, at its own size; the finally
				// block still closes ref.
				if (drawable != null) {
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				}
				return drawable;
			} finally {
				ref.close();
				dataSource.close();
			}
		} else {
			CloseableReference.closeSafely(ref);
			dataSource.subscribe(new SearchQuestionImageLoadSubscriber(this),
					CallerThreadExecutor.getInstance());
			drawable = null;
		}
		return drawable;
	}
}
