/*
 * Turns a question search reply for TeacherPrivateActivity into QuestionInfo rows for its
 * questionAdapter. Gson delivers each result entry as a positional list, which is read by index,
 * with a map of further fields at index 6. refreshMode goes to updateQuestions with the rows.
 * Every path ends the pull-to-refresh state of questionListView, and errors and nonzero retcodes
 * show a fetch-failure toast.
 */
package edu.evbetra.teacher.activity;

import com.google.gson.internal.LinkedTreeMap;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.QuestionInfo;
import edu.evbetra.teacher.model.SearchQuestionResult;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

class SearchQuestionSubscriber extends Subscriber {
    final TeacherPrivateActivity activity;

    SearchQuestionSubscriber(TeacherPrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object object) {
        handleResult((SearchQuestionResult) object);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.fetch_questions_failed);
        activity.questionListView.onRefreshComplete();
    }

    public void handleResult(SearchQuestionResult result) {
        activity.dismissLoadingDialog();
        if (0 != result.retcode) {
            activity.showToast(R.string.fetch_questions_failed);
            activity.questionListView.onRefreshComplete();
        } else {
            List<List<Object>> list = result.retlist;

            // A null or empty list means there is nothing more to load. With refreshMode 1 and an
            // empty adapter, the message depends on onlysearchmine. Otherwise, updateQuestions is
            // still called with an empty list in the current mode.
            if (null == list || list.size() < 1) {
                //已全部加载完毕

                activity.questionListView.onRefreshComplete();
                if (activity.questionAdapter.getCount() < 1 && activity.refreshMode == 1) {
                    if (activity.searchInput.onlysearchmine == 1) {
                        activity.showToast(R.string.have_no_private_question);
                    } else {
                        activity.showToast(R.string.current_have_no_question);
                    }
                } else {
                    // This is reached when the adapter already holds rows or refreshMode is not 1.
                    // Mode 1 still reports no questions, and other modes report that loading is
                    // finished.
                    if (activity.refreshMode == 1) {
                        activity.showToast(R.string.current_have_no_question);
                    } else {
                        activity.showToast(R.string.load_finished);
                    }
                    List<QuestionInfo> questionInfos = new ArrayList<QuestionInfo>();
                    activity.questionAdapter.updateQuestions(questionInfos, activity.refreshMode);
                }
            } else {
                List<QuestionInfo> questionInfos = new ArrayList<QuestionInfo>();
                for (List<Object> titleObj : list) {
                    // Entries that are null or have fewer than 7 elements are skipped, so a reply
                    // of 10 entries with 2 short ones yields 8 rows.
                    if (null == titleObj || titleObj.size() < 7) {
                        continue;
                    } else {
                        QuestionInfo info = new QuestionInfo();
                        // Gson parses untyped JSON numbers as Double, so numeric positions are
                        // cast to Double and then narrowed. A non-number in these positions throws
                        // ClassCastException.
                        info.id = ((Double) titleObj.get(0)).longValue();
                        info.name = (String) titleObj.get(1);
                        info.content = (String) titleObj.get(2);
                        info.author = ((Double) titleObj.get(3)).intValue();
                        info.author_id = ((Double) titleObj.get(4)).longValue();
                        try{
                            // Only level is guarded. A null or non-numeric level falls back to 0.
                            info.level = ((Double) titleObj.get(5)).intValue();
                        }catch (Exception e){
                            info.level = 0;
                        }

                        // Index 6 is a JSON object, which Gson delivers as a LinkedTreeMap. qtype,
                        // numsub, answer and listenurl are read from it by key.
                        LinkedTreeMap tree = (LinkedTreeMap) titleObj.get(6);
                        info.type = (String) tree.get("qtype");
                        info.numsub = ((Double) tree.get("numsub")).intValue();
                        // toString accepts a string, number or nested value for answer. A missing
                        // answer key throws NullPointerException.
                        info.answer = tree.get("answer").toString();
                        info.isChecked = false;
                        info.listenurl = (String) tree.get("listenurl");
                        // The published counts are read only when the map has more than 5 keys;
                        // with 5 or fewer, both are 0.
                        if (tree.size() > 5) {
                            info.published_num = ((Double) tree.get("published_num")).intValue();
                            // Concatenating with an empty string turns a null value into the text
                            // null. A missing or JSON-null teacher_published_num therefore becomes
                            // 0 instead of failing the cast.
                            if ("null".equals(tree.get("teacher_published_num") + "")) {
                                info.teacher_published_num = 0;
                            } else {
                                info.teacher_published_num = ((Double) tree.get("teacher_published_num")).intValue();
                            }

                        } else {
                            info.published_num = 0;
                            info.teacher_published_num = 0;
                        }

                        questionInfos.add(info);
                    }
                }
                activity.questionAdapter.updateQuestions(questionInfos, activity.refreshMode);
                activity.questionListView.onRefreshComplete();
            }

        }
    }
}
