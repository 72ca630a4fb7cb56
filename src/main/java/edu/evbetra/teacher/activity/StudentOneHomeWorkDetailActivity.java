/*
 * Shows one student's results for one homework task. The header holds the avatar, name and video
 * count taken from the intent; below it is a nested list of question types whose cells show
 * correct rates per question or per sub-question. initData reads the extras, and initViews binds
 * the header and calls loadAnswers, which queries the server on the io scheduler and passes the
 * result to StudentOneHomeworkDetailCallback on the main thread. HomeworkTypeAdapter draws one row
 * per type from a HomeworkDetailProvider and fills each row with a grid of QuestionCircleAdapter,
 * a grid of SubQuestionAdapter, or a vertical TypeQuestionAdapter whose rows hold their own
 * SubQuestionAdapter grids. openQuestion opens one question for this student, and a RESULT_OK
 * return reloads the answers.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.internal.LinkedTreeMap;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.HomeworkDetailProvider;
import edu.evbetra.teacher.model.QueryStudentAnswerInput;
import edu.evbetra.teacher.model.RQuestoin;
import edu.evbetra.teacher.model.StudentResultInfo;
import edu.evbetra.teacher.model.SubjectHomeworkResultInfo2;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.RequestSubscriber;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StudentOneHomeWorkDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameView;
    private TextView submitTimeView;
    private String title;
    TextView averagePercentView;
    TextView correctRateView;
    TextView spendTimeView;
    RecyclerView resultList;
    private TextView videoCountView;
    TextView timeView;
    private String avatar;

    private double percent;
    private double correctRate;
    private Long taskId;
    private long studentId;
    private String studentName;
    private SimpleDraweeView avatarView;
    private int videoCount;
    String resultFrom;
    int subjectCount;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_one_homework_detail;
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        // Each missing numeric extra falls back to -1 and each missing string to null, so a bare
        // intent sends taskid and suid of -1 to the server.
        studentId = getIntent().getLongExtra("STUDENT_ID", -1);
        // getLongExtra returns a primitive that is boxed into the Long field, so taskId is never
        // null after this line.
        taskId = getIntent().getLongExtra("taskid", -1);
        correctRate = getIntent().getDoubleExtra("correct_rate", -1);
        percent = getIntent().getDoubleExtra("percent", -1);
        avatar = getIntent().getStringExtra("avatar");
        studentName = getIntent().getStringExtra("student_name");
        videoCount = getIntent().getIntExtra("video_count", -1);
        resultFrom = getIntent().getStringExtra("result_from");
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(
                this);
        TextView title = (TextView) findViewById(R.id.teacher_title_content);
        title.setText(this.title);
    }

    @Override
    protected void initViews() {
        spendTimeView = (TextView) findViewById(R.id.student_spend_time);
        submitTimeView = (TextView) findViewById(R.id.student_submit_time);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_student_avatar);
        nameView = (TextView) findViewById(R.id.student_name);
        correctRateView = (TextView) findViewById(R.id.tv_correct_rate);
        averagePercentView = (TextView) findViewById(R.id.tv_average_percent);
        resultList = (RecyclerView) findViewById(R.id.rv_all);
        videoCountView = (TextView) findViewById(R.id.textView4);
        timeView = (TextView) findViewById(R.id.tv_time);

        avatarView.setImageURI(avatar);
        nameView.setText(studentName);
        // Formats the count into the R.string.video_count resource; without the extra this shows
        // -1.
        videoCountView.setText(getString(R.string.video_count, videoCount));

        loadAnswers();
    }

    /**
     * Runs from initViews and again from onActivityResult, and each call issues a fresh request
     * built from the current taskId and studentId.
     */
    private void loadAnswers() {
        QueryStudentAnswerInput input = new QueryStudentAnswerInput();
        input.taskid = taskId;
        input.suid = studentId;

        RequestSubscriber<SubjectHomeworkResultInfo2> subscriber = new RequestSubscriber.Builder<SubjectHomeworkResultInfo2>(this)
                .setSuccessListener(new StudentOneHomeworkDetailCallback(StudentOneHomeWorkDetailActivity.this))
                .build();

        // Runs the request on the io scheduler and delivers the result on the main thread so the
        // callback can touch views. The binding unsubscribes at DESTROY, so no result is delivered
        // after the activity is gone.
        ApiClient.getService().getSubjectHomeworkResult(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<SubjectHomeworkResultInfo2>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(subscriber);
    }


    HomeworkDetailProvider provider;
    HomeworkTypeAdapter typeAdapter;

    /**
     * Shows the time spent on the homework and the formatted submit time.
     */
    final void showTimes(long seconds, String submitTime) {
        StringBuilder builder = new StringBuilder();
        // Splits the total into hours, minutes and seconds; for example, 3725 gives hour 1,
        // seconds1 125, minute 2 and second 5.
        long hour = seconds / (60 * 60);
        long seconds1 = seconds % (60 * 60);
        long minute = seconds1 / 60;
        long second = seconds1 % 60;
        // Zero parts are left out, so 120 shows only the minute part and 0 leaves the view with an
        // empty text.
        if (hour > 0) {
            builder.append(hour).append(getString(R.string.hour));
        }
        if (minute > 0) {
            builder.append(minute).append(getString(R.string.minute));
        }
        if (second > 0) {
            builder.append(second).append(getString(R.string.second));
        }
        spendTimeView.setText(builder.toString());
        // The incoming time must match the pattern with a literal T between date and time; it is
        // shown again with only date, hours and minutes.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String submitTimeStr = null;
        // A null or unparsable submitTime throws inside the try. The exception is dropped and
        // submitTimeView keeps its previous text.
        try {
            submitTimeStr = sf2.format(sf.parse(submitTime));
            submitTimeView.setText(submitTimeStr);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onClick(View view) {
        // Only the title back arrow is handled; it closes the screen.
        switch (view.getId()) {
            case R.id.teacher_title_back_img:
                finish();
                break;
        }
    }


    /**
     * Starts OneStudentQuestionActivity for question qid of this task and this student with
     * request code 1, passing index, count, subjectcount and resultFrom along.
     */
    public void openQuestion(String qType, long qid, int index, int count, int subjectcount) {
        Intent intent = new Intent(this, OneStudentQuestionActivity.class);
        intent.putExtra("taskid", taskId);
        intent.putExtra("qtype", qType);
        intent.putExtra("qid", qid);
        intent.putExtra("STUDENT_ID", studentId);
        intent.putExtra("title", studentName);
        intent.putExtra("QUESTION_INDEX", index);
        intent.putExtra("QUESTION_COUNT", count);
        intent.putExtra("subjectcount", subjectcount);
        intent.putExtra("result_from", resultFrom);

        // The next screen receives a student list holding only this student, built from the name
        // and avatar this activity got from its intent.
        List<StudentResultInfo> studentResultInfos = new ArrayList<StudentResultInfo>();
        StudentResultInfo studentResultInfo2 = new StudentResultInfo();
        studentResultInfo2.user_id = studentId;
        studentResultInfo2.realname = studentName;
        studentResultInfo2.avatar_url = avatar;
        studentResultInfos.add(studentResultInfo2);
        intent.putExtra("student_list", (Serializable) studentResultInfos);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the answers whatever the request code, so the cells show a fresh
        // server result.
        if (RESULT_OK == resultCode) {
            loadAnswers();
        }
    }



    public class HomeworkTypeViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public RecyclerView typeList;
        public HomeworkTypeViewHolder(View contentView) {
            super(contentView);
            titleView = (TextView) contentView.findViewById(R.id.tv_type_title);
            typeList = (RecyclerView) contentView.findViewById(R.id.rv_type);
            iconView = (ImageView) contentView.findViewById(R.id.iv_icon_question);
        }
    }

    /**
     * Adapter for the outer list: one row per question type from the provider, each row filling
     * its own nested RecyclerView.
     */
    public class HomeworkTypeAdapter extends RecyclerView.Adapter<HomeworkTypeViewHolder> {

        private Context context;
        private HomeworkDetailProvider provider;

        public HomeworkTypeAdapter(Context context, HomeworkDetailProvider provider) {
            this.context = context;
            this.provider = provider;
        }

        @Override
        public HomeworkTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new HomeworkTypeViewHolder(inflater.inflate(
                    R.layout.item_type, parent, false));
        }

        @Override
        public void onBindViewHolder(HomeworkTypeViewHolder viewHolder, int position) {
            // A type named "choice" gets a five-column grid of whole-question circles from the
            // provider's "choice" list. type.name must be non-null, or equals throws.
            QestionType.Item type = provider.getType(position);
            if (type.name.equals("choice")) { // 选择题
                viewHolder.titleView.setText(R.string.one_choice_question);
                viewHolder.iconView.setImageResource(R.drawable.ic_chose_question);
                GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
                viewHolder.typeList.setLayoutManager(layoutManager);
                List<RQuestoin> questions = provider.getQuestions("choice");
                QuestionCircleAdapter adapter = new QuestionCircleAdapter(context, questions);
                viewHolder.typeList.setAdapter(adapter);

            } else { // 解答题
                viewHolder.titleView.setText(type.name);
                viewHolder.iconView.setImageResource(R.drawable.ic_solving_question);
                // Other types are looked up by their id as a string; for example, id 7 uses the
                // key "7".
                List<RQuestoin> questions = provider.getQuestions(type.id + "");
                // A type with exactly one question that has results is flattened, putting its
                // sub-questions straight into a five-column grid numbered 1, 2, 3 (style 1). Any
                // other case becomes one TypeQuestionAdapter row per question.
                if (questions.size() == 1 && (questions.get(0) != null && questions.get(0).results != null)) {
                    GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
                    viewHolder.typeList.setLayoutManager(layoutManager);
                    SubQuestionAdapter adapter = new SubQuestionAdapter(context, questions.get(0).results, type.id + "", questions.get(0).id, 1);
                    viewHolder.typeList.setAdapter(adapter);
                } else {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    viewHolder.typeList.setLayoutManager(layoutManager);
                    TypeQuestionAdapter adapter = new TypeQuestionAdapter(context, questions, type.id + "");
                    viewHolder.typeList.setAdapter(adapter);
                }
            }
        }

        @Override
        public int getItemCount() {
            return provider.getTypeCount();
        }
    }


    public class QuestionCircleViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView indexView;
        public ImageView videoIcon;
        public ImageView imageIcon;
        public TextView correctRateView;
        /**
         * Captured when the holder is created, before any bind recolors the text.
         * SubQuestionAdapter uses it to restore the color after a recycled holder was painted gray
         * for a pending check.
         */
        public ColorStateList defaultRateColors;
        public QuestionCircleViewHolder(View contentView) {
            super(contentView);
            indexView = (TextView) contentView.findViewById(R.id.tv_index);
            correctRateView = (TextView) contentView.findViewById(R.id.tv_correct_rate);
            defaultRateColors = correctRateView.getTextColors();
            videoIcon = (ImageView) contentView.findViewById(R.id.iv_video);
            imageIcon = (ImageView) contentView.findViewById(R.id.iv_img);
            rootView = contentView;
        }
    }

    public class QuestionCircleAdapter extends RecyclerView.Adapter<QuestionCircleViewHolder> {
        final StudentOneHomeWorkDetailActivity activity = StudentOneHomeWorkDetailActivity.this;

        private Context context;
        List<RQuestoin> questions;

        public QuestionCircleAdapter(Context context, List<RQuestoin> questions) {
            this.context = context;
            this.questions = questions;
        }

        @Override
        public QuestionCircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new QuestionCircleViewHolder(inflater.inflate(R.layout.item_subquestion_circle,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(QuestionCircleViewHolder viewHolder, int position) {
            RQuestoin question = questions.get(position);
            // For paper results the number comes from the question's zero-based index plus one.
            // Otherwise it comes from the position, and a lone cell shows no number.
            if ("paper".equals(resultFrom)) {
                viewHolder.indexView.setText(question.index + 1 + "");
            } else {
                if (getItemCount() <= 1) {
                    viewHolder.indexView.setVisibility(View.GONE);
                } else {
                    viewHolder.indexView.setVisibility(View.VISIBLE);
                    viewHolder.indexView.setText((position+1) + "");
                }
            }
            // tcr is a fraction shown without rounding; 0.5 gives "50.0%", and other values may
            // carry the double's full run of digits.
            viewHolder.correctRateView.setText("" + (question.tcr*100.0) + "%");
            viewHolder.correctRateView.setOnClickListener(new QuestionClickListener(this, question, position));
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }
    }

    /**
     * Draws one circle per sub-question. Style 1 numbers the cells 1, 2, 3 and style 2 numbers
     * them (1), (2), (3).
     */
    public class SubQuestionAdapter extends RecyclerView.Adapter<QuestionCircleViewHolder> {
        final StudentOneHomeWorkDetailActivity activity = StudentOneHomeWorkDetailActivity.this;

        private Context context;
        List<RQuestoin.RSubQuestion> subQuestions;
        String typeId;
        long questionId;
        private int style;

        public SubQuestionAdapter(Context context, List<RQuestoin.RSubQuestion> subQuestions,
                                  String typeId, long questionId, int style) {
            this.context = context;
            this.subQuestions = subQuestions;
            this.typeId = typeId;
            this.questionId = questionId;
            this.style = style;
        }

        @Override
        public QuestionCircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new QuestionCircleViewHolder(inflater.inflate(R.layout.item_subquestion_circle,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(QuestionCircleViewHolder viewHolder, int position) {
            RQuestoin.RSubQuestion subQuestion = subQuestions.get(position);
            // tcs of 1 marks a sub-question still waiting for a check; it shows gray text on a
            // dashed circle instead of a rate.
            if (subQuestion.tcs == 1) { //待批改
                viewHolder.correctRateView.setText(R.string.wait_for_check);
                viewHolder.correctRateView.setTextColor(getResources().getColor(R.color.yjyx_gray));
                viewHolder.correctRateView.setBackgroundResource(R.drawable.circle_backgroud_xuxian);
            } else {
                // Otherwise c is shown as a percentage with one decimal, so 0.756 gives "75.6%".
                // The default color and solid circle are restored because a recycled holder may
                // still show the pending style.
                viewHolder.correctRateView.setText(String.format("%.1f%%", subQuestion.c*100.0));
                viewHolder.correctRateView.setTextColor(viewHolder.defaultRateColors);
                viewHolder.correctRateView.setBackgroundResource(R.drawable.circle_backgroud);
            }
            // The image icon appears whenever writeprocess has entries. Each entry is cast to
            // Gson's LinkedTreeMap, so any other entry type fails with a ClassCastException.
            List<Object> writeprocesses = (List<Object>) subQuestion.writeprocess;
            if (writeprocesses != null && writeprocesses.size() != 0) {
                viewHolder.imageIcon.setVisibility(View.VISIBLE);
                boolean hasVideo = false;
                for (int i = 0; i < writeprocesses.size(); i++) {
                    // An entry whose string form is empty ends the whole bind here, so the video
                    // icon, the index and the click listener are not updated for this cell.
                    if (TextUtils.isEmpty("" + writeprocesses.get(i))) return;
                    LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) writeprocesses.get(i);
                    List<String> teachervoice = (List<String>) map.get("teachervoice");
                    // Any entry with a non-empty teachervoice list turns the video icon on; if
                    // none has one, the icon is hidden.
                    if (teachervoice != null && teachervoice.size() != 0) hasVideo = true;
                }
                if (hasVideo) viewHolder.videoIcon.setVisibility(View.VISIBLE);
                else viewHolder.videoIcon.setVisibility(View.GONE);
            } else {
                viewHolder.imageIcon.setVisibility(View.GONE);
                viewHolder.videoIcon.setVisibility(View.GONE);
            }
            if ("paper".equals(resultFrom)) {
                viewHolder.indexView.setText(subQuestion.index + 1 + "");
            } else {
                if (getItemCount() <= 1) {
                    viewHolder.indexView.setVisibility(View.GONE);
                } else {
                    viewHolder.indexView.setVisibility(View.VISIBLE);
                    // Style 1 gives "3" for the third cell and style 2 gives "(3)"; any other
                    // style leaves the previous text in place.
                    if (style == 1) viewHolder.indexView.setText((position+1) + "");
                    else if (style == 2) viewHolder.indexView.setText("(" + (position+1) + ")");
                }
            }
            // The whole cell takes the click here, while QuestionCircleAdapter listens only on the
            // rate text.
            viewHolder.rootView.setOnClickListener(new PaperSubQuestionClickListener(this, position, subQuestion));
        }

        @Override
        public int getItemCount() {
            return subQuestions.size();
        }
    }



    private class TypeQuestionViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView subQuestionList;
        public TextView titleView;

        public TypeQuestionViewHolder(View contentView) {
            super(contentView);
            titleView = (TextView) contentView.findViewById(R.id.tv_question_title);
            subQuestionList = (RecyclerView) contentView.findViewById(R.id.rv_type_question);
        }
    }

    private class TypeQuestionAdapter extends RecyclerView.Adapter<TypeQuestionViewHolder> {

        private List<RQuestoin> questions;
        private Context context;
        private String typeId;

        public TypeQuestionAdapter(Context context, List<RQuestoin> questions, String typeId) {
            this.context = context;
            // Keeps only non-null questions that have results, so positions and the title
            // numbering count kept questions only. A null list passed in throws here.
            this.questions = new ArrayList<RQuestoin>();
            for (int i = 0; i < questions.size(); i++) {
                if (questions.get(i) != null && questions.get(i).results != null)
                    this.questions.add(questions.get(i));
            }
            this.typeId = typeId;
        }

        @Override
        public TypeQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new TypeQuestionViewHolder(inflater.inflate(R.layout.item_type_question,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(TypeQuestionViewHolder viewHolder, int position) {
            RQuestoin question = questions.get(position);
            // In paper mode the per-question title is hidden, but it is still filled in below.
            if ("paper".equals(resultFrom)) {
                viewHolder.titleView.setVisibility(View.GONE);
            } else {
                viewHolder.titleView.setVisibility(View.VISIBLE);
            }
            // Numbers the rows from 1 by position in the filtered list.
            viewHolder.titleView.setText(context.getString(R.string.ti) + (position + 1));
            GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
            viewHolder.subQuestionList.setLayoutManager(layoutManager);
            // Each kept question gets its own five-column grid of sub-questions numbered in
            // parentheses (style 2).
            SubQuestionAdapter adapter = new SubQuestionAdapter(context, question.results, typeId, question.id, 2);
            viewHolder.subQuestionList.setAdapter(adapter);
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }
    }

}
