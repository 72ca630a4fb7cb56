/*
 * First step of search by picture. It receives an upload token and uploads the activity's picPath
 * image with it through the Qiniu UploadManager, and QiniuUploadCompletion handles the result. An
 * error fetching the token shows the search error toast.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;

import com.qiniu.android.storage.UploadManager;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.parents.common.QiNiuToken;

import rx.Subscriber;

class QiniuTokenSubscriber extends Subscriber<QiNiuToken> {
    final SearchAndUploadActivity activity;
    QiniuTokenSubscriber(SearchAndUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.search_error));
    }

    @Override
    public void onNext(QiNiuToken qiNiuToken) {
        uploadImage(qiNiuToken);
    }

    /**
     * 上传图片
     */
    public void uploadImage(QiNiuToken token) {
        // A non-zero retcode or an empty token ends the flow with no message. The upload passes a
        // null key and no upload options.
        if (token.retcode == 0 && !TextUtils.isEmpty(token.uptoken)) {
            UploadManager uploadManager = new UploadManager();
            uploadManager.put(activity.picPath, null, token.uptoken, new QiniuUploadCompletion(this), null);
        }
    }
}
