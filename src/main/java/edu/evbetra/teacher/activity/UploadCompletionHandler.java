/*
 * Receives the result of one file upload and drives the upload chain through the current student's
 * results. The three indexes name the file just sent: a result group, a picture item in that
 * group's writeprocess, and a teacher voice in that item, where voiceIndex -1 means the item's
 * picture. On success the returned key becomes a full URL stored on that picture or voice. The
 * code then scans forward for the next entry whose local path is non-empty and posts message 4
 * with its indexes to the activity's checkHandler. It posts message 2 or 3 when nothing is left.
 * Failures close the loading dialog and show a toast.
 */
package edu.evbetra.teacher.activity;

import android.os.Message;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import edu.evbetra.library.model.PicAndVoiceItem;
import edu.evbetra.library.model.VoiceItem;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.OneStudentNeedCheckInfo;
import edu.evbetra.teacher.network.ApiClient;

import java.util.List;

import org.json.JSONObject;

/**
 * 上传完成监听
 */
class UploadCompletionHandler implements UpCompletionHandler {

    final TeacherCheckWritenHomeWorkActivity activity;
    /**
     * voiceIndex -1 means the item's picture was uploaded; 0 or more means that voice in
     * teachervoice.
     */
    final int groupIndex, itemIndex, voiceIndex;

    UploadCompletionHandler(TeacherCheckWritenHomeWorkActivity activity, int groupIndex, int itemIndex, int voiceIndex) {
        this.activity = activity;
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;
        this.voiceIndex = voiceIndex;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        try {
            // The stored name comes from the response JSON, not from the key parameter. A null
            // response or a missing "key" field throws and reaches the catch below.
            String url = response.getString("key");
            if (!TextUtils.isEmpty(url)) {
                // For example, a stored name "a.jpg" becomes imageBaseUrl followed by "a.jpg".
                url = ApiClient.imageBaseUrl + url;
                //寻找下一个本地文件
                int newGroupIndex = groupIndex, newItemIndex = itemIndex, newVoiceIndex = voiceIndex;
                List<OneStudentNeedCheckInfo.RealBean> nowProcesses =
                        activity.studentResults.get("" + activity.studentId).results;
                List<PicAndVoiceItem> picAndVoiceItems = nowProcesses.get(groupIndex).writeprocess;
                List<VoiceItem> voiceItems = picAndVoiceItems.get(itemIndex).teachervoice;
                // The picture is done, so its own voices come next. The scan starts at voiceIndex
                // + 1, which is 0.
                if (-1 == voiceIndex) {
                    picAndVoiceItems.get(itemIndex).img = url;
                    boolean hasLocal = false;
                    //寻找下一个本地录音文件
                    if (voiceItems != null && voiceItems.size() > 0) {
                        for (int i = voiceIndex + 1; i < voiceItems.size(); i++) {
                            if (!TextUtils.isEmpty(voiceItems.get(i).local)) {
                                hasLocal = true;
                                newVoiceIndex = i;
                                break;
                            }
                        }
                    }
                    //寻找当前小题下一个本地图片/本地录音文件
                    if (!hasLocal && itemIndex < (picAndVoiceItems.size() - 1)) {
                        for (int i = itemIndex + 1; i < picAndVoiceItems.size(); i++) {
                            if (!TextUtils.isEmpty(picAndVoiceItems.get(i).local)) {
                                newItemIndex = i;
                                hasLocal = true;
                                newVoiceIndex = -1;
                                break;
                            } else {
                                if (picAndVoiceItems.get(i).teachervoice != null
                                        && picAndVoiceItems.get(i).teachervoice.size() > 0) {
                                    if (!TextUtils.isEmpty(picAndVoiceItems.get(i).teachervoice.get(0).local)) {
                                        newItemIndex = i;
                                        hasLocal = true;
                                        newVoiceIndex = 0;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    //寻找下一个大题本地图片/录音
                    if (!hasLocal && groupIndex < (nowProcesses.size() - 1)) {
                        for (int i = groupIndex + 1; i < activity.questionAnswers.size(); i++) {
                            List<PicAndVoiceItem> nextGroupItems = nowProcesses.get(i).writeprocess;
                            if (nextGroupItems != null && nextGroupItems.size() > 0) {
                                for (int j = 0; j < nextGroupItems.size(); j++) {
                                    if (!TextUtils.isEmpty(nextGroupItems.get(j).local)) {
                                        hasLocal = true;
                                        newGroupIndex = i;
                                        newItemIndex = j;
                                        newVoiceIndex = -1;
                                        break;
                                    } else {
                                        if (nextGroupItems.get(j).teachervoice != null
                                                && nextGroupItems.get(j).teachervoice.size() > 0) {
                                            if (!TextUtils.isEmpty(nextGroupItems.get(j).teachervoice.get(0).local)) {
                                                hasLocal = true;
                                                newGroupIndex = i;
                                                newItemIndex = j;
                                                newVoiceIndex = 0;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if (hasLocal) {
                                break;
                            }
                        }
                    }
                } else {
                    // A voice was uploaded. Its URL is stored, then later voices of the same item
                    // are scanned before other items.
                    voiceItems.get(voiceIndex).url = url;
                    boolean hasLocal = false;
                    //寻找下一个本地录音文件
                    if (voiceIndex < (voiceItems.size() - 1)) {
                        for (int i = voiceIndex + 1; i < voiceItems.size(); i++) {
                            if (!TextUtils.isEmpty(voiceItems.get(i).local)) {
                                hasLocal = true;
                                newVoiceIndex = i;
                                break;
                            }
                        }
                    }
                    //寻找当前小题下一个本地图片/本地录音文件
                    if (!hasLocal && itemIndex < (picAndVoiceItems.size() - 1)) {
                        for (int i = itemIndex + 1; i < picAndVoiceItems.size(); i++) {
                            if (!TextUtils.isEmpty(picAndVoiceItems.get(i).local)) {
                                newItemIndex = i;
                                newVoiceIndex = -1;
                                hasLocal = true;
                                break;
                            } else {
                                if (picAndVoiceItems.get(i).teachervoice != null
                                        && picAndVoiceItems.get(i).teachervoice.size() > 0) {
                                    if (!TextUtils.isEmpty(picAndVoiceItems.get(i).teachervoice.get(0).local)) {
                                        newItemIndex = i;
                                        newVoiceIndex = 0;
                                        hasLocal = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    //寻找下一个大题本地图片/录音
                    if (!hasLocal && groupIndex < (nowProcesses.size() - 1)) {
                        for (int i = groupIndex + 1; i < activity.questionAnswers.size(); i++) {
                            List<PicAndVoiceItem> nextGroupItems = nowProcesses.get(i).writeprocess;
                            if (nextGroupItems != null && nextGroupItems.size() > 0) {
                                for (int j = 0; j < nextGroupItems.size(); j++) {
                                    if (!TextUtils.isEmpty(nextGroupItems.get(j).local)) {
                                        newGroupIndex = i;
                                        newItemIndex = j;
                                        hasLocal = true;
                                        newVoiceIndex = -1;
                                        break;
                                    } else {
                                        if (nextGroupItems.get(j).teachervoice != null
                                                && nextGroupItems.get(j).teachervoice.size() > 0) {
                                            if (!TextUtils.isEmpty(nextGroupItems.get(j).teachervoice.get(0).local)) {
                                                newGroupIndex = i;
                                                newItemIndex = j;
                                                hasLocal = true;
                                                newVoiceIndex = 0;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if (hasLocal) {
                                break;
                            }
                        }
                    }
                }
                // No new position was found: message 2 when operatorType is 1, otherwise message
                // 3.
                if (newItemIndex == itemIndex && newGroupIndex == groupIndex && newVoiceIndex == voiceIndex) {
                    activity.checkHandler.sendEmptyMessage(1 == activity.operatorType ? 2 : 3);
                } else {
                    // Example: after the picture of group 0, item 1, if that item's voices 0 and 1
                    // have no local path but voice 2 has one, message 4 carries arg1 0, arg2 1 and
                    // obj 2 as a boxed Integer.
                    Message message = new Message();
                    message.what = 4;
                    message.arg1 = newGroupIndex;
                    message.arg2 = newItemIndex;
                    message.obj = newVoiceIndex;
                    activity.checkHandler.sendMessage(message);
                }
            } else {
                // An empty stored name counts as a failure. The chain stops without posting to the
                // handler.
                activity.dismissLoadingDialog();
                ToastUtils.showToast(activity.getApplicationContext(), R.string.upload_question_note_failed);
            }
        } catch (Exception e) {
            // Any exception in the lookups or scans, including index and null errors, ends the
            // chain the same way as an empty name.
            e.printStackTrace();
            activity.dismissLoadingDialog();
            ToastUtils.showToast(activity.getApplicationContext(), R.string.upload_question_note_failed);
        }
    }
}
