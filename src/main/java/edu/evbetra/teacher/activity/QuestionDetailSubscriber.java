/*
 * Turns the question-detail reply into the activity's checking state. It first sets
 * questionAnswers, then converts each student's raw summary into a RealType stored in
 * studentResults by user id. It then marks which students need checking, picks the first student
 * and question, and rebuilds the picture pager and counters for them. Each step reads what the one
 * before it wrote, so the order matters. The loading dialog is hidden on completion and on error.
 */
package edu.evbetra.teacher.activity;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import edu.evbetra.library.model.PicAndVoiceItem;
import edu.evbetra.library.model.QuestionAnswer;
import edu.evbetra.library.model.VoiceItem;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.OneQuestionDetailInfo;
import edu.evbetra.teacher.model.OneStudentNeedCheckInfo;
import edu.evbetra.teacher.model.StudentResultInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

class QuestionDetailSubscriber extends TeacherCheckWritenHomeWorkActivity.UiErrorSubscriber {

    private TeacherCheckWritenHomeWorkActivity activity;

    QuestionDetailSubscriber(TeacherCheckWritenHomeWorkActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.dismissLoadingDialog();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        activity.dismissLoadingDialog();
    }

    @Override
    public void onNext(Object o) {
        OneQuestionDetailInfo questionDetail = (OneQuestionDetailInfo) o;
        handleQuestionDetail(questionDetail);
    }
    
    public void handleQuestionDetail(OneQuestionDetailInfo questionDetail) {
        if (questionDetail.retcode == 0) {

            Gson gson = new Gson();
            // For choice questions the answer list becomes a single entry with qtype 0 and num 1,
            // filled in place. Other types replace questionAnswers with a new list parsed by Gson
            // through AnswerListTypeToken.
            if ("choice".equals(activity.questionType)) {
                QuestionAnswer answer = new QuestionAnswer();
                answer.qtype = 0;
                answer.num = 1;
                activity.questionAnswers.clear();
                activity.questionAnswers.add(answer);
            } else {
                Type type = new AnswerListTypeToken(this).getType();
                activity.questionAnswers = gson.fromJson(questionDetail.question.answer, type);
            }
            // summary maps each user id to Gson's untyped form: a list for choice questions,
            // otherwise a map.
            for (String user_id : questionDetail.summary.keySet()) {

                if ("choice".equals(activity.questionType)) {
                    // The choice list is positional: index 0 holds the id, 1 the selected option,
                    // 2 whether it is correct, and 3 the time. An optional index 4 holds a map
                    // with writeprocess and reviseret. Gson reads JSON numbers as Double, hence
                    // the Double casts before longValue.
                    List choiceResult = (ArrayList) questionDetail.summary.get(user_id);
                    OneStudentNeedCheckInfo.RealType realType = new OneStudentNeedCheckInfo.RealType();
                    OneStudentNeedCheckInfo.RealBean realBean = new OneStudentNeedCheckInfo.RealBean();
                    realType.results = new ArrayList<OneStudentNeedCheckInfo.RealBean>();
                    realType.id = ((Double)choiceResult.get(0)).longValue();
                    realBean.s = new ArrayList<String>();
                    realBean.s.add(choiceResult.get(1).toString());
                    boolean correct = (Boolean) choiceResult.get(2);
                    realBean.r = new ArrayList<Boolean>();
                    realBean.r.add(correct);
                    // A correct answer scores 1.0 and a wrong one 0.0. For example, [12, "B",
                    // true, 35] gives s ["B"], r [true], c 1.0 and time 35.
                    realBean.c = correct ? 1.0 : 0.0;
                    realType.time = ((Double)choiceResult.get(3)).longValue();
                    realBean.writeprocess = new ArrayList<PicAndVoiceItem>();
                    // Without the fifth element, writeprocess stays an empty list and reviseret is
                    // not set.
                    if (choiceResult.size() > 4) {
                        LinkedTreeMap picVoiceLinkedTreeMap = (LinkedTreeMap) choiceResult.get(4);
                        List<LinkedTreeMap> writeListLinkedTreeMap = (ArrayList<LinkedTreeMap>) picVoiceLinkedTreeMap.get("writeprocess");
                        for (int i = 0; i < writeListLinkedTreeMap.size(); i++) {
                            PicAndVoiceItem voiceItem = new PicAndVoiceItem("");
                            voiceItem.teachervoice = new ArrayList<VoiceItem>();
                            LinkedTreeMap linkedTreeMap = writeListLinkedTreeMap.get(i);
                            voiceItem.img = (String) linkedTreeMap.get("img");
                            // 转换
                            List<LinkedTreeMap> teacherVoiceListLinkedTreeMap = (ArrayList<LinkedTreeMap>) linkedTreeMap.get("teachervoice");
                            for (int j = 0; j < teacherVoiceListLinkedTreeMap.size(); j++) {
                                LinkedTreeMap teacherVoiceLinkedTreeMap = teacherVoiceListLinkedTreeMap.get(j);
                                VoiceItem v = new VoiceItem();
                                v.url = (String) teacherVoiceLinkedTreeMap.get("url");
                                v.time = ((Double) teacherVoiceLinkedTreeMap.get("time")).intValue();

                                voiceItem.teachervoice.add(v);
                            }
                            realBean.writeprocess.add(voiceItem);
                        }
                        if (picVoiceLinkedTreeMap.containsKey("reviseret")) {
                            realType.reviseret = ((Double) picVoiceLinkedTreeMap.get("reviseret")).intValue();
                        }
                    }
                    realType.results.add(realBean);
                    activity.studentResults.put(user_id, realType);
                } else {
                    // Non-choice summaries are serialized back to JSON and parsed into
                    // OneStudentNeedCheckInfo, so that its toRealType conversion can be reused.
                    String studentInfo = gson.toJson((LinkedTreeMap) questionDetail.summary.get(user_id));
                    OneStudentNeedCheckInfo oneStudent = gson.fromJson(studentInfo, OneStudentNeedCheckInfo.class);
                    OneStudentNeedCheckInfo.RealType realType = oneStudent.toRealType();
                    activity.studentResults.put(user_id, realType);
                }
            }

            for (StudentResultInfo sri : activity.students) {

                // When resultFrom is "paper", a student needs checking if tcs is 1 for the current
                // question; otherwise, if hassubjective is 1.
                if ("paper".equals(activity.resultFrom)) {
                    boolean status = activity.studentResults.get("" + sri.user_id).results.get(activity.questionIndex).tcs == 1;
                    sri.need_check = status;
                } else {
                    boolean need_check = activity.studentResults.get("" + sri.user_id).hassubjective == 1;
                    sri.need_check = need_check;
                }
                // A studentId of 0 means no student has been chosen yet. The first student needing
                // a check, in list order, becomes current, and questionIndex moves to the first
                // voice-check question whose answer is still unset.
                if (0 == activity.studentId && sri.need_check) { // 第一位需要阅改的学生初始化选中
                    activity.studentId = sri.user_id;
                    for (int k = 0; k < activity.questionAnswers.size(); k++) {
                        boolean voiceCheckType = activity.isVoiceCheckType(k);
                        if (voiceCheckType) {
                            boolean answerUnset = activity.isAnswerUnset(activity.questionAnswers.get(k));
                            if (answerUnset) {
                                activity.questionIndex = k;
                                break;
                            }
                        }
                    }
                }
                // currentStudent is set to whichever student matches studentId, whether that id
                // was preset or just chosen; if none matches, currentStudent keeps its earlier
                // value.
                if (sri.user_id == activity.studentId) {
                    activity.currentStudent = sri;
                }
            }
            activity.titleText.setText(activity.currentStudent.realname);
            // The top back-stack entry is popped before the adapter is replaced. The pager is then
            // restored to processPosition, and pic_position gets processPosition + 1 and the
            // picture count, for example 1 and 3 for the first of three pictures.
            activity.getSupportFragmentManager().popBackStackImmediate();
            activity.pagerAdapter = activity.new ActivityPagerAdapter(activity.getSupportFragmentManager(), activity.getWriteProcess(activity.studentId, activity.questionIndex), activity);
            activity.picViewPager.setAdapter(activity.pagerAdapter);
            activity.picViewPager.setCurrentItem(activity.processPosition);
            activity.refreshVoiceCount();
            activity.picturePositionText.setText(activity.getString(R.string.pic_position, activity.processPosition + 1, activity.getWriteProcess(activity.studentId, activity.questionIndex).size()));
        }
    }
}
