/*
 * Last step of search by picture. A non-empty result opens SimilarQuestionActivity with the
 * questions under "similar_data" and deletes the temporary crop file. Every outcome, including
 * errors and empty results, calls showChapterSelector, and a non-zero retcode also shows the
 * server message in a toast.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.model.SearchByPicResult;

import java.io.Serializable;

import rx.Subscriber;

class SearchByPicSubscriber extends Subscriber<SearchByPicResult> {
    final QiniuUploadCompletion completion;
    SearchByPicSubscriber(QiniuUploadCompletion completion) {
        this.completion = completion;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        completion.subscriber.activity.showChapterSelector();
    }

    @Override
    public void onNext(SearchByPicResult searchByPicResult) {
        showSearchResult(searchByPicResult);
    }

    /**
     * 获取搜索结果
     */
    public void showSearchResult(SearchByPicResult searchByPicResult) {
        if (searchByPicResult.retcode == 0) {
            if (searchByPicResult.result != null && searchByPicResult.result.size() >= 1) {
                completion.subscriber.activity.showChapterSelector();
                Intent intent = new Intent(completion.subscriber.activity, SimilarQuestionActivity.class);
                // The result list is cast to Serializable for the intent extra, so its runtime
                // list type must implement that interface.
                intent.putExtra("similar_data", (Serializable) searchByPicResult.result);
                completion.subscriber.activity.startActivity(intent);
                // The crop file is deleted only on this path; empty results and errors keep it.
                completion.subscriber.activity.deleteTempCropFile();
            } else {
                completion.subscriber.activity.showChapterSelector();
            }
        } else {
            ToastUtils.showToast(completion.subscriber.activity.getApplicationContext(), searchByPicResult.msg);
            completion.subscriber.activity.showChapterSelector();
        }
    }
}
