/*
 * When an urge-homework request succeeds, it shows the urgehomework_success toast using the
 * context given at construction. The response body is not read, so every retcode gets the same
 * toast.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.BaseResponse;
import edu.evbetra.teacher.util.RequestSubscriber.SuccessListener;

class StudyUrgeHomeworkSuccessCallback implements SuccessListener<BaseResponse> {
    final StudyActivity activity;
    final Context context;

    StudyUrgeHomeworkSuccessCallback(StudyActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSuccess(BaseResponse retObject) {
        ToastUtils.showToast(this.context, R.string.urgehomework_success);
    }
}
