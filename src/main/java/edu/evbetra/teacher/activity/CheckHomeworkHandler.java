/*
 * Handler that turns integer message codes into calls on the homework-checking activity, so the
 * calls run on the looper of the thread that created the handler.
 */
package edu.evbetra.teacher.activity;

import android.os.Handler;
import android.os.Message;

class CheckHomeworkHandler extends Handler {

        private TeacherCheckWritenHomeWorkActivity activity;

        CheckHomeworkHandler(TeacherCheckWritenHomeWorkActivity activity) {
            this.activity = activity;
        }

        @Override
       public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    activity.requestUploadToken();
                    break;
                case 2:
                    activity.submitQuestionCheck();
                    break;
                case 3:
                    activity.submitQuestionComment();
                    break;
                case 4:
                    // Code 4 carries three integers: arg1, arg2 and an Integer in obj, passed to
                    // uploadMedia in that order. obj must be an Integer, or the cast fails.
                    activity.uploadMedia(msg.arg1, msg.arg2, (Integer) msg.obj);
            }
        }
    }
