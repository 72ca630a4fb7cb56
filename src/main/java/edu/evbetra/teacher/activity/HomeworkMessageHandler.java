/*
 * Handler that reacts only to message code 0, by asking the homework-checking activity to show its
 * student popup; it ignores all other codes.
 */
package edu.evbetra.teacher.activity;

import android.os.Handler;
import android.os.Message;

class HomeworkMessageHandler extends Handler {

    private TeacherCheckWritenHomeWorkActivity activity;

    HomeworkMessageHandler(TeacherCheckWritenHomeWorkActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.showStudentPopup();
                break;
        }
    }
}
