/*
 * Receives the weak-lesson response for ClassDetailStudyKnowActivity, fills its videoInfos,
 * titleList and imageList, and then decides which views are shown. Only the first lesson in the
 * response is used: its videoobjlist JSON text gives one entry per video, and the lesson's name
 * and knowledgedesc are added once per video so the three lists stay index-aligned. The loading
 * dialog is dismissed on completion or error, and a non-zero retcode, an error or a JSON failure
 * shows the weak-know error toast.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;
import android.view.View;

import edu.evbetra.library.model.VideoInfo;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.WeakLessonInfo;

import org.json.JSONArray;

import rx.Subscriber;

class StudyKnowWeakLessonSubscriber extends Subscriber {
    final ClassDetailStudyKnowActivity activity;

    StudyKnowWeakLessonSubscriber(ClassDetailStudyKnowActivity a) {
        activity = a;
    }

    @Override
    public void onCompleted() {
        activity.dismissLoadingDialog();
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        activity.showToast(R.string.teacher_class_weak_know_error);
    }

    @Override
    public void onNext(Object info) {
        // The emitted object is cast to WeakLessonInfo, so any other type throws
        // ClassCastException here.
        showWeakLessons((WeakLessonInfo) info);
    }

    public void showWeakLessons(WeakLessonInfo info) {
        // A non-zero retcode shows the error toast and leaves every list and view untouched.
        if (info.retcode != 0) {
            activity.showToast(R.string.teacher_class_weak_know_error);
        } else {
            if (info.data.lessons != null && info.data.lessons.size() != 0) {
                try {
                    // videoobjlist is parsed as a JSON array, and each element must hold url and
                    // title strings; getString throws if either is missing, jumping to the catch
                    // with the videos added so far kept.
                    JSONArray videoList = new JSONArray(info.data.lessons.get(0).videoobjlist);
                    for (int i = 0; i < videoList.length(); i++) {
                        VideoInfo video = new VideoInfo();
                        video.url = videoList.getJSONObject(i).getString("url");
                        video.title = videoList.getJSONObject(i).getString("title");
                        video.selected = false;
                        activity.videoInfos.add(video);
                        // Name and description are added once per video, so with 3 videos each of
                        // the three lists holds 3 entries at matching indices; the lists are
                        // appended to, not cleared.
                        activity.titleList.add(info.data.lessons.get(0).name);
                        activity.imageList.add(info.data.lessons.get(0).knowledgedesc);
                    }
                } catch (Exception e) {
                    activity.showToast(R.string.teacher_class_weak_know_error);
                }

                // Reached even after a JSON failure, so whatever was parsed is still shown.
                activity.findViewById(R.id.tv_no_weak_detail).setVisibility(View.GONE);
                activity.knowNameText.setVisibility(View.VISIBLE);
                // With no parsed video only the video section is hidden, while the no-data text is
                // gone and the name text is made visible.
                if (activity.videoInfos.size() == 0) {
                    activity.videoPartView.setVisibility(View.GONE);
                }

                // The first video becomes current: its url is the path the play click loads, it is
                // marked selected, and index 0 of titleList and imageList fills the name and the
                // explanation.
                if (activity.videoInfos.size() > 0) {
                    activity.videoPartView.setVisibility(View.VISIBLE);
                    activity.bkgImageUrl = activity.videoInfos.get(0).url;
                    activity.videoInfos.get(0).selected = true;
                    activity.knowNameText.setText(activity.titleList.get(0));

                    // An empty or null knowledgedesc hides the explanation scroll view instead of
                    // rendering it.
                    if (!TextUtils.isEmpty(activity.imageList.get(0))) {
                        activity.resolveScrollView.setVisibility(View.VISIBLE);
                        activity.showResolve(activity.imageList.get(0));
                    } else {
                        activity.resolveScrollView.setVisibility(View.GONE);
                    }


                    activity.showVideoPart();
                    activity.showVideoList();
                }
            } else {
                // No lessons at all: hide video, name and explanation, and show the no-weak-detail
                // text instead.
                activity.videoPartView.setVisibility(View.GONE);
                activity.knowNameText.setVisibility(View.GONE);
                activity.resolveScrollView.setVisibility(View.GONE);
                activity.findViewById(R.id.tv_no_weak_detail).setVisibility(View.VISIBLE);
            }
        }
    }

}
