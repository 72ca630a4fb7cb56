/*
 * Fills the lesson detail screen from an RxJava response. bindLessonDetail sets the name and
 * publish time, shows the knowledge text or hides its section, and rebuilds videoList from
 * videoobjlist with one entry selected. It then builds the same type-plus-id requireprocess map
 * and flat question list as QuestionListSubscriber, this time from the questionList entry of
 * quizcontent. That list goes to the question adapter, questionListJson is rebuilt, and a copy is
 * saved in TeacherDatabase.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;
import android.view.View;

import edu.evbetra.library.model.VideoInfo;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.OneYjLessonsDetailInfo;
import edu.evbetra.teacher.model.OneYjLessonsDetailInfo.QuestionList;
import edu.evbetra.teacher.model.OneYjLessonsDetailInfo.Questions;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.model.YjLessonDetailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

class YjLessonDetailSubscriber extends Subscriber {
	final TeacherOneYjLessonsDetailActivity activity;

	YjLessonDetailSubscriber(TeacherOneYjLessonsDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCompleted() {

	}

	@Override
	public void onError(Throwable e) {
		// An error only closes the loading dialog, and the screen keeps whatever it showed before.
		activity.dismissLoadingDialog();
	}

	@Override
	public void onNext(Object o) {
		OneYjLessonsDetailInfo info = (OneYjLessonsDetailInfo) o;
		bindLessonDetail(info);
	}

	//加载云教学详细内容
    public void bindLessonDetail(OneYjLessonsDetailInfo result)
    {
        activity.dismissLoadingDialog();

        int ret = result.retcode;

        // A nonzero retcode returns once the dialog is closed, leaving every view unchanged.
        if (ret != 0)
        {
            return;
        }

        YjLessonDetailInfo detailInfo = result.lessonobj;

        activity.lessonNameTv.setText(detailInfo.name);

        String publishTime = detailInfo.create_time;

        if (!TextUtils.isEmpty(publishTime))
        {
            // Cuts the text at the last colon and swaps T for a space, so a value shaped
            // yyyy-MM-ddTHH:mm:ss is shown as yyyy-MM-dd HH:mm.
            String lastStr = detailInfo.create_time.substring(0, publishTime.lastIndexOf(":"));
            lastStr = lastStr.replace("T", " ");
            activity.publishTimeTv.setText(lastStr);
        }

        // 加载知识点讲解内容
        String htmlContent = result.lessonobj.knowledgedesc;
        // A non-empty knowledge description is rendered through the activity's setRichText into
        // knowledgeContentTv.
        if (!TextUtils.isEmpty(htmlContent)){
            activity.setRichText(activity.knowledgeContentTv, htmlContent);
        } else {
            // 隐藏知识点总结栏和虚线和点
            activity.knowledgeLayoutView.setVisibility(View.GONE);
            activity.diliverContentView.setVisibility(View.GONE);
            activity.diliverGrapView.setVisibility(View.GONE);
        }

        try {
            // Clearing first means a repeated response replaces the videos instead of appending to
            // them.
            activity.videoList.clear();
            // videoobjlist is a JSON array of objects with url and title strings. A missing key
            // throws, and the empty catch then keeps the videos already added but skips the
            // selection step.
            JSONArray videoArr = new JSONArray(result.lessonobj.videoobjlist);
            for (int j = 0; j < videoArr.length(); j++) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.url = videoArr.getJSONObject(j).getString("url");
                videoInfo.title = videoArr.getJSONObject(j).getString("title");
                videoInfo.selected = false;
                activity.videoList.add(videoInfo);
            }

            if (activity.videoList.size() > 0){
                // A selectedVideoIndex of -1 means no video has been chosen yet, so the first
                // video is used; otherwise the stored index is selected again.
                if(-1 != activity.selectedVideoIndex) {
                    activity.videoUrl = activity.videoList.get(activity.selectedVideoIndex).url;
                    activity.videoList.get(activity.selectedVideoIndex).selected = true;
                } else {
                    activity.videoUrl = activity.videoList.get(0).url;
                    activity.videoList.get(0).selected = true;
                }
                // These calls run only when at least one video was parsed, so a lesson with no
                // videos keeps its action bar and skips the video list setup.
                activity.hideActionBar();
                activity.initVideoList();
            }

        } catch(Exception e) {}

        // 从题目json解析出每道题的requireprocess
        Map<String, String> map = new HashMap<String, String>();
        try {
            // quizcontent is a JSON object. Its questionList entry has the same two-part layout as
            // in QuestionListSubscriber: an optional choice group first, then an array of [typeId,
            // items] groups.
            org.json.JSONObject obj0 = new org.json.JSONObject(result.lessonobj.quizcontent);
            JSONArray questionArray = obj0.getJSONArray("questionList");
            JSONArray groupArray = questionArray.getJSONArray(0);
            // 有选择题目时
            if (groupArray.length() > 0 && "choice".equals(groupArray.getString(0))){
                for (int i = 0; i < groupArray.getJSONArray(1).length(); i++) {
                    JSONObject itemObj = groupArray.getJSONArray(1).getJSONObject(i);
                    // keystring+item_id
                    Object obj = itemObj.get("requireprocess");// 可能是0/1
                    String answerProcess;
                    // A choice requireprocess may be a boolean or an integer. True or 1 gives
                    // "[0]" and anything else gives "[]", so the map holds JSON array text for
                    // every key.
                    if (obj instanceof Boolean) {
                        boolean flag = (Boolean) obj;
                        answerProcess = flag ? "[0]" : "[]";
                    } else {
                        int flag = (Integer) obj;
                        answerProcess = flag == 1 ? "[0]" : "[]";
                    }
                    map.put("choice" + itemObj.getLong("id"), answerProcess);
                }
            }

            JSONArray arr = questionArray.getJSONArray(1);
            for (int i = 0; i < arr.length(); i++) {
                JSONArray obj = arr.getJSONArray(i);// 题型数组
                // 题型
                String option_type = obj.getInt(0) + "";
                // Each key is the type text plus the id with no separator, so type 5 with id 17
                // gives "517".
                for (int j = 0; j < obj.getJSONArray(1).length(); j++) {
                    JSONObject itemObj = obj.getJSONArray(1).getJSONObject(j);
                    // 每条题目
                    // keystring+item_id
                    map.put(option_type + itemObj.getLong("id"), itemObj.getJSONArray("requireprocess").toString());
                }
            }
        } catch (Exception e){}

        // Questions whose key the parse never reached get a null requireprocess.
        List<QuestionList> questionList = new ArrayList<QuestionList>();

        // 加载选择题目
        if (result.questions.containsKey("choice"))
        {
            Questions questions = result.questions.get("choice");
            if (questions != null && questions.questionlist != null)
            {
                for (QuestionList item : questions.questionlist)
                {
                    String key = "choice" + item.id;
                    item.requireprocess = map.get(key);
                    item.type = "choice";
                    item.taskTypeLesson = 1;
                    questionList.add(item);
                }
            }
        }

        // Typed questions are added after the choice ones, in the order of the login response's
        // question types. The type named like the choice_question string is skipped because choice
        // questions are already in the list.
        for (QestionType.Item item : AppConfig.getLoginResponse().question_type.data)
        {
            if (result.questions.containsKey(item.id + "") && !item.name.equals(activity.getString(R.string.choice_question)))
            {
                Questions questions = result.questions.get(item.id + "");
                if (questions.questionlist != null)
                {
                    for (QuestionList item2 : questions.questionlist)
                    {
                        String key = item.id + "" + item2.id;
                        item2.requireprocess = map.get(key);
                        item2.type = item.id + "";
                        item2.taskTypeLesson = 1;
                        questionList.add(item2);
                    }
                }
            }
        }
        activity.questionAdapter.updateQuestions(questionList);

        // 组装题目列表json
        activity.questionListJson = activity.buildQuestionJson();
        // 并存入数据库
        List<QuestionDetailInfo> questionListTmp = new ArrayList<QuestionDetailInfo>();
        for (int i = 0;i < questionList.size();i++) {
            QuestionDetailInfo qf = new QuestionDetailInfo();
            qf.name = questionList.get(i).name;
            qf.type = questionList.get(i).type;
            qf.id = questionList.get(i).id;
            qf.content = questionList.get(i).content;
            qf.answer = questionList.get(i).answer;
            qf.level = questionList.get(i).level;
            // Concatenating with "" stores a null requireprocess as the text "null".
            qf.requireprocess = questionList.get(i).requireprocess + "";
            qf.taskTypeLesson = questionList.get(i).taskTypeLesson;
            qf.createtime = System.currentTimeMillis();
            qf.listenurl = questionList.get(i).listenurl;
            questionListTmp.add(qf);
        }
        TeacherDatabase.getInstance().insertPreviewQuestions(questionListTmp);
    }
}
