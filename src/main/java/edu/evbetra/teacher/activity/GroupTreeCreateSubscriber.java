/*
 * Handles the reply to adding students to a group from ClassTeacherGroupTreeActivity. builder
 * holds the student ids as JSON array text, e.g. "[101,102]". On retcode 0 those ids are stored
 * for activity.groupId and the user moves to the group's student list. A non-zero code or a stream
 * error shows teacher_class_group_add_student. onCompleted and onError both close the loading
 * dialog.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ClassPublishNoticeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Subscriber;

class GroupTreeCreateSubscriber extends Subscriber {

    final ClassTeacherGroupTreeActivity activity;
    final StringBuilder builder;

    GroupTreeCreateSubscriber(ClassTeacherGroupTreeActivity activity, StringBuilder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public void onNext(Object o) {
        handleMembersAdded((ClassPublishNoticeInfo) o);
    }

    @Override
    public void onCompleted() {
        activity.dismissLoadingDialog();
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        activity.showToast(R.string.teacher_class_group_add_student);
    }

    public void handleMembersAdded(ClassPublishNoticeInfo info) {
        if (info.retcode != 0) {
            activity.showToast(R.string.teacher_class_group_add_student);
        } else {
            // A parse failure only prints the stack trace, so ids read before a bad entry are
            // still stored. For example, "[5,6,x]" stores 5 and 6.
            List<Long> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(builder.toString());
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getLong(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TeacherDatabase.getInstance().insertGroupStudents(activity.groupId, list);
            Intent intent = new Intent(activity, ClassStudentListFragmentActivity.class);
            intent.putExtra("groupid", activity.groupId);
            intent.putExtra("groupname", activity.groupName);
            activity.startActivity(intent);
            // finish() after startActivity takes the tree screen off the back stack, so Back from
            // the student list does not return to it.
            activity.finish();
        }
    }
}
