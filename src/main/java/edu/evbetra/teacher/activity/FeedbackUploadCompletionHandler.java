package edu.evbetra.teacher.activity;

import android.os.Handler;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.network.ApiClient;

import org.json.JSONObject;

/**
 * QiNiu UpCompletionHandler for image upload.
 */
class FeedbackUploadCompletionHandler implements UpCompletionHandler {
	final TeacherSuggestionActivity activity;

	FeedbackUploadCompletionHandler(TeacherSuggestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void complete(String key, ResponseInfo info, JSONObject response) {
		try {
			// Counted before reading the key, so uploads whose response lacks it still count but
			// add no URL.
			activity.imageCount++;
			activity.uploadedUrls.add(ApiClient.imageBaseUrl + response.getString("key"));
		} catch (Exception e) {
			ToastUtils.showToast(activity.getApplicationContext(), R.string.teacher_report_failed);
		}
		// Submits once, when the count reaches the number of entries in selectedImages minus
		// the last, whether or not this upload failed.
		if (activity.imageCount == activity.selectedImages.size() - 1) {
			new Handler().post(new SubmitFeedbackRunnable(this));
		}
	}
}
