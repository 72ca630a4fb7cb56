/*
 * Callback for one image upload. When the returned key is not empty, it queues the full image URL
 * onto the notice and sends message 3 to start the voice uploads. An empty key, a missing key or
 * any exception instead dismisses the loading dialog and shows the publish error toast.
 */
package edu.evbetra.teacher.activity;

import android.os.Handler;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import edu.evbetra.teacher.R;

import org.json.JSONObject;

/**
* 七牛图片上传结果返回
*/
class ImageUploadCompletion implements UpCompletionHandler {
    final ClassNoticeAddActivity noticeActivity;

    ImageUploadCompletion(ClassNoticeAddActivity noticeActivity) {
        this.noticeActivity = noticeActivity;
    }

    @Override
    public void complete(String key, ResponseInfo info, final JSONObject res) {
        try {
            String uploaded = res.getString("key");
            if (!TextUtils.isEmpty(uploaded)) {
                new Handler().post(new ImageUrlAppendTask(this, uploaded));
                // sendEmptyMessage leaves arg1 at 0, so voice uploading starts from index 0.
                noticeActivity.uiHandler.sendEmptyMessage(3);
            } else {
                noticeActivity.dismissLoadingDialog();
                noticeActivity.showToast(R.string.teacher_class_pulish_notice_error);
            }
        } catch (Exception e) {
            noticeActivity.dismissLoadingDialog();
            noticeActivity.showToast(R.string.teacher_class_pulish_notice_error);
        }
    }
}
