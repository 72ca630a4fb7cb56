/*
 * Fills the lesson detail screen from the lesson response: teacher, school and name text, a video
 * list parsed from a JSON string, and the knowledge analysis text with its expand arrow. Parsed
 * videos are appended to the activity's shared videos list, and one of them is marked selected and
 * becomes videoUrl. The loading dialog is dismissed on every path, including errors.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import edu.evbetra.library.model.VideoInfo;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.OneYjLessonsDetailInfo;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.util.FormatUtils;

import org.json.JSONArray;

import rx.Subscriber;

class LessonDetailSubscriber extends Subscriber<OneYjLessonsDetailInfo> {
    final ResourceWeikeDetailActivity activity;
    LessonDetailSubscriber(ResourceWeikeDetailActivity activity) {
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
    public void onNext(OneYjLessonsDetailInfo oneLessonsDetailInfo) {
        showLessonDetail(oneLessonsDetailInfo);
    }

    /**
     * 初始化控件
     */
    public void showLessonDetail(OneYjLessonsDetailInfo oneLessonsDetailInfo) {
        activity.dismissLoadingDialog();
        if (oneLessonsDetailInfo.retcode == 0) {
            activity.teacherNameView.setText(oneLessonsDetailInfo.lessonobj.teacher_name);
            activity.schoolNameView.setText(oneLessonsDetailInfo.lessonobj.school_name);
            activity.nameView.setText(oneLessonsDetailInfo.lessonobj.name);
            if (oneLessonsDetailInfo.lessonobj.videoobjlist != null) {
                try {
                    // videoobjlist is a JSON array string, and each element needs "url" and
                    // "title". A missing key throws and the catch ignores it; videos added before
                    // that point stay in the list, and the video part is not shown.
                    JSONArray json = new JSONArray(oneLessonsDetailInfo.lessonobj.videoobjlist);
                    for (int i = 0; i < json.length(); i++) {
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.url = json.getJSONObject(i).getString("url");
                        videoInfo.title = json.getJSONObject(i).getString("title");
                        videoInfo.selected = false;
                        activity.videos.add(videoInfo);

                    }
                    if (activity.videos.size() > 0) {
                        // A selectedVideoIndex of -1 means no earlier choice, so the first video
                        // is used. For example, with three videos and an index of 2, the third
                        // video is marked selected and its url is played.
                        if (-1 != activity.selectedVideoIndex) {
                            activity.videoUrl = activity.videos.get(activity.selectedVideoIndex).url;
                            activity.videos.get(activity.selectedVideoIndex).selected = true;
                        } else {
                            activity.videoUrl = activity.videos.get(0).url;
                            activity.videos.get(0).selected = true;
                        }

                        activity.showVideoPart();
                        activity.showVideoList();
                    }
                } catch (Exception ex) {

                }

            }

            String analysis = oneLessonsDetailInfo.lessonobj.knowledgedesc;
            // A non-empty analysis is shown after FormatUtils.replaceUnderlineBlanks processes it.
            // An empty analysis hides the text, its label and the arrow.
            if (!TextUtils.isEmpty(analysis)) {
                activity.analysisView.setVisibility(View.VISIBLE);
                activity.moreView.setVisibility(View.VISIBLE);
                activity.findViewById(R.id.tv_analy_name).setVisibility(View.VISIBLE);
                String content = FormatUtils.replaceUnderlineBlanks(analysis, 0);
                CommonUtils.setFormattedText(activity.analysisView, content);
            } else {
                activity.moreView.setVisibility(View.GONE);
                activity.analysisView.setVisibility(View.GONE);
                activity.findViewById(R.id.tv_analy_name).setVisibility(View.GONE);
            }
            // The arrow is needed only when the text reaches three lines, the height the toggle
            // listener collapses to. This check overrides the arrow visibility set just above.
            if (activity.analysisView.getLineCount() < 3) {
                activity.moreView.setVisibility(View.GONE);

            } else {
                activity.moreView.setVisibility(View.VISIBLE);
            }
        } else if (10001 == oneLessonsDetailInfo.retcode) {
            // Retcode 10001 shows the server message in a toast; any other non-zero retcode leaves
            // the screen unchanged.
            Toast.makeText(activity, oneLessonsDetailInfo.msg, Toast.LENGTH_SHORT).show();
        }
    }
}
