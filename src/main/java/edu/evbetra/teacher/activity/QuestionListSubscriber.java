/*
 * Turns a lesson's question list from an RxJava stream into rows for the activity's question
 * adapter and into cached records. saveQuestions first maps a type key plus question id to
 * requireprocess JSON text parsed from examobj.questionlist. It then walks detailInfo.questions,
 * choice questions first and then each type from the login response, and tags every question with
 * its type, requireprocess and taskTypeLesson 1. The flat list is passed to the adapter, then
 * buildQuestionJson refreshes questionListJson, and then TeacherDatabase stores a copy.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.OneYjLessonsDetailInfo;
import edu.evbetra.teacher.model.OneYjLessonsDetailInfo.QuestionList;
import edu.evbetra.teacher.model.OneYjLessonsDetailInfo.Questions;
import edu.evbetra.teacher.model.QuestionDetailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

class QuestionListSubscriber extends Subscriber {
	final TeacherOneYjLessonsDetailActivity activity;

	QuestionListSubscriber(TeacherOneYjLessonsDetailActivity activity) {
		super();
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
	public void onNext(Object o) {
		OneYjLessonsDetailInfo info = (OneYjLessonsDetailInfo) o;
		// 保存题目列表
		saveQuestions(info);
	}

	public void saveQuestions(OneYjLessonsDetailInfo detailInfo) {
		// The loading dialog is closed before the retcode check, so it goes away even when a
		// nonzero retcode returns early.
		activity.dismissLoadingDialog();
		int ret = detailInfo.retcode;
		if (ret != 0) {
			return;
		}
		// 从题目json解析出每道题的requireprocess
		Map<String, String> map = new HashMap<String, String>();
		try {
			// The questionlist text is a JSON array. Element 0 is a group [name, items] that is
			// read only when its name is "choice". Element 1 is an array of [typeId, items]
			// groups, and each item carries an id and a requireprocess.
			JSONArray questionArray = new JSONArray(detailInfo.examobj.questionlist);
			JSONArray groupArray = questionArray.getJSONArray(0);
			// 有选择题目时
			if (groupArray.length() > 0 && "choice".equals(groupArray.getString(0))) {
				for (int i = 0; i < groupArray.getJSONArray(1).length(); i++) {
					JSONObject itemObj = groupArray.getJSONArray(1).getJSONObject(i);
					// keystring+item_id
					Object obj = itemObj.get("requireprocess"); // 可能是0/1

					String answerProcess;
					// A choice item's requireprocess may be a boolean or an integer. True or 1
					// becomes "[0]", while false or any other integer becomes "[]", so every map
					// value is JSON array text.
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
				// Keys join the type text and the item id with no separator: type 3 with id 42
				// gives "342", and a choice item with id 42 gives "choice42".
				for (int j = 0; j < obj.getJSONArray(1).length(); j++) {
					JSONObject itemObj = obj.getJSONArray(1).getJSONObject(j);
					// 每条题目
					// keystring+item_id
					map.put(option_type + itemObj.getLong("id"), itemObj.getJSONArray("requireprocess").toString());
				}
			}
		} catch (Exception e) {
		}

		// A parse error stops filling the map at that point, so questions whose key was never
		// reached get a null requireprocess below.
		List<QuestionList> questionList = new ArrayList<QuestionList>();

		// 加载选择题目
		if (detailInfo.questions.containsKey("choice")) {
			Questions questions = detailInfo.questions.get("choice");
			if (questions != null && questions.questionlist != null) {
				for (QuestionList item : questions.questionlist) {
					String key = "choice" + item.id;
					item.requireprocess = map.get(key);
					item.type = "choice";
					item.taskTypeLesson = 1;
					questionList.add(item);
				}
			}
		}

		// Typed questions follow the choice ones, in the order of the login response's question
		// types. The type named like the choice_question string is skipped, so choice questions
		// are not added twice.
		for (QestionType.Item item : AppConfig.getLoginResponse().question_type.data) {
			if (detailInfo.questions.containsKey("" + item.id)
					&& !item.name.equals(activity.getString(R.string.choice_question))) {
				Questions questions = detailInfo.questions.get("" + item.id);
				if (questions.questionlist != null) {
					for (QuestionList item2 : questions.questionlist) {
						String key = "" + item.id + item2.id;
						item2.requireprocess = map.get(key);
						item2.type = "" + item.id;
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
		for (int i = 0; i < questionList.size(); i++) {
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
