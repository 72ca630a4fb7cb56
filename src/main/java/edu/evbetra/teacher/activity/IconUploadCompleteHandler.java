/*
 * Runs when the Qiniu SDK finishes an avatar upload. It builds a public URL from imageBaseUrl plus
 * the stored key, then sends a chavatar setting update whose reply IconChangeSubscriber applies.
 */
package edu.evbetra.teacher.activity;

import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.model.TeacherUpLoadIconInput;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class IconUploadCompleteHandler implements UpCompletionHandler{

    final TeacherUserCenterActivity activity;

    IconUploadCompleteHandler(TeacherUserCenterActivity activity){
        this.activity = activity;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        try {
            String serviceHost = ApiClient.imageBaseUrl;
            // The key is read from the JSON response, not from the key argument. A null response
            // or a missing key throws, which ends in the modify_fail toast below.
            final String avatarUrl = serviceHost + response.getString("key");

            TeacherUpLoadIconInput uploadInput = new TeacherUpLoadIconInput();
            uploadInput.action = "chavatar";
            uploadInput.url = avatarUrl;

            // The request runs on an IO thread, delivers its reply on the main thread for the icon
            // update, and is dropped once the activity is destroyed.
            ApiClient.getService().updateSettingFirst(uploadInput.toMap())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                    .subscribe(new IconChangeSubscriber(this,avatarUrl));

        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), R.string.modify_fail,Toast.LENGTH_SHORT).show();
        }
    }
}
