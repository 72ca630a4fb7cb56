/*
 * When an urge-homework request from StudentTaskListActivity succeeds, it shows the
 * urgehomework_success toast through the context passed in. The response is never read, so every
 * success gives the same toast.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.BaseResponse;
import edu.evbetra.teacher.util.RequestSubscriber.SuccessListener;

class UrgeHomeworkSuccessCallback implements SuccessListener<BaseResponse> {
    final StudentTaskListActivity activity;
    final Context context;

    UrgeHomeworkSuccessCallback(StudentTaskListActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSuccess(BaseResponse retObject) {
        ToastUtils.showToast(this.context, R.string.urgehomework_success);
    }
}
