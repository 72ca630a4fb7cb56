/*
 * Handles the server reply to saving a new avatar URL. On retcode 0, teacherIcon shows the image
 * at url. A non-zero retcode or a failed request shows a modify_fail message instead.
 */
package edu.evbetra.teacher.activity;

import android.net.Uri;
import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class IconChangeSubscriber extends Subscriber {

    /**
     * The activity is reached through this handler, so the icon updated here belongs to the same
     * screen that started the upload.
     */
    final IconUploadCompleteHandler handler;
    final String url;
    IconChangeSubscriber(IconUploadCompleteHandler handler,String url){
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void onNext(Object o) {
        StatusCode statusCode = (StatusCode)o;
        handleResult(statusCode);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        handler.activity.showToast(R.string.modify_fail);
    }

    public void handleResult(StatusCode statusCode){
        if(statusCode.getRetcode() != 0){
            Toast.makeText(handler.activity.getApplicationContext(), R.string.modify_fail,Toast.LENGTH_SHORT).show();
        }else{
            handler.activity.teacherIcon.setImageURI(Uri.parse(url));
        }
    }

}
