/*
 * Runs when the picture upload ends. It builds the picture URL from ApiClient.imageBaseUrl plus
 * the key in the upload response, stores it as picUrl, and sends it to the search-by-picture
 * service. The request runs on the IO scheduler, delivers its result on the main thread, is bound
 * to the activity until DESTROY, and sends results to SearchByPicSubscriber.
 */
package edu.evbetra.teacher.activity;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.model.SearchByPicInput;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class QiniuUploadCompletion implements UpCompletionHandler {
    final QiniuTokenSubscriber subscriber;
    QiniuUploadCompletion(QiniuTokenSubscriber subscriber) {
        this.subscriber = subscriber;
    }
    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // A null response or one without "key" throws here. The catch skips the search and tells
        // the user the upload failed.
        try {
            // For example, a key of "abc.jpg" makes picUrl imageBaseUrl followed directly by
            // "abc.jpg"; no separator is added here.
            subscriber.activity.picUrl = ApiClient.imageBaseUrl + response.getString("key");
            SearchByPicInput input = new SearchByPicInput();
            input.url = subscriber.activity.picUrl;
            ApiClient.getService()
                    .searchQuestionByPic(input.toMap())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(subscriber.activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SearchByPicSubscriber(this));

        } catch (Exception ex) {
            ToastUtils.showToast(subscriber.activity.getApplicationContext(), R.string.teacher_report_failed);
        }
    }
}
