/*
 * Handles the weak point reply for ClassStudentWeakFragment on the main thread. A failed request
 * and a nonzero retcode both close the dialog and show the same error toast.
 */
package edu.evbetra.teacher.analysis;

import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ClassStuWeakPointInfo;

import rx.Subscriber;

class WeakPointSubscriber extends Subscriber {
    private final ClassStudentWeakFragment fragment;

    WeakPointSubscriber(ClassStudentWeakFragment classstudentweakfragment)
    {
        super();
        fragment = classstudentweakfragment;
    }

    @Override
    public void onCompleted()
    {
    }

    @Override
    public void onError(Throwable e)
    {
        fragment.dismissDialog();
        Toast.makeText(fragment.getActivity(), R.string.teacher_class_weak_points_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(Object o)
    {
        // The subscriber is raw, so the value is cast; any other type would throw
        // ClassCastException.
        handleResult((ClassStuWeakPointInfo) o);
    }

    public void handleResult(ClassStuWeakPointInfo info){
        fragment.dismissDialog();
        if(info.retcode != 0){
            Toast.makeText(fragment.getActivity(), R.string.teacher_class_weak_points_error, Toast.LENGTH_SHORT).show();
        } else{
            // Clearing before showWeakPoints refills the list keeps a repeated reply from
            // duplicating rows.
            fragment.items.clear();
            fragment.showWeakPoints(info);
        }
    }
}
