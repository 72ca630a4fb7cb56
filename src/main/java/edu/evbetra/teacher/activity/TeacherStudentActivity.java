/*
 * Shows how one student answered one homework task: two grids of numbered circles for choice
 * questions and for the other question types, plus suggested time, time spent and submit time. On
 * every resume it queries the server with the "taskid" and "suid" extras and hands the response to
 * `StudentAnswerSubscriber`. `handleAnswers` rebuilds both grids from an answer map, and
 * `showTimes` fills the three time labels. Tapping a circle opens `ClassStudentHomeSubActivity`
 * for that question, labelled with its position in the grid.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import edu.evbetra.library.view.InnerGridView;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.QueryStudentAnswerInput;
import edu.evbetra.teacher.network.ApiClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 教师端某个学生的作业作答情况查看页面
 */
public class TeacherStudentActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView suggestTimeView;
    private TextView studentSpendTimeView;
    private TextView submitTimeView;

    private InnerGridView choiceGrid;
    private InnerGridView blankGrid;

    private View choiceView;
    private View blankView;

    private long taskId;
    private long studentId;
    private String title;

    private String studentName;

    private List<AnswerItem> choiceItems;
    private List<AnswerItem> blankItems;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_student;
    }

    @Override
    protected void initData() {
        // Missing id extras default to 0 and are sent to the server unchanged.
        taskId = getIntent().getLongExtra("taskid", 0);
        studentId = getIntent().getLongExtra("suid", 0);
        title = getIntent().getStringExtra("title");
        studentName = getIntent().getStringExtra("name");
        // These lists are created once and reused by every `handleAnswers` call.
        choiceItems = new ArrayList<AnswerItem>();
        blankItems = new ArrayList<AnswerItem>();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(
                new StudentCloseListener(this));
        ((TextView) findViewById(R.id.teacher_title_content))
                .setText(title);
    }

    @Override
    protected void initViews() {
        choiceView = findViewById(R.id.choice_view);
        blankView = findViewById(R.id.blank_view);

        studentSpendTimeView = (TextView)findViewById(R.id.student_spend_time);
        submitTimeView = (TextView)findViewById(R.id.student_submit_time);
        suggestTimeView = (TextView)findViewById(R.id.suggest_spend_time);

        choiceGrid = (InnerGridView)findViewById(R.id.student_answer_choice_grid);
        choiceGrid.setOnItemClickListener(this);
        blankGrid = (InnerGridView)findViewById(R.id.student_answer_blank_grid);
        blankGrid.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        // The query is repeated on every resume, showing the loading dialog each time, so coming
        // back to this screen reloads the answers.
        super.onResume();
        QueryStudentAnswerInput input = new QueryStudentAnswerInput();
        input.taskid = taskId;
        input.suid = studentId;
        queryAnswers(input);
    }

    /**
     * "choice" holds one [question id, answer, correct] row per choice question; "universal" maps
     * a question type id to its questions, each with an "id".
     */
    void handleAnswers(Map<String, Object> answers) {
        // Clearing first keeps repeated responses from stacking duplicate circles.
        choiceItems.clear();
        blankItems.clear();
        if (answers.get("choice") instanceof List) {
            for (Object row : (List<?>) answers.get("choice")) {
                AnswerItem item = new AnswerItem();
                // Only element 0 of each row is read, and it must be a `Number`. Type 1 is fixed
                // for every choice question.
                item.questionId = ((Number) ((List<?>) row).get(0)).longValue();
                item.questionType = 1;
                choiceItems.add(item);
            }
        }
        if (answers.get("universal") instanceof Map) {
            // Each key must parse as an int, otherwise `parseInt` throws `NumberFormatException`,
            // and each value must be a list of maps with a numeric "id". Circles follow the map's
            // own iteration order.
            for (Map.Entry<String, Object> type : ((Map<String, Object>) answers.get("universal")).entrySet()) {
                for (Object question : (List<?>) type.getValue()) {
                    AnswerItem item = new AnswerItem();
                    item.questionId = ((Number) ((Map<?, ?>) question).get("id")).longValue();
                    // For example, the key "3" gives type 3. `onItemClick` treats type 1 as a
                    // choice question, so this number decides the "qtype" and "style" extras.
                    item.questionType = Integer.parseInt(type.getKey());
                    blankItems.add(item);
                }
            }
        }
        // A section with no questions is hidden entirely.
        choiceView.setVisibility(choiceItems.isEmpty() ? View.GONE : View.VISIBLE);
        blankView.setVisibility(blankItems.isEmpty() ? View.GONE : View.VISIBLE);
        // New adapters are built over the same two lists every time.
        choiceGrid.setAdapter(new AnswerAdapter(choiceItems));
        blankGrid.setAdapter(new AnswerAdapter(blankItems));
    }

    /**
     * `spendTime` is in seconds. For example, 3725 gives 62 minutes, which becomes 1 hour and 2
     * minutes with 5 seconds left, rendered as 1, hour, 2, minute, 5, second. 59 seconds shows
     * only seconds, any zero unit is left out, and 0 leaves the label empty.
     */
    final void showTimes(int suggestTime, long spendTime, String submitTime) {
        StringBuilder timeBuilder = new StringBuilder();
        long min = spendTime / 60;
        if(min > 59) {
            long hour = min / 60;
            min = min % 60;
            timeBuilder.append(hour).append(getString(R.string.hour));
            if(min > 0) {
                timeBuilder.append(min).append(getString(R.string.minute));
            }
        } else if(min > 0) {
            timeBuilder.append(min).append(getString(R.string.minute));
        }
        long sec = spendTime % 60;
        if(sec > 0) {
            timeBuilder.append(sec).append(getString(R.string.second));
        }

        // `suggestTime` is shown as given, followed by the `min_time` string.
        suggestTimeView.setText(String.format("%d%s",suggestTime,getString(R.string.min_time)));

        studentSpendTimeView.setText(timeBuilder.toString());

        // Turns a timestamp like 2000-01-02T03:04:05 into 2000-01-02 03:04. A null or unparseable
        // value throws inside the try, so the label keeps its previous text.
        DateFormat sfmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat sfmt1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = sfmt.parse(submitTime);
            String t = sfmt1.format(date);
            submitTimeView.setText(t);
        } catch (Exception e) {}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position and count belong to the grid that was tapped. For example, the third of
        // five blank questions is labelled "(3/5)".
        AnswerItem item = (AnswerItem)parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, ClassStudentHomeSubActivity.class);
        intent.putExtra("taskid", taskId);
        // Type 1 is sent as "choice", and every other type as its number in string form.
        intent.putExtra("qtype", item.questionType == 1 ? "choice" : String.valueOf(item.questionType));
        intent.putExtra("qid", item.questionId);
        intent.putExtra("sid", studentId);
        intent.putExtra("title",studentName+String.format("(%d/%d)",position+1, parent.getCount()));
        intent.putExtra("style", getString(item.questionType == 1 ? R.string.choice_question : R.string.blankfill_question)
                + String.format("(%d/%d)", position + 1, parent.getCount()));
        startActivity(intent);
    }

    /**
     * 查询某个学生在作业任务下的作答情况
     *
     * @param input 请求参数
     */
    private void queryAnswers(QueryStudentAnswerInput input) {
        showLoadingDialog(R.string.loading);
        ApiClient.getService().queryStudentAnswer(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StudentAnswerSubscriber(this));
    }

    private class AnswerItem {
        public long questionId; // 题目id
        public int  questionType; // 题目类型
    }

    /** One numbered circle per question of a grid. */
    private class AnswerAdapter extends ArrayAdapter<AnswerItem> {
        AnswerAdapter(List<AnswerItem> items) {
            // The circle's text view is given as the field `ArrayAdapter` would fill from
            // `toString()`; `getView` then overwrites it with the number.
            super(TeacherStudentActivity.this, R.layout.item_question_circle, R.id.tv_correct_rate, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ((TextView) view.findViewById(R.id.tv_correct_rate)).setText(String.valueOf(position + 1));
            return view;
        }
    }
}
