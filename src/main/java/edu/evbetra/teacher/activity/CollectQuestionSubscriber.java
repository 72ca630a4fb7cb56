/*
 * Rx subscriber for the result of collecting a question from SimilarQuestionActivity. It reaches
 * the activity, the result item, the image and the check box through the CollectClickListener that
 * created it. A nonzero retcode or any error shows the correct_fault toast. Retcode 0 marks the
 * item stored and switches its views to the collected look.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class CollectQuestionSubscriber extends Subscriber {
    final SimilarQuestionActivity.CollectClickListener holder;

    CollectQuestionSubscriber(SimilarQuestionActivity.CollectClickListener p) {
        holder = p;
    }

    @Override
    public void onNext(Object o) {
        StatusCode result = (StatusCode) o;
        handleCollectResult(result);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showToast(holder.activity.getApplicationContext(),holder.activity.getString(R.string.correct_fault));
    }

    public void handleCollectResult(StatusCode result){
        if(result.getRetcode() != 0){
            ToastUtils.showToast(holder.activity.getApplicationContext(),holder.activity.getString(R.string.correct_fault));
        } else { //执行收藏逻辑
            holder.activity.showToast(R.string.correct_success);
            // Set before restyling, so any later read of has_stored sees the question as
            // collected.
            holder.result.has_stored = true;
            holder.imageView.setImageResource(R.drawable.add_private_selected);
            holder.checkBox.setTextColor(holder.activity.getResources().getColor(R.color.yjyx_gray));
            holder.checkBox.setText(holder.activity.getString(R.string.have_collect));
        }
    }
}
