/*
 * Applies the version, grade and volume lookup response to TextBookSynchroActivity. Each of
 * grade_list, version_list and vol_list is a list of [id, name] string pairs, put into gradeNames,
 * versionNames or volumeNames keyed by the parsed integer id. The activity's current versionId,
 * gradeId and volumeId are then resolved through these maps to fill the version and textbook
 * texts. An error or a non-zero retcode shows a fetch-version-info-failed toast.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.VersionTextBookInfo;

import java.util.List;

import rx.Subscriber;

class TextBookSynchroSubscriber extends Subscriber {
    final TextBookSynchroActivity activity;

    TextBookSynchroSubscriber(TextBookSynchroActivity a){
        activity = a;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.fetch_version_info_failed);
    }

    @Override
    public void onNext(Object o) {
        applyVersionInfo((VersionTextBookInfo) o);
    }

    public void applyVersionInfo(VersionTextBookInfo info) {
        activity.dismissLoadingDialog();
        if (info.retcode != 0) {
            ToastUtils.showToast(activity.getApplicationContext(), R.string.fetch_version_info_failed);
        } else {
            // A null list is skipped, leaving that map as it was.
            List<List<String>> grade_list = info.grade_list;
            if (grade_list != null) {
                for (int i = 0; i < grade_list.size(); i++) {
                    List<String> item = grade_list.get(i);
                    // Only entries with exactly two strings are used, and the first must parse as
                    // an integer or Integer.valueOf throws NumberFormatException.
                    if (item != null && item.size() == 2) {
                        activity.gradeNames.put(Integer.valueOf(item.get(0)), item.get(1));
                    }
                }
            }

            List<List<String>> version_list = info.version_list;
            if (version_list != null) {
                for (int i = 0; i < version_list.size(); i++) {
                    List<String> item = version_list.get(i);
                    if (item != null && item.size() == 2) {
                        activity.versionNames.put(Integer.valueOf(item.get(0)), item.get(1));
                    }
                }
            }

            List<List<String>> vol_list = info.vol_list;
            if (vol_list != null) {
                for (int i = 0; i < vol_list.size(); i++) {
                    List<String> item = vol_list.get(i);
                    if (item != null && item.size() == 2) {
                        activity.volumeNames.put(Integer.valueOf(item.get(0)), item.get(1));
                    }
                }
            }

            // A versionId with no name in the map leaves the version text empty.
            String versionName = activity.versionNames.containsKey(activity.versionId)? activity.versionNames.get(activity.versionId) : "";
            activity.versionText.setText(versionName);

            // The textbook text is the grade name directly followed by the volume name, e.g.
            // "Grade 3" and "Vol 1" give "Grade 3Vol 1"; if either id is unknown, the text is
            // empty.
            String textBookName = (activity.gradeNames.containsKey(activity.gradeId) && activity.volumeNames.containsKey(activity.volumeId)) ?
                    (activity.gradeNames.get(activity.gradeId) + activity.volumeNames.get(activity.volumeId)) : "";
            activity.textbookText.setText(textBookName);
        }
    }
}
