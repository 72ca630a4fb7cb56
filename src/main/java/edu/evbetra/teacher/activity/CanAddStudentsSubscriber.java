/*
 * Handles the list of student ids that TeacherAppendStudentsActivity may add. The returned ids are
 * added to selectedUserIds. If the collection is non-empty, the activity goes on to fetch all
 * students. Otherwise, as with a nonzero retcode or a stream error, a toast is shown,
 * confirmButton is disabled and an empty-state image is centred in treeContainer. The loading
 * dialog is dismissed in onCompleted and onError, not in the retcode branches.
 */
package edu.evbetra.teacher.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.CanAddStudentInfo;
import edu.evbetra.teacher.model.FetchAllStudentsInput;

import rx.Subscriber;

class CanAddStudentsSubscriber extends Subscriber {
    final TeacherAppendStudentsActivity activity;

    CanAddStudentsSubscriber(TeacherAppendStudentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object t) {
        CanAddStudentInfo info = (CanAddStudentInfo) t;
        handleCanAddStudents(info);
    }

    @Override
    public void onCompleted() {
        this.activity.dismissLoadingDialog();
    }

    @Override
    public void onError(Throwable e) {
        this.activity.dismissLoadingDialog();
        Toast.makeText(this.activity.getApplicationContext(), R.string.get_add_stu_list_error, Toast.LENGTH_SHORT).show();
        this.activity.confirmButton.setEnabled(false);
        ImageView iv = new ImageView(this.activity.getApplicationContext());
        iv.setImageResource(R.drawable.class_no_weak_point);
        // These are RelativeLayout params, so CENTER_IN_PARENT places the image at its natural
        // size in the middle of treeContainer.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.activity.treeContainer.addView(iv, lp);
    }

    public void handleCanAddStudents(CanAddStudentInfo info) {
        if (info.retcode != 0) {
            Toast.makeText(this.activity.getApplicationContext(), R.string.get_add_stu_list_error, Toast.LENGTH_SHORT).show();
            this.activity.confirmButton.setEnabled(false);
            ImageView iv = new ImageView(this.activity.getApplicationContext());
            iv.setImageResource(R.drawable.class_no_weak_point);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.activity.treeContainer.addView(iv, lp);
        } else {
            // Ids are appended to whatever selectedUserIds already holds. Whether duplicates are
            // kept depends on that collection's type. A null info.data or studentuids makes this
            // loop throw NullPointerException.
            for (Long uid : info.data.studentuids) {
                this.activity.selectedUserIds.add(uid);
            }
            // The size is checked after adding, so ids left over from an earlier call also count
            // as students to add.
            if (this.activity.selectedUserIds.size() == 0) {
                Toast.makeText(this.activity.getApplicationContext(), R.string.have_no_added_stu, Toast.LENGTH_SHORT).show();
                this.activity.confirmButton.setEnabled(false);
                ImageView iv = new ImageView(this.activity.getApplicationContext());
                iv.setImageResource(R.drawable.class_no_weak_point);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.activity.treeContainer.addView(iv, lp);
            } else {
                //获取所有学生
                this.activity.fetchAllStudents(
                        new FetchAllStudentsInput()
                );
            }
        }
    }
}
