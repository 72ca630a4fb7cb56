/*
 * Shows one student's answers to one task, grouped by question type, with time spent, suggested
 * time and submit time. initData reads the task id, student id, name, publish time and task type
 * from the Intent. initViews finds the views and calls loadAnswers, whose result goes to
 * HomeworkDetailCallback. The display is built from nested RecyclerView adapters.
 * HomeworkTypeAdapter gives one row per type from a HomeworkDetailProvider. A choice row holds a
 * five-column ChoiceQuestionAdapter grid. Other types use SubQuestionAdapter directly for a single
 * question, or TypeQuestionAdapter with one sub-grid per question. paperType, shared by all
 * adapters, switches their numbering. onItemClick and openQuestion open per-question screens with
 * the same title scheme.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.HomeworkDetailProvider;
import edu.evbetra.teacher.model.QueryStudentAnswerInput;
import edu.evbetra.teacher.model.RQuestoin;
import edu.evbetra.teacher.model.SubjectHomeworkResultInfo2;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.RequestSubscriber;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassStuHomeDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_student_homework_detail;
    }

    @Override
    protected void initData() {
        // Missing extras fall back to 0. taskType 1 selects the homework label in titles; any
        // other value selects the lesson label.
        this.taskId = getIntent().getLongExtra("taskid", 0);
        this.studentId = getIntent().getLongExtra("suid", 0);
        this.title = getIntent().getStringExtra("title");
        this.name = getIntent().getStringExtra("name");
        this.publishTime = getIntent().getStringExtra("publishtime");
        this.taskType = getIntent().getIntExtra("tasktype", 0);
    }

    @Override
    protected void initListeners() {
        // The back arrow closes the screen through StuHomeCloseListener, and the title bar shows
        // the student's name.
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new StuHomeCloseListener(this));
        TextView titleText = ((TextView) findViewById(R.id.teacher_title_content));
        titleText.setText(name);
    }

    @Override
    protected void initViews() {
        this.spendTimeText = (TextView) findViewById(R.id.student_spend_time);
        this.submitTimeText = (TextView) findViewById(R.id.student_submit_time);
        this.suggestSpendTimeText = (TextView) findViewById(R.id.suggest_spend_time);
        this.typeRecyclerView = (RecyclerView) findViewById(R.id.rv_all);

        // The request is sent only after the text and list views are looked up.
        loadAnswers();
    }

    /**
     * Queries the student's results by task id and student id. The request runs on io and results
     * are delivered on the main thread. bindUntilEvent(DESTROY) ends the stream when the activity
     * is destroyed. The RequestSubscriber passes a successful SubjectHomeworkResultInfo2 to
     * HomeworkDetailCallback.
     */
    private void loadAnswers() {
        QueryStudentAnswerInput input = new QueryStudentAnswerInput();
        input.taskid = this.taskId;
        input.suid = this.studentId;

        RequestSubscriber subscriber = new RequestSubscriber.Builder<SubjectHomeworkResultInfo2>
                (this).setSuccessListener(new HomeworkDetailCallback(this)).build();

        ApiClient.getService().getSubjectHomeworkResult(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(subscriber);
    }

    private long taskId;
    private long studentId;
    private String title;
    private String name;
    private String publishTime;
    private int taskType;

    HomeworkTypeAdapter typeAdapter;
    /**
     * Source of question types and their questions for HomeworkTypeAdapter.
     */
    HomeworkDetailProvider homeworkDetailProvider;
    RecyclerView typeRecyclerView;

    private TextView spendTimeText;
    private TextView submitTimeText;
    private TextView suggestSpendTimeText;

    /**
     * When equal to "paper", every adapter numbers items by the question's own index field instead
     * of list position. In TypeQuestionAdapter it also hides the per-question label. The value is
     * forwarded as "result_from" by openQuestion.
     */
    String paperType;
    int tasktype;


    /**
     * Formats the time spent from totalSeconds using the hour, minute and second strings. For
     * example, 3725 seconds gives 62 minutes, so it shows 1 hour and 2 minutes, then 5 seconds,
     * each unit after the first two ending in ":". Zero parts are skipped, so 45 seconds gives
     * only the seconds part.
     */
    final void showTimes(int totalTime, long totalSeconds, String submitTime) {
        StringBuilder ansString = new StringBuilder();
        long minites = totalSeconds / 60;
        if (minites > 59) {
            long hours = minites / 60;
            minites = minites % 60;
            ansString.append(hours).append(getString(R.string.hour) + ":");
            if (minites > 0) {
                ansString.append(minites).append(getString(R.string.minute) + ":");
            }
        } else if (minites > 0) {
            ansString.append(minites).append(getString(R.string.minute) + ":");
        }
        long second = totalSeconds % 60;
        if (second > 0) {
            ansString.append(second).append(getString(R.string.second));
        }

        // The suggested time is the whole number totalTime followed by the min_time string.
        this.suggestSpendTimeText.setText(String.format("%d%s", totalTime, getString(R.string.min_time)));
        this.spendTimeText.setText(ansString.toString());

        // submitTime is expected as "yyyy-MM-dd'T'HH:mm:ss" and is shown as "yyyy-MM-dd HH:mm". If
        // it is null or fails to parse, the exception is swallowed and the submit time text is
        // left unchanged.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat newFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = formater.parse(submitTime);
            String time = newFormater.format(date);
            this.submitTimeText.setText(time);
        } catch (Exception e) {
            // ignored
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items of the clicked adapter must be AnswerItem instances. questionType 1 is sent as
        // qtype "choice"; any other type is sent as its number in text.
        AnswerItem item = (AnswerItem) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, ClassStudentHomeSubActivity.class);
        intent.putExtra("taskid", this.taskId);
        intent.putExtra("qtype", item.questionType == 1 ? "choice" : String.valueOf(item.questionType));
        intent.putExtra("qid", item.questionId);
        intent.putExtra("sid", this.studentId);

        // Title format: finished_task, "-", publishTime, then the homework or lesson label, then
        // "(k/n)". Here k is the 1-based clicked position and n the adapter count; the third of
        // ten items gives "(3/10)".
        if (1 == this.taskType) {
            intent.putExtra("title", getString(R.string.finished_task) + "-" + this.publishTime + getString(R.string.homework) + String.format("(%d/%d)", position + 1,
                    parent.getCount()));
        } else {
            intent.putExtra("title", getString(R.string.finished_task) + "-" + this.publishTime + getString(R.string.default_desc_lesson) + String.format("(%d/%d)", position + 1,
                    parent.getCount()));
        }

        // The style label uses the choice-question string for type 1 and the blank-fill string for
        // everything else, with the same "(k/n)" suffix.
        if (item.questionType == 1) {
            intent.putExtra("style", getString(R.string.choice_question) + String.format("(%d/%d)", position + 1, parent.getCount()));
        } else {
            intent.putExtra("style", getString(R.string.blankfill_question) + String.format("(%d/%d)", position + 1, parent.getCount()));
        }

        this.startActivity(intent);
    }


    /**
     * Opens OneStudentQuestionActivity for one question. index is 0-based and is shown as index+1
     * against count, for example index 0 of 4 gives "(1/4)". Unlike onItemClick, the student id
     * travels under "STUDENT_ID". The raw index and count, a true isFlagFrom, the sub-question
     * count and paperType ("result_from") are also passed.
     */
    public void openQuestion(String qtype, long qid, int index, int count, int subjectCount) {
        Intent intent = new Intent(this, OneStudentQuestionActivity.class);
        intent.putExtra("taskid", this.taskId);
        intent.putExtra("qtype", qtype);
        intent.putExtra("qid", qid);
        intent.putExtra("STUDENT_ID", this.studentId);

        if (1 == this.taskType) {
            intent.putExtra("title", getString(R.string.finished_task) + "-" + this.publishTime + getString(R.string.homework) + String.format("(%d/%d)", index + 1, count));
        } else {
            intent.putExtra("title", getString(R.string.finished_task) + "-" + this.publishTime + getString(R.string.default_desc_lesson) + String.format("(%d/%d)", index + 1, count));

        }
        intent.putExtra("QUESTION_INDEX", index);

        intent.putExtra("QUESTION_COUNT", count);

        intent.putExtra("isFlagFrom", true);

        intent.putExtra("subjectcount", subjectCount);

        intent.putExtra("result_from", this.paperType);

        this.startActivity(intent);
    }

    private class AnswerItem {
        public long questionId;
        public int questionType;
    }

    public class ChoiceQuestionAdapter extends RecyclerView.Adapter<IndexViewHolder> {
        /**
         * Direct reference to the enclosing activity, reachable from listeners that receive this
         * adapter.
         */
        final ClassStuHomeDetailActivity activity = ClassStuHomeDetailActivity.this;
        private Context context;
        List<RQuestoin> questions;

        @Override
        public void onBindViewHolder(IndexViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ChoiceQuestionAdapter(Context context, List<RQuestoin> questions) {
            this.context = context;
            this.questions = questions;
        }

        public IndexViewHolder createHolder(ViewGroup parent, int viewType) {
            return new IndexViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subquestion_circle, parent, false));
        }

        /**
         * Numbering rule: in "paper" mode the label is question.index+1. With only one item the
         * label is hidden. Otherwise it is the 1-based list position.
         */
        public void bindHolder(IndexViewHolder holder, final int position) {
            final RQuestoin question = questions.get(position);
            if ("paper".equals(paperType)) {
                holder.indexText.setVisibility(View.VISIBLE);
                holder.indexText.setText("" + (question.index + 1));
            } else if (getItemCount() <= 1) {
                holder.indexText.setVisibility(View.GONE);
            } else {
                holder.indexText.setVisibility(View.VISIBLE);
                holder.indexText.setText("" + (position + 1));
            }

            // The class correct rate tcr is a fraction shown to one decimal: 0.8567 becomes
            // round(856.7)=857, then 85.7, displayed as "85.7%".
            holder.correctRateText.setText(Math.round(question.tcr * 1000.0) / 10.0 + "%");
            // The listener receives this adapter, the question and its position.
            holder.correctRateText.setOnClickListener(new ChoiceQuestionClickListener(this, question, position));
        }

        @Override
        public int getItemCount() {
            return this.questions.size();
        }
    }


    public class IndexViewHolder extends RecyclerView.ViewHolder {
        public TextView indexText;
        public TextView correctRateText;
        public ColorStateList defaultRateColors;
        public View rootView;

        public IndexViewHolder(View itemView) {
            super(itemView);
            indexText = (TextView) itemView.findViewById(R.id.tv_index);
            correctRateText = (TextView) itemView.findViewById(R.id.tv_correct_rate);
            // The rate text's original colours are captured once, so a recycled holder that was
            // greyed out for "wait for check" can be given them back.
            defaultRateColors = correctRateText.getTextColors();
            rootView = itemView;
        }
    }

    public class SubQuestionAdapter extends RecyclerView.Adapter<IndexViewHolder> {
        final ClassStuHomeDetailActivity activity = ClassStuHomeDetailActivity.this;
        private Context context;
        List<RQuestoin.RSubQuestion> subQuestions;
        String typeId;
        long questionId;

        @Override
        public void onBindViewHolder(IndexViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * displayStyle chooses the index label when more than one item is shown and not in "paper"
         * mode: 1 gives "n", 2 gives "(n)". Only these two values set the label text.
         */
        public SubQuestionAdapter(Context context, List<RQuestoin.RSubQuestion> questions, String typeId, long questionId, int displayStyle) {
            this.context = context;
            this.subQuestions = questions;
            this.typeId = typeId;
            this.questionId = questionId;
            this.displayStyle = displayStyle;
        }

        private int displayStyle;

        public IndexViewHolder createHolder(ViewGroup parent, int viewType) {
            return new IndexViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subquestion_circle, parent, false));
        }

        public void bindHolder(IndexViewHolder holder, final int position) {
            final RQuestoin.RSubQuestion subQuestion = subQuestions.get(position);
            // tcs 1 shows the wait-for-check text in grey on the dashed circle. Otherwise c is
            // shown as a percentage, rounded like the choice rates. Colour and background are
            // reset on both branches because holders are reused.
            if (subQuestion.tcs == 1) {
                holder.correctRateText.setText(R.string.wait_for_check);
                holder.correctRateText.setTextColor(getResources().getColor(R.color.yjyx_gray));
                holder.correctRateText.setBackgroundResource(R.drawable.circle_backgroud_xuxian);
            } else {
                holder.correctRateText.setText(Math.round(subQuestion.c * 1000.0) / 10.0 + "%");
                holder.correctRateText.setTextColor(holder.defaultRateColors);
                holder.correctRateText.setBackgroundResource(R.drawable.circle_backgroud);
            }
            if ("paper".equals(paperType)) {
                holder.indexText.setVisibility(View.VISIBLE);
                holder.indexText.setText("" + (subQuestion.index + 1));
            } else if (getItemCount() <= 1) {
                holder.indexText.setVisibility(View.GONE);
            } else {
                holder.indexText.setVisibility(View.VISIBLE);
                if (displayStyle == 1) {
                    holder.indexText.setText("" + (position + 1));
                } else if (displayStyle == 2) {
                    holder.indexText.setText("(" + (position + 1) + ")");
                }
            }
            // The whole item view is clickable, and the listener gets the 0-based position and the
            // sub-question.
            holder.rootView.setOnClickListener(new SubChoiceQuestionClickListener(this, position, subQuestion));
        }

        @Override
        public int getItemCount() {
            return this.subQuestions.size();
        }


    }

    public class HomeworkTypeAdapter extends RecyclerView.Adapter<HomeworkTypeHolder> {
        private Context context;
        private HomeworkDetailProvider provider;

        @Override
        public void onBindViewHolder(HomeworkTypeHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public HomeworkTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public HomeworkTypeAdapter(Context context, HomeworkDetailProvider provider) {
            super();
            this.context = context;
            this.provider = provider;
        }

        public HomeworkTypeHolder createHolder(ViewGroup parent, int viewType) {
            return new HomeworkTypeHolder(LayoutInflater.from(context).inflate(R.layout.class_item_type, parent, false));
        }

        /**
         * Questions are looked up by the key "choice" for choice types and by the type id as text
         * for all others. The title is the class_sheet_title string, filled with the type name and
         * rendered as HTML.
         */
        public void bindHolder(HomeworkTypeHolder holder, final int position) {
            QestionType.Item item = this.provider.getType(position);
            if (item.name.equals("choice")) {
                List<RQuestoin> questions = this.provider.getQuestions("choice");
                holder.titleText.setText(Html.fromHtml(getString(R.string.class_sheet_title, getString(R.string.choice_question))));
                GridLayoutManager manager = new GridLayoutManager(context, 5);
                holder.typeList.setLayoutManager(manager);
                ChoiceQuestionAdapter adapter = new ChoiceQuestionAdapter(context, questions);
                holder.typeList.setAdapter(adapter);
            } else {
                List<RQuestoin> questions = (List<RQuestoin>) this.provider.getQuestions("" + item.id);
                holder.titleText.setText(Html.fromHtml(getString(R.string.class_sheet_title, item.name)));

                // A single question shows its sub-questions directly; several are listed one per row
                if (questions.size() == 1) {
                    GridLayoutManager manager = new GridLayoutManager(context, 5);
                    holder.typeList.setLayoutManager(manager);
                    // The only question's results are laid out in five columns, numbered in plain
                    // style 1, with the type id and question id passed along.
                    SubQuestionAdapter subQuestionAdapter = new SubQuestionAdapter(context, questions.get(0).results, "" + item.id, questions.get(0).id, 1);
                    holder.typeList.setAdapter(subQuestionAdapter);
                } else {
                    // With more than one question (or none), questions are stacked vertically, one
                    // row per question, through TypeQuestionAdapter.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    holder.typeList.setLayoutManager(linearLayoutManager);
                    TypeQuestionAdapter questionAdapter = new TypeQuestionAdapter(context, questions, "" + item.id);
                    holder.typeList.setAdapter(questionAdapter);
                }
            }
        }

        @Override
        public int getItemCount() {
            // One row per question type reported by the provider.
            return this.provider.getTypeCount();
        }
    }

    public class HomeworkTypeHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public RecyclerView typeList;

        public HomeworkTypeHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.tv_type_title);
            this.typeList = (RecyclerView) view.findViewById(R.id.rv_type);
        }
    }

    private class TypeQuestionAdapter extends RecyclerView.Adapter<TypeQuestionHolder> {
        private Context context;
        private List<RQuestoin> questions;
        private String typeId;

        @Override
        public void onBindViewHolder(TypeQuestionHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public TypeQuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public TypeQuestionAdapter(Context context, List<RQuestoin> questions, String typeId) {
            this.context = context;
            this.questions = questions;
            this.typeId = typeId;
        }

        public TypeQuestionHolder createHolder(ViewGroup parent, int viewType) {
            return new TypeQuestionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_question, parent, false));
        }

        public void bindHolder(TypeQuestionHolder holder, int position) {
            RQuestoin question = this.questions.get(position);
            // Outside "paper" mode each question row is labelled with "题" followed by its 1-based
            // position; in "paper" mode the label is hidden.
            if ("paper".equals(paperType)) {
                holder.titleText.setVisibility(View.GONE);
            } else {
                holder.titleText.setVisibility(View.VISIBLE);
            }
            holder.titleText.setText("题" + (position + 1));
            GridLayoutManager manager = new GridLayoutManager(this.context, 5);
            holder.questionList.setLayoutManager(manager);
            // Each question's results become a five-column sub-grid numbered in style 2, "(n)",
            // carrying this row's type id and the question id.
            SubQuestionAdapter questionAdapter = new SubQuestionAdapter(this.context, question.results, this.typeId, question.id, 2);
            holder.questionList.setAdapter(questionAdapter);
        }

        @Override
        public int getItemCount() {
            return this.questions.size();
        }
    }

    private class TypeQuestionHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public RecyclerView questionList;

        public TypeQuestionHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.tv_question_title);
            this.questionList = (RecyclerView) itemView.findViewById(R.id.rv_type_question);
        }
    }
}
