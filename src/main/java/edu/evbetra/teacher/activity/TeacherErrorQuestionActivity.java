/*
 * Shows the teacher's wrong-question collection and lets them add questions to, or remove them
 * from, a lesson or homework selection while showing how many are chosen. initData must run before
 * initViews, because initViews reads isLesson and fills lessonQuestions. initViews counts the
 * existing preview selections from TeacherDatabase. It then shows cached error questions in pages
 * of 20, or fetches them through ApiClient when the cache is empty or more than 12 hours old.
 * Lesson selections live in the in-memory lessonQuestions map until the count text is tapped,
 * while homework selections are written straight to the preview table. Results from the detail
 * screen (request 9) and the homework preview screen (request 10) update the count and redraw the
 * list.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.library.util.AudioPlayer;
import edu.evbetra.library.util.ContentFormatter;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.library.UiConstants;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ErrorQuestionDetailInfo;
import edu.evbetra.teacher.model.FetchErrorQuestionListInput;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity is itself the click listener for the count text, the item click listener and the
 * refresh listener of the list.
 */
public class TeacherErrorQuestionActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 {

    PullToRefreshListView listView;
    ErrorQuestionAdapter adapter;
    /**
     * Start index in errorQuestions of the last page that onPullUpToRefresh appended.
     */
    int loadOffset;
    /**
     * Full list of error questions loaded from TeacherDatabase in initViews. The adapter holds
     * only the prefix of it that has been paged in so far, in the same order.
     */
    List<ErrorQuestionDetailInfo> errorQuestions;
    AudioPlayer audioPlayer;
    boolean isLesson;
    private long topicId;
    /**
     * Copied into taskTypeLesson of every QuestionDetailInfo returned by the detail screen, so
     * stored selections record which mode chose them.
     */
    int taskType; //0为普通,1为课程
    /**
     * Lesson-mode selections keyed by id concatenated with type, for example id 12 and type "3"
     * give the key "123". Using the same key in getView lets each row look up whether it is
     * selected.
     */
    Map<String, QuestionDetailInfo> lessonQuestions;
    TextView countText;
    /**
     * lessonCount and homeworkCount are the numbers shown in countText. onActivityResult changes
     * them by one per insert or delete, and only request 10 recounts homeworkCount from the
     * database.
     */
    int lessonCount;
    int homeworkCount;
    /**
     * Created once in initViews with default fields and reused for every network load.
     */
    private FetchErrorQuestionListInput listInput;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_error_question_activity;
    }

    @Override
    protected void initData() {

        // Placeholder so the field is never null before initViews replaces it with the cached
        // list.
        errorQuestions = new ArrayList<ErrorQuestionDetailInfo>();
        isLesson = getIntent().getBooleanExtra("isLesson", false);
        // Defaults to -1 when the extra is absent. onClick uses -1 to choose which lesson screen
        // to open.
        topicId = getIntent().getLongExtra("topicid", -1);

        if (isLesson) {
            taskType = 1;
        } else {
            taskType = 0;
        }

        lessonQuestions = new HashMap<String, QuestionDetailInfo>();
        audioPlayer = new AudioPlayer();
    }

    @Override
    protected void initListeners() {

        findViewById(R.id.teacher_title_back_img).setOnClickListener(new ErrorQuestionBackClickListener(this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.wrong_question_collection);
    }

    @Override
    protected void initViews() {

        // Preview questions hold selections from both modes. Lesson mode counts the rows with
        // taskTypeLesson 1. Homework mode counts all rows except those with taskTypeLesson 3.
        List<QuestionDetailInfo> allSelectQuestions = TeacherDatabase.getInstance().getPreviewQuestions();
        List<QuestionDetailInfo> houseworkQuestions = new ArrayList<QuestionDetailInfo>();
        // Only the homework branch keeps this starting total. The lesson branch uses lessonCount
        // instead.
        homeworkCount = allSelectQuestions.size();

        countText = (TextView) findViewById(R.id.error_question_textview);
        countText.setOnClickListener(this);

        if (isLesson) {
            for (QuestionDetailInfo detail : allSelectQuestions) {
                if (1 == detail.taskTypeLesson) {
                    // Entries with the same id and type overwrite each other, so lessonCount
                    // counts distinct questions.
                    lessonQuestions.put(detail.id + detail.type, detail);
                }
            }
            lessonCount = lessonQuestions.size();
            countText.setText(getString(R.string.choosed_subject_count, lessonCount));
        } else {
            for (QuestionDetailInfo detail : allSelectQuestions) {
                if (3 == detail.taskTypeLesson) {
                    houseworkQuestions.add(detail);
                }
            }
            // Example: 10 preview rows of which 4 have taskTypeLesson 3 leave a homework count of
            // 6.
            homeworkCount -= houseworkQuestions.size();
            countText.setText(getString(R.string.choosed_subject_count, homeworkCount));
        }

        listView = (PullToRefreshListView) findViewById(R.id.error_question_listview);
        // Only pulling from the end is enabled, which is why onPullDownToRefresh has an empty
        // body. Pulling up pages in more rows from errorQuestions.
        listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // The adapter gets its own empty list, so appended rows are copied into it and
        // adapter.getCount() equals the number of rows shown.
        adapter = new ErrorQuestionAdapter(getApplicationContext(), new ArrayList<ErrorQuestionDetailInfo>());
        listView.setAdapter(adapter);

        listInput = new FetchErrorQuestionListInput();
        errorQuestions = TeacherDatabase.getInstance().getErrorQuestions();
        if (errorQuestions.size() > 0) {
            long timestamp = PreferenceUtils.getLong(getApplicationContext(),
                    UiConstants.PrefKeys.fetchErrorQuestionListTime, 0);
            long curtime = System.currentTimeMillis();

            // 43200000 ms is 12 hours. A missing timestamp reads as 0, so it always counts as
            // stale and triggers a network load.
            if (curtime - timestamp > 43200000L) {
                loadErrorQuestions(listInput);
            } else {
                // The first page is capped at 20 rows. For example, 45 cached questions show rows
                // 0 to 19, and later pull-ups add the rest.
                if (errorQuestions.size() > 20) {
                    adapter.appendQuestions(errorQuestions.subList(0, 20));
                } else {
                    adapter.appendQuestions(errorQuestions);
                }
            }
        } else {
            // With nothing cached, the network is always asked.
            loadErrorQuestions(listInput);
        }
    }

    @Override
    public void onClick(final View view) {

        switch (view.getId()) {

            // In lesson mode, tapping the count stores the lesson map into the preview table and
            // opens either the special preview (with topicid) or the lesson detail screen. In
            // homework mode it opens the homework preview screen for request 10. A zero count only
            // shows a toast.
            case R.id.error_question_textview:
                if (isLesson) {
                    if (lessonCount == 0) {
                        Toast.makeText(getApplicationContext(), R.string.select_no_homework, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // lessonCount is adjusted apart from the map's size, so the two can
                        // differ. A nonzero count with an empty map shows lesson_modify_failed
                        // instead of opening a screen.
                        if (lessonQuestions.size() > 0) {
                            List<QuestionDetailInfo> questionInfos = new ArrayList<QuestionDetailInfo>(lessonQuestions.values());

                            TeacherDatabase.getInstance().insertPreviewQuestions(questionInfos);
                            Intent intent = new Intent();
                            if (topicId != -1) {
                                intent.setClass(this, SpecialPreviewActivity.class);
                                intent.putExtra("topicid", topicId);
                            } else {
                                intent.setClass(this, TeacherOneYjLessonsDetailActivity.class);
                            }
                            // isLesson is passed under the key "content", and the lesson branch is
                            // the only one that reaches this line, so the value is always true
                            // here.
                            intent.putExtra("content", isLesson);
                            startActivity(intent);
                        } else {
                            showToast(R.string.lesson_modify_failed);
                        }
                    }
                } else {
                    if (homeworkCount == 0) {
                        Toast.makeText(getApplicationContext(), R.string.select_no_homework, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Intent intent = new Intent(this, TeacherPreviewHomeworkActivity.class);
                        // Request code 10 is matched in onActivityResult, where result code 5
                        // triggers a recount of homeworkCount.
                        startActivityForResult(intent, 10);
                    }
                }
                break;
        }
    }

    /**
     * Shows the loading dialog, runs the request on the io scheduler and delivers the result on
     * the main thread. The subscription is cut when the activity is destroyed, and
     * ErrorQuestionListSubscriber receives the response.
     */
    private void loadErrorQuestions(FetchErrorQuestionListInput input) {
        showLoadingDialog(R.string.loading);
        ApiClient
        .getService()
        .getWrongQuestionList(input.toMap())
        .subscribeOn(Schedulers.io())
        .observeOn(
                AndroidSchedulers
                .mainThread())
        .compose(
                bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent
                        .DESTROY))
        .subscribe(
                new ErrorQuestionListSubscriber(
                        this));
    }

    @Override
    public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {

    }

    /**
     * Pages rows from the local errorQuestions list, not from the network, at most 20 per pull.
     * Example with 45 rows: 20 shown appends rows 20 to 39, then 40 shown appends rows 40 to 44,
     * and after that the "all shown" branch runs.
     */
    @Override
    public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {

        int total = errorQuestions.size();
        int fetched = adapter.getCount();
        if (total == fetched) {
            // Nothing is left to append, so only a delayed runnable is posted, 50 ms after the
            // pull.
            listView.postDelayed(new ErrorQuestionRefreshRunnable(this), 50L);
        } else {
            // Exactly 20 remaining rows fall to the else branch, which appends the same 20 rows.
            if ((total - fetched) > 20) {
                adapter.appendQuestions(errorQuestions.subList(fetched, fetched + 20));
                loadOffset = fetched;
            } else {
                adapter.appendQuestions(errorQuestions.subList(fetched, total));
                loadOffset = fetched;
            }
            listView.postDelayed(new ErrorQuestionScrollRunnable(this), 50L);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {

        // List positions are one ahead of errorQuestions indexes, so position 1 maps to index 0.
        // The index is valid for errorQuestions because the adapter rows are appended from it in
        // order.
        int pos = position - 1;
        if (pos >= 0 && pos < errorQuestions.size()) {
            ErrorQuestionDetailInfo detailInfo = errorQuestions.get(pos);
            if (detailInfo != null) {
                long qid = detailInfo.questionid;
                String type = detailInfo.type;
                boolean isSelected = detailInfo.isSelected;
                Intent intent = new Intent(this, TeacherSearchOneQuestionDetailActivity.class);
                intent.putExtra("qid", qid);
                intent.putExtra("qtype", type);
                intent.putExtra("selected", isSelected);
                // Request code 9 is matched in onActivityResult. The detail screen receives the
                // question's id, its type and whether it is currently selected.
                startActivityForResult(intent, 9);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            // The result data carries an "operation" string and the QuestionDetailInfo under
            // "detail_item". When there is no data, the method returns early and
            // super.onActivityResult is not called for this request.
            case 9:
                if (data != null) {
                    String oper = data.getStringExtra("operation");
                    QuestionDetailInfo detailInfo = (QuestionDetailInfo) data.getSerializableExtra("detail_item");
                    // The mode's task type and the current time are stamped before either branch,
                    // so an inserted question carries taskTypeLesson 1 in lesson mode and 0 in
                    // homework mode.
                    detailInfo.taskTypeLesson = taskType;
                    detailInfo.createtime = System.currentTimeMillis();
                    if (oper.equals("delete")) {
                        if (isLesson) { //课程
                            lessonQuestions.remove(detailInfo.id + detailInfo.type);
                            lessonCount--;
                            countText.setText(getString(R.string.choosed_subject_count,
                                    lessonCount));
                        } else { //作业
                            // Homework deletions go straight to the preview table, while lesson
                            // deletions only touch the map until the count text is tapped.
                            TeacherDatabase.getInstance().deletePreviewQuestion(detailInfo);
                            homeworkCount--;
                            countText.setText(getString(R.string.choosed_subject_count,
                                    homeworkCount));
                        }
                    } else if (oper.equals("insert")) {
                        if (isLesson) {
                            lessonQuestions.put(detailInfo.id + detailInfo.type, detailInfo);
                            lessonCount++;
                            countText.setText(getString(R.string.choosed_subject_count,
                                    lessonCount));
                        } else {
                            List<QuestionDetailInfo> infos = new ArrayList<QuestionDetailInfo>();
                            infos.add(detailInfo);
                            TeacherDatabase.getInstance().insertPreviewQuestions(infos);
                            homeworkCount++;
                            countText.setText(getString(R.string.choosed_subject_count,
                                    homeworkCount));
                        }
                    }
                    // Redrawing makes getView recompute each row's checkbox from the map or the
                    // database. An operation other than "delete" or "insert" only causes this
                    // redraw.
                    adapter.notifyDataSetChanged();
                    break;
                }
                return;
            case 10:
                // Result code 5 from the homework preview screen means the stored selection may
                // have changed. The count is rebuilt with the same rule as initViews: all preview
                // rows minus those with taskTypeLesson 3.
                if (5 == resultCode) {
                    List<QuestionDetailInfo> allSelectQuestions = TeacherDatabase.getInstance().getPreviewQuestions();
                    List<QuestionDetailInfo> houseworkQuestions = new ArrayList<QuestionDetailInfo>();
                    for (QuestionDetailInfo detail : allSelectQuestions) {
                        if (3 == detail.taskTypeLesson) {
                            houseworkQuestions.add(detail);
                        }
                    }
                    allSelectQuestions.removeAll(houseworkQuestions);
                    homeworkCount = allSelectQuestions.size();
                    countText.setText(getString(R.string.choosed_subject_count, homeworkCount));
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {

        // The player is stopped only when it reports ready. The player object is kept, so it can
        // play again after the activity resumes.
        if (audioPlayer.isReady()) {
            audioPlayer.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // On destroy the player is stopped, reset and released, but only if it reports ready.
        if (audioPlayer.isReady()) {
            audioPlayer.stop();
            audioPlayer.reset();
            audioPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Holds the rows shown so far and binds each one. Selection state is not stored between binds:
     * every bind looks it up again in the lesson map or the preview table.
     */
    class ErrorQuestionAdapter extends BaseAdapter{
        final TeacherErrorQuestionActivity activity = TeacherErrorQuestionActivity.this;

        Context context;
        private List<ErrorQuestionDetailInfo> questions;

        public ErrorQuestionAdapter(Context context, List<ErrorQuestionDetailInfo> questions) {
            this.context = context;
            this.questions = questions;
        }

        /**
         * A null list is ignored. Otherwise the rows are added to the end and the list is redrawn.
         */
        public void appendQuestions(List<ErrorQuestionDetailInfo> questions) {

            if (null != questions) {
                this.questions.addAll(questions);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {

            return null == questions ? 0 : questions.size();
        }

        @Override
        public Object getItem(final int position) {

            // Out-of-range positions get a new empty ErrorQuestionDetailInfo instead of throwing.
            return (null == questions || position < 0 || position >= questions.size() ? new ErrorQuestionDetailInfo()
                    : questions.get(position));
        }

        @Override
        public long getItemId(final int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            ErrorQuestionViewHolder viewHolder;
            if (null == convertView) {
                // A row is inflated only when no recycled view is offered. The video-delete icon
                // and the time label are hidden once here, and recycled views keep that state.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_for_error_question, null);
                viewHolder = new ErrorQuestionViewHolder();
                viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.task_describtion_tv);
                viewHolder.contentText = (TextView) convertView.findViewById(R.id.task_content_detail);
                viewHolder.degreeText = (TextView) convertView.findViewById(R.id.task_degree_textview);
                viewHolder.numberText = (TextView) convertView.findViewById(R.id.task_number_textview);
                viewHolder.selectBox = (CheckBox) convertView.findViewById(R.id.iamgeview_add_task_icon);
                viewHolder.answerWebView = (WebView) convertView.findViewById(R.id.question_right_answer);
                viewHolder.wrongNumText = (TextView) convertView.findViewById(R.id.total_wrong_num_tv);
                viewHolder.answerLayout = (LinearLayout) convertView.findViewById(R.id.ll_answer);
                viewHolder.listenLayout = convertView.findViewById(R.id.ll_listen);
                viewHolder.videoLayout = convertView.findViewById(R.id.rl_video);
                convertView.findViewById(R.id.iv_delete_video).setVisibility(View.GONE);
                convertView.findViewById(R.id.tv_time).setVisibility(View.GONE);
                viewHolder.voiceImage = (ImageView) convertView.findViewById(R.id.voice_ani);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ErrorQuestionViewHolder) convertView.getTag();
            }
            final ErrorQuestionDetailInfo item = questions.get(position);
            if (null != item) {
                viewHolder.descriptionText.setVisibility(View.GONE);
                viewHolder.degreeText.setVisibility(View.GONE);
                viewHolder.numberText.setVisibility(View.GONE);
                viewHolder.wrongNumText.setVisibility(View.VISIBLE);
                viewHolder.answerWebView.setVisibility(View.VISIBLE);
                viewHolder.answerLayout.setVisibility(View.VISIBLE);

                // The placeholder stays in use in lesson mode when the map has no entry. A row
                // counts as selected only when the info found has a nonzero id. Homework mode asks
                // the preview table with the item's id, its type and 0.
                QuestionDetailInfo detailInfo = new QuestionDetailInfo();
                if (isLesson) {
                    if (lessonQuestions.containsKey(item.id + item.type)) {
                        detailInfo = lessonQuestions.get(item.id + item.type);
                    }
                } else {
                    detailInfo = TeacherDatabase.getInstance().getPreviewQuestion(item.id, item.type, 0);
                }
                if (0 != detailInfo.id) {
                    item.isSelected = true;
                } else {
                    item.isSelected = false;
                }

                if (item.isSelected) {
                    viewHolder.selectBox.setChecked(true);
                } else {
                    viewHolder.selectBox.setChecked(false);
                }

                // The listen area is shown only when the item has a listen URL. Its click listener
                // is set again on every bind, so it refers to the current item and holder.
                if (TextUtils.isEmpty(item.listenurl)) {
                    viewHolder.listenLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.listenLayout.setVisibility(View.VISIBLE);
                    viewHolder.videoLayout.setOnClickListener(new ErrorQuestionListenClickListener(this, item, viewHolder));
                    ViewGroup.LayoutParams layoutParams = viewHolder.videoLayout.getLayoutParams();
                    // The audio block's width is the screen width divided by 1.6, for example 1080
                    // px gives 675 px.
                    layoutParams.width = (int) (AppConfig.screenWidth / 1.6);
                    viewHolder.videoLayout.setLayoutParams(layoutParams);
                }

                CommonUtils.setFormattedText(viewHolder.contentText,
                        ContentFormatter.formatContent(item.content, item.answer));

                viewHolder.wrongNumText.setText(getString(R.string.total_wrong_num, item.total_wrong_num));

                // Looks up the answer template for the item's type in the login response's
                // question types, comparing the type string with each id turned into text. If no
                // type matches, template stays 0.
                int template = 0;
                for (QestionType.Item data : AppConfig.getLoginResponse().question_type.data) {
                    if (item.type.equals(data.id + "")) {
                        template = data.template;
                        break;
                    }
                }

                CommonUtils.loadHtmlWithMathJax(viewHolder.answerWebView,
                        ContentFormatter.formatAnswer(context, item.answer, item.type, template));

                // A new listener with this row's item and holder is set on every bind, so a
                // recycled checkbox never acts on an earlier row.
                viewHolder.selectBox.setOnClickListener(new ErrorQuestionSelectClickListener(this, item, viewHolder));
            }
            return convertView;
        }

        /**
         * Caches the row's child views, found once when the row is inflated, so recycled rows skip
         * findViewById.
         */
        class ErrorQuestionViewHolder {

            public TextView descriptionText;
            public TextView degreeText;
            public TextView contentText;
            public TextView numberText;
            public CheckBox selectBox;
            public TextView wrongNumText;
            public WebView answerWebView;
            public LinearLayout answerLayout;
            public View listenLayout;
            public View videoLayout;
            public ImageView voiceImage;

            private ErrorQuestionViewHolder() {
            }
        }
    }
}
