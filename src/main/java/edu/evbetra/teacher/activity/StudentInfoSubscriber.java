/*
 * Turns the server's per-student info into sorted rows for the class detail screen. On success,
 * each student's field map becomes a PercentWeakItem. The items are sorted with
 * PercentWeakComparator and placed in the activity's emptied weakItems, then the adapter is
 * notified and the list's refresh state ends. A nonzero retcode or an error only hides the loading
 * dialog.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.model.PercentWeakInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscriber;

/**
 * get student id and weak point percent info
 */
class StudentInfoSubscriber extends Subscriber {

    final ClassDetailManagerActivity activity;

    StudentInfoSubscriber(ClassDetailManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
    }

    @Override
    public void onNext(Object percentWeakInfo) {
        handleStudentInfo((PercentWeakInfo) percentWeakInfo);
    }

    public void handleStudentInfo(PercentWeakInfo percentWeakInfo) {
        activity.dismissLoadingDialog();
        if (percentWeakInfo.retcode != 0) return;
        // studentIds is cleared along with weakItems, but nothing here refills it.
        activity.weakItems.clear();
        activity.studentIds.clear();
        // student_info is read as a map from one key per student to that student's field map; the
        // cast is unchecked.
        Map<String, Map<String, Object>> student_info = (Map<String, Map<String, Object>>) percentWeakInfo.student_info;
        List<PercentWeakInfo.PercentWeakItem> percentWeakItems = new ArrayList<>();
        for (String key : (Set<String>) student_info.keySet()) {
            Map<String, Object> percentMap = student_info.get(key);
            PercentWeakInfo.PercentWeakItem percentWeakItem = new PercentWeakInfo.PercentWeakItem();
            for (String option : (Set<String>) percentMap.keySet()) {
                // Field names not in the switch are ignored, and a field that is missing keeps the
                // item's default value.
                switch (option) {
                    case "correctratio":
                        // Numeric fields are expected as Double; a value of any other boxed type
                        // makes these casts fail.
                        percentWeakItem.correctratio = (Double)percentMap.get(option);
                        break;
                    case "weakknowledgepoint_count":
                        percentWeakItem.weakknowledgepoint_count = (Double)percentMap.get(option);
                        break;
                    case "realname":
                        percentWeakItem.realname = (String)percentMap.get(option);
                        break;
                    case "avatar_url":
                        percentWeakItem.avatar_url = (String)percentMap.get(option);
                        break;
                    case "id":
                        // Ids are rounded to the nearest whole number; for example, 1042.0 becomes
                        // 1042.
                        percentWeakItem.id = Math.round((Double)percentMap.get(option));
                        break;
                    case "user_id":
                        percentWeakItem.user_id = Math.round((Double)percentMap.get(option));
                        break;
                    case "ismember":
                        percentWeakItem.ismember = Math.round((Double)percentMap.get(option));
                        break;

                }
            }
            percentWeakItems.add(percentWeakItem);
        }

        Collections.sort(percentWeakItems, new PercentWeakComparator(this));
        activity.weakItems.addAll(percentWeakItems);
        activity.adapter.notifyDataSetChanged();
        // onRefreshComplete runs only on this success path; the error and nonzero paths do not
        // call it.
        activity.listView.onRefreshComplete();
    }
}
