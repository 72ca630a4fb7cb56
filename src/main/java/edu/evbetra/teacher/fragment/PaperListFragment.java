/*
 * Builds a list tab that searches the server for questions and shows each result as a line of
 * plain text. onCreateView creates a bare ListView and adapter, and then loadQuestions turns the
 * fragment arguments into a search request. The reply reaches showQuestions on the main thread,
 * which refills two lists in step: the raw rows and the adapter's strings. Because the two lists
 * share indices, onItemClick can map a tapped position back to its raw row and open the detail
 * screen with that row's id and type.
 */
package edu.evbetra.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import edu.evbetra.teacher.activity.TeacherSearchOneQuestionDetailActivity;
import edu.evbetra.teacher.model.SearchQuestionResult;
import edu.evbetra.teacher.model.SearchQuestionsInput;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The paper-list tab of TeacherNewPrivateActivity: the teacher's own questions, of the knowledge
 * point or the textbook unit in its arguments, searched as TeacherPrivateActivity searches them.
 * A row opens the question.
 */
public class PaperListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Raw rows of the last good reply, in the same order as the adapter's strings, so row i of the
     * list is questions.get(i).
     */
    private final List<List<Object>> questions = new ArrayList<>();
    /**
     * Created in onCreateView; showQuestions uses it, so the search must not be started before the
     * view exists.
     */
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The fragment needs arguments, because loadQuestions reads them without a null check.
        loadQuestions(getArguments());
        return listView;
    }

    /**
     * Asks for one fixed page of the teacher's own choice questions; the knowledge-point and
     * textbook filters are each optional and may be combined.
     */
    private void loadQuestions(Bundle arguments) {
        SearchQuestionsInput input = new SearchQuestionsInput();
        // The request covers offset 0 and at most 20 rows, so later pages are not fetched here.
        input.question_type = "choice";
        input.numlimit = 20;
        input.offset_num = 0;
        input.onlysearchmine = 1;
        // rootid 5 and treeidvalue "12" give "5=12".
        if (!TextUtils.isEmpty(arguments.getString("treeidvalue"))) {
            input.tags = new SearchQuestionsInput.Tags();
            input.tags.knowledgetreeidvalue = arguments.getInt("rootid") + "=" + arguments.getString("treeidvalue");
        }
        // Without a grade no textbook filter is sent.
        if (arguments.getInt("gradeID") != 0) {
            input.sgt_dict = new SearchQuestionsInput.SgtDict();
            // Each id is sent as a one-element string list; Bundle.getInt gives 0 for a missing
            // key, so a missing version or volume is sent as "0".
            input.sgt_dict.gradeid = Collections.singletonList(String.valueOf(arguments.getInt("gradeID")));
            input.sgt_dict.textbookverid = Collections.singletonList(String.valueOf(arguments.getInt("versionID")));
            input.sgt_dict.textbookvolid = Collections.singletonList(String.valueOf(arguments.getInt("volumeID")));
            input.sgt_dict.textbookunitid = arguments.getString("chapter");
        }
        // The call runs on an IO thread and delivers on the main thread, which showQuestions needs
        // because it changes the adapter.
        ApiClient.getService().searchQuestions(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchQuestionResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed call is only logged, and the list keeps what it showed before;
                        // on the first load it stays empty.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(SearchQuestionResult result) {
                        showQuestions(result);
                    }
                });
    }

    /**
     * Each row is positional: 0 the id, 2 the content, 6 a map holding qtype. Rows shorter than 7
     * are left out, as TeacherPrivateActivity leaves them.
     */
    private void showQuestions(SearchQuestionResult result) {
        // A nonzero retcode or a missing list leaves the earlier rows in place.
        if (result.retcode != 0 || result.retlist == null) {
            return;
        }
        // Both lists are cleared together so their indices stay aligned.
        questions.clear();
        adapter.clear();
        for (List<Object> row : result.retlist) {
            // A short row is skipped in both lists at once, so later rows keep matching positions.
            if (row != null && row.size() >= 7) {
                questions.add(row);
                // The content is HTML, so fromHtml drops the markup and trim removes the blank
                // lines that block tags leave at the ends.
                adapter.add(Html.fromHtml((String) row.get(2)).toString().trim());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header, so the click position is the index into questions.
        List<Object> row = questions.get(position);
        Intent intent = new Intent(getContext(), TeacherSearchOneQuestionDetailActivity.class);
        // Gson reads untyped numbers as Double.
        intent.putExtra("qid", ((Double) row.get(0)).longValue());
        // The type is read from the map at index 6; if the map has no "qtype", the extra is put as
        // null.
        intent.putExtra("qtype", (String) ((Map) row.get(6)).get("qtype"));
        startActivity(intent);
    }
}
