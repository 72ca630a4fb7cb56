/*
 * Runs the notice publishing steps chosen by message code: 1 fetches the upload token, 2 uploads
 * images, 3 uploads the voice clip at index arg1, and 4 validates and publishes; other codes are
 * ignored. The upload callbacks send the following code, which chains the token, the images and
 * the voices in turn.
 */
package edu.evbetra.teacher.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 处理发布通知、上传附件、上传发布消息的Handler
 */
class ClassNoticeHandler extends Handler {
    final ClassNoticeAddActivity noticeActivity;

    ClassNoticeHandler(ClassNoticeAddActivity noticeActivity) {
        this.noticeActivity = noticeActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: { // 请求七牛上传Token
                noticeActivity.fetchUploadToken();
                break;
            }
            case 2: { // 上传图片
                noticeActivity.uploadImages();
                break;
            }
            case 3: { // 上传语音
                noticeActivity.uploadVoice(msg.arg1);
                break;
            }
            case 4: { // 上传发布通知
                noticeActivity.validateAndPublish();
                break;
            }

        }
    }
}
