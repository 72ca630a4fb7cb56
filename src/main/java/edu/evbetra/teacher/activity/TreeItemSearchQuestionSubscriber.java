/*
 * Turns a question search reply into QuestionInfo rows for TeacherTreeItemDetailActivity's list.
 * Every branch closes the loading dialog and ends the pull-to-refresh. Gson parses each retlist
 * entry as a positional array, with JSON numbers as Double and nested objects as LinkedTreeMap,
 * which is why fields are cast that way. pullType chooses the empty-result message and is passed
 * on to updateQuestions.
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

class TreeItemSearchQuestionSubscriber extends Subscriber {

    final TeacherTreeItemDetailActivity activity;

    TreeItemSearchQuestionSubscriber(TeacherTreeItemDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        SearchQuestionResult result = (SearchQuestionResult)o;
        handleSearchResult(result);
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

    public void handleSearchResult(SearchQuestionResult result){

        activity.dismissLoadingDialog();
        if(result.retcode != 0){
            activity.showToast(R.string.fetch_questions_failed);
            activity.questionListView.onRefreshComplete();
        }else{
            List<List<Object>> retlist = result.retlist;
            if(retlist == null || retlist.size() < 1){

                activity.questionListView.onRefreshComplete();

                // When the adapter is empty and pullType is 1, the message depends on
                // onlysearchmine: 1 shows have_no_private_question and any other value shows
                // current_have_no_question. Otherwise, pullType 1 shows current_have_no_question,
                // any other pullType shows load_finished, and an empty list goes to
                // updateQuestions.
                if(activity.questionAdapter.getCount() < 1 && activity.pullType == 1){
                    if(activity.searchInput.onlysearchmine == 1){
                        activity.showToast(R.string.have_no_private_question);
                    }else{
                        activity.showToast(R.string.current_have_no_question);
                    }
                }else{
                    if(activity.pullType == 1){
                        activity.showToast(R.string.current_have_no_question);
                    }else{
                        activity.showToast(R.string.load_finished);
                    }

                    List<QuestionInfo> questions = new ArrayList<>();

                    activity.questionAdapter.updateQuestions(questions,activity.pullType);

                }

            }else{

                List<QuestionInfo> questions = new ArrayList<>();
                QuestionInfo tempQuestion;

                for(List<Object> q : retlist){
                    // Entries with fewer than seven elements are skipped without a message. The
                    // seven positions hold id, name, content, author, author_id, level and a map
                    // of extra fields.
                    if(q!=null && q.size() >= 7){
                        tempQuestion = new QuestionInfo();

                        // JSON numbers arrive as Double and are narrowed here, so 1024.0 becomes
                        // id 1024. A missing or non-numeric value at these positions throws.
                        tempQuestion.id = ((Double)q.get(0)).longValue();
                        tempQuestion.name = (String)q.get(1);
                        tempQuestion.content = (String)q.get(2);
                        tempQuestion.author = ((Double)q.get(3)).intValue();
                        tempQuestion.author_id = ((Double)q.get(4)).longValue();
                        // Only level has a fallback: a null or non-numeric value becomes 0 instead
                        // of failing the row.
                        try{
                            tempQuestion.level = ((Double)q.get(5)).intValue();
                        }catch (Exception ex){
                            tempQuestion.level = 0;
                        }

                        LinkedTreeMap lhm = (LinkedTreeMap) q.get(6);

                        tempQuestion.type = (String)lhm.get("qtype");
                        tempQuestion.numsub = ((Double)lhm.get("numsub")).intValue();
                        // answer may be any JSON shape, so its toString is kept. A numeric answer
                        // of 2 becomes "2.0".
                        tempQuestion.answer = lhm.get("answer").toString();
                        tempQuestion.isChecked = false;
                        tempQuestion.listenurl = (String)lhm.get("listenurl");

                        // A map with more than five keys is taken to carry the publish counts.
                        // Smaller maps set both counts to 0.
                        if(lhm.size() > 5){
                            tempQuestion.published_num = ((Double)lhm.get("published_num")).intValue();

                            // Concatenating with an empty string turns a missing key or a JSON
                            // null into the text "null", which maps to 0 instead of failing the
                            // Double cast.
                            String teacher_published_num_value = ""+lhm.get("teacher_published_num");
                            if("null".equals(teacher_published_num_value)){
                                tempQuestion.teacher_published_num = 0;
                            }else{
                                tempQuestion.teacher_published_num = ((Double)lhm.get("teacher_published_num")).intValue();
                            }
                        }else{
                            tempQuestion.published_num = 0;
                            tempQuestion.teacher_published_num = 0;
                        }

                        questions.add(tempQuestion);
                    }

                }
                activity.questionAdapter.updateQuestions(questions,activity.pullType);
                activity.questionListView.onRefreshComplete();

            }
        }

    }
}
