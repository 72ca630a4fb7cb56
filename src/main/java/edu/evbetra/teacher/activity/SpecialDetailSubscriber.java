/*
 * Rx subscriber that loads a special's detail into SpecialDetailActivity. Every outcome closes the
 * loading dialog first. An error then shows network_error, and a nonzero retcode shows the
 * server's msg. Retcode 0 stores the info and shows SpecialVideoFragment in
 * vp_main_class_student_content.
 */
package edu.evbetra.teacher.activity;

import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.analysis.SpecialVideoFragment;
import edu.evbetra.teacher.model.SpecialDetailInfo;

import rx.Subscriber;

class SpecialDetailSubscriber extends Subscriber {
    final SpecialDetailActivity activity;

    SpecialDetailSubscriber(SpecialDetailActivity p) {
        activity = p;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        Toast.makeText(activity.getApplication(), R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(Object o) {
        SpecialDetailInfo info = (SpecialDetailInfo) o;
        showSpecialDetail(info);
    }

    public void showSpecialDetail(SpecialDetailInfo info) {
        activity.dismissLoadingDialog();
        if(info.retcode!=0){
            Toast.makeText(activity.getApplication(), info.msg, Toast.LENGTH_SHORT).show();
        } else {
            // Stored before showFragment runs, so detailInfo is already set when the fragment is
            // shown.
            activity.detailInfo = info;
            activity.showFragment(R.id.vp_main_class_student_content, SpecialVideoFragment.class);
        }
    }
}
