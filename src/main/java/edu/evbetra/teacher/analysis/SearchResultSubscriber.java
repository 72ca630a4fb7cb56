/*
 * Turns the raw search reply for topic questions into QuestionInfo rows and hands them to the
 * owning fragment's list adapter. loadQuestions subscribes one instance per request, and its
 * onNext passes each reply to handleResult. The fragment's isRefresh flag decides whether rows
 * replace the list (1) or are appended (0). It also decides which toast appears when a page comes
 * back empty. Every outcome that reaches this class, error or reply, first dismisses the
 * fragment's dialog.
 */
package edu.evbetra.teacher.analysis;

import android.widget.Toast;

import com.google.gson.internal.LinkedTreeMap;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.QuestionInfo;
import edu.evbetra.teacher.model.SearchQuestionResult;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Raw Subscriber, so onNext receives Object and has to cast it to SearchQuestionResult.
 */
class SearchResultSubscriber extends Subscriber {

    final SpecialSubjectFragment fragment;

    SearchResultSubscriber(SpecialSubjectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // A failed request only dismisses the dialog; the list and its refresh indicator are left
        // as they were.
        fragment.dismissDialog();
    }

    @Override
    public void onNext(Object result) {
        handleResult((SearchQuestionResult) result);
    }

    public void handleResult(SearchQuestionResult response) {
        fragment.dismissDialog();
        // Rows are parsed only when retcode is 0; any other code just dismisses the dialog.
        if (response.retcode == 0) {
            List<List<Object>> retlist = response.retlist;
            if (retlist != null && retlist.size() >= 1) {
                List<QuestionInfo> questions = new ArrayList<>();
                // Each entry is a positional list: id, name, content, author, author_id, level,
                // then a map of extra fields. Gson decodes untyped JSON numbers as Double, hence
                // the casts followed by longValue or intValue.
                for (List<Object> retitem : retlist) {
                    // Entries with fewer than seven values are skipped rather than failing the
                    // whole page.
                    if (retitem != null && retitem.size() >= 7) {
                        QuestionInfo info = new QuestionInfo();
                        info.id = ((Double) retitem.get(0)).longValue();
                        info.name = (String) retitem.get(1);
                        info.content = (String) retitem.get(2);
                        info.author = ((Double) retitem.get(3)).intValue();
                        info.author_id = ((Double) retitem.get(4)).longValue();
                        // A null or non-numeric level fails the cast or unboxing and becomes 0,
                        // which the list later shows as an unknown level.
                        try {
                            info.level = ((Double) retitem.get(5)).intValue();
                        } catch (Exception e) {
                            info.level = 0;
                        }
                        // Gson decodes a nested JSON object as a LinkedTreeMap.
                        LinkedTreeMap params = (LinkedTreeMap) retitem.get(6);
                        info.type = (String) params.get("type");
                        info.numsub = ((Double) params.get("numsub")).intValue();
                        info.answer = params.get("answer").toString();
                        info.isChecked = false;
                        info.listenurl = (String) params.get("listenurl");
                        // The published counts are read only when the map has more than five
                        // entries; otherwise both stay 0.
                        if (params.size() > 5) {
                            info.published_num = ((Double) params.get("published_num")).intValue();
                            // Prefixing with "" turns a null value or a missing key into the text
                            // "null", which maps to 0 instead of failing the cast.
                            if ("null".equals("" + params.get("teacher_published_num"))) {
                                info.teacher_published_num = 0;
                            } else {
                                info.teacher_published_num = ((Double) params.get("teacher_published_num")).intValue();
                            }
                        } else {
                            info.published_num = 0;
                            info.teacher_published_num = 0;
                        }
                        questions.add(info);
                    }
                }
                fragment.listAdapter.updateQuestions(questions, fragment.isRefresh);
                fragment.listView.onRefreshComplete();

            } else {
                fragment.listView.onRefreshComplete();
                // When a refresh returns nothing and the list is already empty, nothing happens.
                // When a refresh returns nothing over existing rows, the "no question" toast
                // appears and the list is cleared. When an append returns nothing, the "load
                // finished" toast appears and nothing is added.
                if (fragment.listAdapter.getCount() >= 1 || fragment.isRefresh != 1) {
                    if (fragment.isRefresh == 1) {
                        Toast.makeText(fragment.getActivity(), R.string.current_have_no_question, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(fragment.getActivity(), R.string.load_finished, Toast.LENGTH_SHORT).show();
                    }
                    ArrayList<QuestionInfo> questions = new ArrayList<QuestionInfo>();
                    fragment.listAdapter.updateQuestions(questions, fragment.isRefresh);
                }
            }
        }
    }
}
