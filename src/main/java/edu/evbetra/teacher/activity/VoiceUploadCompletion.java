/*
 * Callback for one voice upload in the chain. When the returned key is not empty, it stores the
 * full URL on the VoiceItem and sends message 3 with the next index, so ClassNoticeHandler uploads
 * the following clip. An empty or missing key, or any exception, dismisses the loading dialog and
 * shows the publish error toast.
 */
package edu.evbetra.teacher.activity;

import android.os.Message;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import edu.evbetra.library.model.VoiceItem;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.network.ApiClient;

import org.json.JSONObject;

/**
* 七牛语音上传结果返回
*/
class VoiceUploadCompletion implements UpCompletionHandler {
    final ClassNoticeAddActivity noticeActivity;
    final VoiceItem voiceItem;
    /**
     * This clip's position in the voice list; it is used only to compute the next index.
     */
    final int index;

    VoiceUploadCompletion(ClassNoticeAddActivity noticeActivity, VoiceItem voiceItem, int i) {
        this.noticeActivity = noticeActivity;
        this.voiceItem = voiceItem;
        index = i;
    }

    @Override
    public void complete(String key, ResponseInfo info, final JSONObject res) {
        try {
            String uploaded = res.getString("key");
            if (!TextUtils.isEmpty(uploaded)) {
                voiceItem.url = ApiClient.imageBaseUrl + uploaded;
                // 上传下一条语音
                Message m = new Message();
                m.what = 3;
                // For example, after clip 0 finishes, arg1 is 1 and uploadVoice(1) runs next.
                m.arg1 = index + 1;
                noticeActivity.uiHandler.sendMessage(m);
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
