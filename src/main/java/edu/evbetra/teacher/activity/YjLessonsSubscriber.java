/*
 * Turns the lesson-list response for TeacherYjLessonsActivity into YjLessonsInfo objects and hands
 * them to the adapter with the activity's loadMode. Each retlist row is a list of strings: index 0
 * is the integer id, 1 the name, 6 the create time, and the last element the published flag. An
 * empty result shows a load-finished toast and passes an empty list, while a non-zero retcode or
 * an error shows a fetch-failed toast.
 */
package edu.evbetra.teacher.activity;

import android.widget.Toast;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.YjLessonsInfo;
import edu.evbetra.teacher.model.YjLessonsListInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

class YjLessonsSubscriber extends Subscriber {
    final TeacherYjLessonsActivity activity;

    YjLessonsSubscriber(TeacherYjLessonsActivity a) {
        activity = a;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Unlike a delivered response, an error dismisses the dialog but does not end the list
        // refresh.
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.fetch_yjlessons_failed);
    }

    @Override
    public void onNext(Object info) {
        showLessons((YjLessonsListInfo) info);
    }

    public void showLessons(YjLessonsListInfo info) {
        activity.dismissLoadingDialog();
        // The refresh is ended for every delivered response, before retcode is checked.
        activity.listView.onRefreshComplete();
        if (info.retcode != 0) {
            ToastUtils.showToast(activity.getApplicationContext(), R.string.fetch_yjlessons_failed);
        } else {
            List<List<String>> retlist = info.retlist;
            // No rows still calls setLessons, with an empty list, so the adapter gets loadMode for
            // this load too.
            if (retlist == null || retlist.size() < 1) {
                Toast.makeText(activity.getApplicationContext(), R.string.load_finished, Toast.LENGTH_SHORT).show();
                ArrayList<YjLessonsInfo> empty = new ArrayList<>();
                activity.adapter.setLessons(empty, activity.loadMode);
            } else {
                List<YjLessonsInfo> yjLessonsInfos = new ArrayList<>();
                if (retlist != null) {
                    for (int i = 0; i < retlist.size(); i++) {
                        List<String> retitem = retlist.get(i);
                        // Rows that are null or have fewer than two elements are skipped.
                        if (retitem == null || retitem.size() < 2) {
                            continue;
                        }
                        YjLessonsInfo lessonInfo = new YjLessonsInfo();
                        // The id must parse as an integer, or Integer.valueOf throws
                        // NumberFormatException.
                        lessonInfo.id = Integer.valueOf(retitem.get(0));
                        lessonInfo.name = retitem.get(1);
                        lessonInfo.create_time = retitem.get(6);
                        // The flag comes from the last element, e.g. a row of 8 strings uses index
                        // 7, parsed as an integer.
                        lessonInfo.ispublished = Integer.valueOf(retitem.get(retitem.size() - 1));
                        yjLessonsInfos.add(lessonInfo);
                    }
                }
                // loadMode is passed through unchanged with the built list.
                activity.adapter.setLessons(yjLessonsInfos, activity.loadMode);
            }
        }
    }
}
