/*
 * Shows one question of a homework task to a teacher: its content, difficulty, explanation,
 * correct answer, optional listening clip and video, and a grid of how each student scored.
 * parseArguments reads the task and question keys and creates the result list and audio player,
 * and bindViews looks up the views. loadData then requests the detail, and DetailLoadAction hands
 * it back to showQuestion on the main thread. showQuestion fills the views and calls
 * showStudentAnswers, which builds StudentResultInfo rows from the summary map and the local
 * student records. Small listener classes in the package reach back into package-private fields
 * here for audio, grid expansion and video fullscreen, and the pager drives video rotation and
 * pausing through the public page methods.
 */
package edu.evbetra.teacher.analysis;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.internal.LinkedTreeMap;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import edu.evbetra.library.util.AudioPlayer;
import edu.evbetra.library.util.ContentFormatter;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.library.view.InnerGridView;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.YjyxApplication;
import edu.evbetra.teacher.activity.OneStudentQuestionActivity;
import edu.evbetra.teacher.activity.TeacherCheckWritenHomeWorkActivity;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.HomeworkTaskDetail;
import edu.evbetra.teacher.model.OneQuestionDetailInfo;
import edu.evbetra.teacher.model.QueryOneQuestionInput;
import edu.evbetra.teacher.model.QueryStudentsInput;
import edu.evbetra.teacher.model.StudentInfo;
import edu.evbetra.teacher.model.StudentResultInfo;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.util.VideoViews;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 作业任务单题目以及答案等详细信息界面。
 */

public class FlipQuestionFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * These are set from the bundle in parseArguments, and most are passed on unchanged as intent
     * extras in openStudentCheck and onItemClick.
     */
    private long taskId;
    private long questionId;
    /**
     * This is the question type id as a string. It is compared with "choice" to pick the summary
     * format, and with the login response's type ids to find the answer template.
     */
    private String questionType;
    /**
     * This is the sub-question position inside a paper's answer array and inside each student's
     * results list, used when resultFrom is "paper".
     */
    private int questionIndex;
    /**
     * A value of 3 makes loadData send is_topic.
     */
    private int taskType;
    private int subjectCount;
    /**
     * "paper" switches non-choice answer display and scoring to the single sub-question at
     * questionIndex. Any other value uses the whole answer and the whole-question ratio.
     */
    private String resultFrom;
    private int questionCount;
    private TextView contentText;
    private TextView levelText;
    private TextView explanationText;
    private TextView explanationTitle;
    private TextView videoExplanationText;
    private TextView answerInfoText;
    private TextView beginCheckText;
    private WebView rightAnswerWebView;
    private View rightAnswerLayout;
    private View listenLayout;
    private View listenVideoLayout;

    /**
     * This sets the grid's column count. It is also the number of students shown before the
     * checkbox expands the grid: with 6 students, 4 show until it is ticked.
     */
    private final int gridColumnCount = 4;
    private InnerGridView answerGrid;
    private CheckBox rightFlagCheckBox;
    private ImageView questionTypeIcon;
    private TextView summaryText;
    /**
     * VideoFullscreenListener hides these two while the video is fullscreen and shows them again
     * when it leaves.
     */
    View questionWithoutVideo;
    View analysisWithoutVideo;

    /**
     * This adapter is replaced on each showStudentAnswers call. RightFlagCheckedListener toggles
     * its show-all flag.
     */
    StudentAnswerAdapter answerAdapter;
    /**
     * ListenClickListener hands this to the audio player as its animation view.
     */
    ImageView voiceAnimation;
    /**
     * This list is created once in parseArguments and cleared and refilled by showStudentAnswers.
     * The same list backs the adapter and is sent to the student screens, so replacing it would
     * leave them out of step.
     */
    private List<StudentResultInfo> studentResults;
    /**
     * This player is shared with ListenClickListener, which loads the listening clip into it. It
     * is stopped on pause and page leave, and released on destroy when it reports ready.
     */
    AudioPlayer audioPlayer;
    /**
     * bindViews resets this to false. VideoFullscreenListener ignores scale changes until
     * setFullscreenAllowed(true) is called.
     */
    boolean fullscreenAllowed;
    /**
     * This holds the last fullscreen state, written by setFullscreen and by the video callback.
     * updateFullscreen compares against it.
     */
    boolean fullscreen;
    /**
     * This and the other video views stay null until setupVideo returns views in showQuestion,
     * which is why every video method checks videoView for null.
     */
    View videoContainer;
    UniversalVideoView videoView;
    private UniversalMediaController mediaController;
    private ImageView videoCover;
    ScrollView rootScroll;

    /**
     * This is stored only when the loaded question has content.
     */
    OneQuestionDetailInfo questionDetail;
    private boolean videoLoaded;
    /**
     * pauseVideo saves the playback position here when it pauses a playing video.
     */
    int videoPosition;
    /**
     * This is the portrait height of the video container, captured once on the first setup.
     * VideoFullscreenListener restores it when leaving fullscreen, so it stays 0 if the first
     * setup happens in landscape.
     */
    int videoHeight;
    /**
     * onResume checks this before attaching the prepared listener. bindViews sets it and onDestroy
     * clears it.
     */
    private boolean active;

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {
        QueryOneQuestionInput input = new QueryOneQuestionInput();
        input.action = "gettaskonequestiondetail";
        input.taskid = taskId;
        input.qid = questionId;
        input.qtype = questionType;
        // Task type 3 sends is_topic; other types leave the field at its default.
        if (3 == taskType) {
            input.is_topic = true;
        }
        // The request runs on the io scheduler and the result arrives on the main thread. The
        // subscription is cut at DESTROY, so no result reaches a destroyed fragment.
        ApiClient.getService().getOneQuestionDetail(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY))
                .subscribe(new DetailLoadAction(this));
    }

    /**
     * DetailLoadAction calls this entry point, which is package-private so the action class can
     * reach it.
     */
    void onDetailLoaded(OneQuestionDetailInfo info) {
        showQuestion(info);
    }

    private void showQuestion(OneQuestionDetailInfo info) {
        // Nothing happens unless retcode is 0 and a question object is present. A question without
        // content is treated as deleted: a toast shows and the whole page turns invisible.
        if(info.retcode==0&&info.question!=null){
            if (info.question.content != null) {
                // The listenurl field holds JSON text that ListenClickListener parses on each tap;
                // an empty value hides the listening box.
                if (TextUtils.isEmpty(info.question.listenurl)) {
                    listenLayout.setVisibility(View.GONE);
                } else {
                    listenLayout.setVisibility(View.VISIBLE);
                    listenVideoLayout.setOnClickListener(new ListenClickListener(this, info));
                    ViewGroup.LayoutParams lp = listenVideoLayout.getLayoutParams();
                    // The clip box width is the screen width divided by 1.6; for example, a 1080
                    // px screen gives 675 px.
                    lp.width = (int) (AppConfig.screenWidth / 1.6);
                    listenVideoLayout.setLayoutParams(lp);
                }
                questionDetail = info;
                // For a paper result of a non-choice question, only the element at questionIndex
                // of the answer array is kept, wrapped in a one-element array. For example, index
                // 2 of [a,b,c,d] gives [c], so the content shows only that sub-question. On a
                // parse error the content text is not set.
                if ("paper".equals(resultFrom) && !("choice".equals(questionType))) {
                    String answer = info.question.answer;
                    if (!TextUtils.isEmpty(answer)) {
                        try {
                            JSONArray jsonArray = new JSONArray(answer);
                            JSONObject JSONObjectitems = jsonArray.optJSONObject(questionIndex);
                            JSONArray array = new JSONArray();
                            array.put(JSONObjectitems);
                            CommonUtils.setFormattedText(contentText, ContentFormatter.formatContent(info.question.content, String.valueOf(array), questionIndex));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    CommonUtils.setFormattedText(contentText, ContentFormatter.formatContent(info.question.content, info.question.answer));
                }

                // 题目难度
                String[] levels = getResources().getStringArray(R.array.question_level);
                // Levels are 1-based into the question_level array: level 2 picks levels[1]. Zero,
                // negative values and values past the array end show the unknown-level text.
                int level = info.question.level;
                if (level > 0 && level - 1 < levels.length) {
                    levelText.setText(getString(R.string.teacher_question_level, levels[level - 1]));
                } else {
                    levelText.setText(R.string.teacher_unknow_level);
                }

                // 正确答案讲解
                if (TextUtils.isEmpty(info.question.explanation)) {
                    // Without an explanation, the title, the text and the video divider are all
                    // hidden.
                    explanationText.setVisibility(View.GONE);
                    explanationTitle.setVisibility(View.GONE);
                    rootView.findViewById(R.id.video_splitor).setVisibility(View.GONE);
                } else {
                    explanationText.setVisibility(View.VISIBLE);
                    explanationTitle.setVisibility(View.VISIBLE);
                    CommonUtils.setFormattedText(explanationText, info.question.explanation);
                }

                // This fills the answer summary text, the check button and the student grid from
                // the per-student summary map.
                showStudentAnswers(info.summary);

                // 找出题型对应的模板
                int questionTid = 0;
                // This looks up the answer template for this question type among the login
                // response's types. If no id matches, questionTid stays 0 and formatAnswer
                // receives 0.
                for (QestionType.Item authedType : AppConfig.getLoginResponse().question_type.data) {
                    if (questionType.equals("" + authedType.id)) {
                        questionTid = authedType.template;
                        break;
                    }
                }

                // This repeats the sub-question extraction above, now rendering the correct answer
                // into the web view together with the sub-question index.
                if ("paper".equals(resultFrom) && !("choice".equals(questionType))) {
                    String answer = info.question.answer;
                    if (!TextUtils.isEmpty(answer)) {
                        try {
                            JSONArray jsonArray = new JSONArray(answer);
                            JSONObject jsonObject = jsonArray.optJSONObject(questionIndex);
                            JSONArray array = new JSONArray();
                            array.put(jsonObject);
                            CommonUtils.loadHtmlWithMathJax(rightAnswerWebView, ContentFormatter
                                    .formatAnswer(getActivity(), String.valueOf(array), questionType, questionTid, questionIndex));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    CommonUtils.loadHtmlWithMathJax(rightAnswerWebView, ContentFormatter
                            .formatAnswer(getActivity(), info.question.answer, questionType, questionTid));
                }
                String videoUrl = info.question.videourl;
                VideoViews videoViews = CommonUtils.setupVideo(rootView, videoCallback, videoUrl);
                // A null result leaves every video field untouched and videoLoaded false.
                if (videoViews != null) {
                    videoLoaded = true;
                    videoContainer = videoViews.videoPart;
                    videoView = videoViews.videoView;
                    mediaController = videoViews.controller;
                    videoCover = videoViews.cover;

                    // The container height is captured only the first time and only in portrait,
                    // so a later landscape setup cannot overwrite the height restored after
                    // fullscreen.
                    if (videoHeight == 0 && Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                        videoHeight = videoContainer.getLayoutParams().height;
                    }
                }
                // This is reapplied after the content is filled, so the scroll view takes focus
                // before any newly loaded child.
                rootScroll.setFocusableInTouchMode(true);
                rootScroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            } else {
                ToastUtils.showToast(YjyxApplication.appContext, getString(R.string.questin_deleted));
                rootView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * The callback is created with the fragment, before any video exists. showQuestion passes it
     * to setupVideo so scale changes reach VideoFullscreenListener.
     */
    UniversalVideoView.VideoViewCallback videoCallback = new VideoFullscreenListener(this);

    /**
     * The state is recorded even when no video view exists yet, and is forwarded to the view only
     * if one does.
     */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (videoView != null) {
            videoView.setFullscreen(fullscreen);
        }
    }

    public boolean isVideoLoaded() {
        return videoLoaded;
    }

    /**
     * This opens the written-homework check screen with the whole sorted student list.
     * ShowAllClickListener passes 0 as the student id, and request code 1 is shared with
     * onItemClick.
     */
    void openStudentCheck(long studentId) {
        Intent intent = new Intent(getActivity(), TeacherCheckWritenHomeWorkActivity.class);
        intent.putExtra("operator_type", 1);
        intent.putExtra("auto_next_one", 1);
        intent.putExtra("student_list", (Serializable) studentResults);
        intent.putExtra("STUDENT_ID", studentId);
        intent.putExtra("taskid", taskId);
        intent.putExtra("qid", questionId);
        intent.putExtra("qtype", questionType);
        intent.putExtra("result_from", resultFrom);
        intent.putExtra("QUESTION_INDEX", questionIndex);
        startActivityForResult(intent, 1);
    }

    void showStudentAnswers(Map<String, Object> map) {
        // A null or empty summary shows zero students and 0% and hides the check button and the
        // correct-answer section. The grid and studentResults are left as they were.
        if (map == null || map.size() < 1) {
            answerInfoText.setText(getString(R.string.teacher_question_answer_info, 0, "0%"));
            beginCheckText.setVisibility(View.GONE);
            rightAnswerLayout.setVisibility(View.GONE);
            return;
        }
        boolean needCheck = false;
        Double totalRatio = 0D;
        List<String> ids = new ArrayList<>();
        // These are the local database rows for all summary keys. The keys are student user ids as
        // strings, matched below against the string form of each record's id.
        List<StudentInfo> userinfos = TeacherDatabase.getInstance()
                .queryStudentsByIds(new ArrayList<>(map.keySet()));

        Iterator<String> keys = map.keySet().iterator();
        boolean find;
        studentResults.clear();
        // Choice summaries map each id to a list: element 0 is the record id and element 2 is the
        // correctness flag. A correct student adds 1 to the total and shows "100%".
        if ("choice".equals(questionType)) {
            while (keys.hasNext()) {
                find = false;
                String key = keys.next();
                ArrayList<Object> vals = (ArrayList<Object>) map.get(key);
                for (StudentInfo info : userinfos) {
                    if (!key.equals("" + info.getUser_id())) {
                        continue;
                    }

                    find = true;
                    StudentResultInfo resultInfo = new StudentResultInfo();
                    resultInfo.user_id = info.getUser_id();
                    resultInfo.avatar_url = info.getAvatar_url();
                    resultInfo.realname = info.getRealname();
                    // Gson parses JSON numbers held in untyped maps and lists as Double, hence the
                    // Double casts here and below.
                    resultInfo.id = ((Double) vals.get(0)).longValue();
                    resultInfo.ratio = (boolean) vals.get(2) ? "100%" : "0%";
                    resultInfo.need_check = false;
                    totalRatio += ((boolean) vals.get(2)) ? 1D : 0;
                    studentResults.add(resultInfo);
                    break;
                }
                // Keys with no local record get no row. They are collected and fetched through
                // loadStudentInfo after the grid is built.
                if (!find) {
                    ids.add(key);
                }
            }
        } else {

            while (keys.hasNext()) {
                find = false;
                String key = keys.next();
                // Other types map each id to an object holding id, tcr, hassubjective, and
                // results: a list of per-sub-question objects that carry c and tcs.
                LinkedTreeMap vals = (LinkedTreeMap) map.get(key);
                for (StudentInfo info : userinfos) {
                    if (!key.equals("" + info.getUser_id())) {
                        continue;
                    }

                    find = true;
                    StudentResultInfo resultInfo = new StudentResultInfo();
                    resultInfo.user_id = info.getUser_id();
                    resultInfo.avatar_url = info.getAvatar_url();
                    resultInfo.realname = info.getRealname();
                    resultInfo.id = ((Double) vals.get("id")).longValue();
                    Double ratio = (Double) vals.get("tcr");
                    List<LinkedTreeMap<String, Double>> answers = (List<LinkedTreeMap<String, Double>>) vals.get("results");
                    // Paper results score only the sub-question at questionIndex: c is its ratio,
                    // and a positive tcs marks the row as needing checking. For example, c of
                    // 0.756 adds 0.756 to the total and shows "75.6%".
                    if ("paper".equals(resultFrom)) {
                        Double tempRatio = (Double) (answers.get(questionIndex)).get("c");
                        totalRatio += tempRatio;
                        resultInfo.ratio = String.format("%.1f", tempRatio * 100) + "%";
                        if ((answers.get(questionIndex)).get("tcs").longValue() > 0) {
                            needCheck = true;
                            resultInfo.need_check = true;
                        }
                    } else {
                        // Otherwise the whole-question tcr is used, and hassubjective equal to 1
                        // marks the row as needing checking.
                        totalRatio += ratio;
                        resultInfo.ratio = String.format("%.1f", ratio * 100) + "%";
                        resultInfo.need_check = (int) ((double) vals.get("hassubjective")) == 1;
                        if (resultInfo.need_check) {
                            needCheck = true;
                        }
                    }
                    studentResults.add(resultInfo);
                    break;
                }
                if (!find) {
                    ids.add(key);
                }
            }
        }

        // Rows are sorted through RatioComparator, which parses the percent strings built above.
        Collections.sort(studentResults, new RatioComparator(this));
        // The average divides the summed ratios by the map size, which includes keys without a
        // local record. For example, 2 correct choice answers out of 3 keys gives 66.66…, passed
        // to formatPercent as text.
        answerInfoText.setText(getString(R.string.teacher_question_answer_info, map.size(),
                CommonUtils.formatPercent("" + (totalRatio / map.size()) * 100)));
        // The check button appears only if at least one row needs checking.
        beginCheckText.setVisibility(needCheck ? View.VISIBLE : View.GONE);
        beginCheckText.setOnClickListener(new ShowAllClickListener(FlipQuestionFragment.this));

        // Each call builds a new adapter over the same studentResults list, and it starts
        // collapsed.
        answerAdapter = new StudentAnswerAdapter(getActivity(), studentResults);
        answerGrid.setAdapter(answerAdapter);
        answerGrid.setOnItemClickListener(FlipQuestionFragment.this);

        // The expand checkbox appears only with more summary entries than grid columns; with 4
        // columns that means 5 or more.
        rightFlagCheckBox.setVisibility(map.size() > gridColumnCount ? View.VISIBLE : View.GONE);
        if (map.size() > gridColumnCount) {
            rightFlagCheckBox.setOnCheckedChangeListener(new RightFlagCheckedListener(this));
        }

        if (ids.size() > 0) {
            loadStudentInfo(ids);
        }
    }

    /**
     * This requests the listed ids from the server, and StudentListSubscriber receives the reply
     * on the main thread. Unlike loadData, this subscription is not bound to the fragment
     * lifecycle.
     */
    private void loadStudentInfo(List<String> ids) {
        QueryStudentsInput input = new QueryStudentsInput();
        input.ids = ids;
        ApiClient.getService().getSomeStudents(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StudentListSubscriber(this));
    }

    /**
     * This grid adapter works over the fragment's result list. Collapsed, it reports at most
     * gridColumnCount items; expanded, it reports all of them.
     */
    class StudentAnswerAdapter extends BaseAdapter {
        private Context context;
        private List<StudentResultInfo> items;
        private boolean showAllItems;

        public StudentAnswerAdapter(Context context, List<StudentResultInfo> items) {
            this.context = context;
            this.items = items;
        }

        public void setShowAll(boolean showAll) {
            this.showAllItems = showAll;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // With 6 items it reports 6 when expanded and 4 when collapsed; with 3 items it
            // reports 3 either way.
            if (showAllItems) {
                return items == null ? 0 : items.size();
            } else {
                return items == null ? 0 : (items.size() > gridColumnCount ? gridColumnCount : items.size());
            }
        }

        @Override
        public Object getItem(int position) {
            // On a null or empty list it returns a placeholder object instead of a row.
            return items != null && items.size() >= 1 ? items.get(position) : new HomeworkTaskDetail.StudentInfo();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            // The usual view recycling applies: a new row is inflated and its child views are
            // cached in a ViewHolder tag, which recycled rows reuse.
            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.teacher_item_image_text_vertical, null);
                holder = new ViewHolder();

                holder.avatar = (SimpleDraweeView) v.findViewById(R.id.favicon);
                holder.nameText = (TextView) v.findViewById(R.id.name);
                holder.needCheckText = (TextView) v.findViewById(R.id.need_check);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            StudentResultInfo info = items.get(position);
            if (info != null) {
                String avatar = info.avatar_url;
                if (!TextUtils.isEmpty(avatar)) {
                    holder.avatar.setImageURI(Uri.parse(avatar));
                } else {
                    holder.avatar.setImageURI(Uri.parse("res://"
                            + context.getPackageName() + "/2130838096"));
                }
                // Names longer than three characters are cut to their first three. For example, a
                // five-character name shows its first three, then "|75.0%".
                if (info.realname.length() > 3) {
                    holder.nameText.setText(info.realname.substring(0, 3) + "|" + info.ratio);
                } else {
                    holder.nameText.setText(info.realname + "|" + info.ratio);
                }
                holder.needCheckText.setVisibility(info.need_check ? View.VISIBLE : View.GONE);
            }

            return v;
        }

        private class ViewHolder {
            public SimpleDraweeView avatar;
            public TextView nameText;
            public TextView needCheckText;
        }
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        // This reads every key from the given bundle, then creates the result list and audio
        // player. Later methods use both without null checks, so this must run before showQuestion
        // or onPause.
        taskId = savedInstanceState.getLong("taskid");
        questionId = savedInstanceState.getLong("qid");
        questionType = savedInstanceState.getString("qtype");
        questionIndex = savedInstanceState.getInt("QUESTION_INDEX");
        questionCount = savedInstanceState.getInt("QUESTION_COUNT");
        taskType = savedInstanceState.getInt("TASK_TYPE");
        resultFrom = savedInstanceState.getString("result_from");
        subjectCount = savedInstanceState.getInt("subjectcount");

        studentResults = new ArrayList<>();
        audioPlayer = new AudioPlayer();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_flip_question;
    }

    @Override
    public void bindViews() {
        // This looks up the views from rootView, hides the listening clip's delete and time views,
        // and resets the focus, fullscreen and video flags.
        rootScroll = (ScrollView) rootView.findViewById(R.id.root_scrollview);
        questionWithoutVideo = rootView.findViewById(R.id.question_without_video);
        contentText = (TextView) rootView.findViewById(R.id.question_content);
        levelText = (TextView) rootView.findViewById(R.id.question_level);
        explanationText = (TextView) rootView.findViewById(R.id.question_explanation);
        explanationTitle = (TextView) rootView.findViewById(R.id.question_explanation_textview);
        videoExplanationText = (TextView) rootView.findViewById(R.id.question_video_explanation_textview);
        answerInfoText = (TextView) rootView.findViewById(R.id.question_answer_info);
        beginCheckText = (TextView) rootView.findViewById(R.id.begin_check_tv);
        rightAnswerWebView = (WebView) rootView.findViewById(R.id.question_right_answer);
        rightAnswerLayout = rootView.findViewById(R.id.question_right_answer_view);
        rightFlagCheckBox = (CheckBox) rootView.findViewById(R.id.question_answer_right_flag);
        answerGrid = (InnerGridView) rootView.findViewById(R.id.question_answer_right_grid);
        questionTypeIcon = (ImageView) rootView.findViewById(R.id.iv_icon_question_type);
        summaryText = (TextView) rootView.findViewById(R.id.tv_question_summary);
        analysisWithoutVideo = rootView.findViewById(R.id.analysis_without_video);
        listenLayout = rootView.findViewById(R.id.ll_listen);
        listenVideoLayout = rootView.findViewById(R.id.rl_video);
        rootView.findViewById(R.id.iv_delete_video).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_time).setVisibility(View.GONE);
        voiceAnimation = (ImageView) rootView.findViewById(R.id.voice_ani);
        answerGrid.setNumColumns(gridColumnCount);
        // Each column takes a quarter of the screen width; a 1080 px screen gives 270 px columns.
        answerGrid.setColumnWidth(AppConfig.screenWidth / gridColumnCount);
        active = true;
        rootScroll.setFocusableInTouchMode(true);
        rootScroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        fullscreenAllowed = false;
        videoLoaded = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped row comes from the adapter, whose positions follow the sorted studentResults
        // order. The single-student screen receives the same list and keys as the check screen,
        // plus the title, count and subject count.
        StudentResultInfo info = (StudentResultInfo) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), OneStudentQuestionActivity.class);
        intent.putExtra("taskid", taskId);
        intent.putExtra("qtype", questionType);
        intent.putExtra("qid", questionId);
        intent.putExtra("STUDENT_ID", info.user_id);
        intent.putExtra("title", info.realname);
        intent.putExtra("QUESTION_INDEX", questionIndex);
        intent.putExtra("QUESTION_COUNT", questionCount);
        intent.putExtra("student_list", (Serializable) studentResults);
        intent.putExtra("result_from", resultFrom);
        intent.putExtra("subjectcount", subjectCount);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The prepared listener is attached only once a video view exists, and it is attached
        // again on every resume.
        if (videoView != null && active) {
            videoView.setOnPreparedListener(new MediaPlayerPreparedListener(this));
        }

    }

    @Override
    public void onPause() {
        active = true;
        // The video is paused with its position saved, and any loaded audio is stopped, before the
        // superclass pause runs.
        pauseVideo();
        if (audioPlayer.isReady()) {
            audioPlayer.stop();
        }
        super.onPause();
    }


    @Override
    public void onDestroy() {
        active = false;
        // The player is stopped, reset and released only when it reports ready.
        if (audioPlayer.isReady()) {
            audioPlayer.stop();
            audioPlayer.reset();
            audioPlayer.release();
        }
        super.onDestroy();
    }

    public void pauseVideo() {
        // Only a playing video is paused; its current position is saved into videoPosition first.
        if (videoView != null && videoView.isPlaying()) {
            videoPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public void updateFullscreen(boolean fullscreen) {
        // Unlike setFullscreen, this does not store the new state. It only forwards the request
        // when it differs from the last recorded one.
        if (this.fullscreen != fullscreen && videoView != null) {
            videoView.setFullscreen(fullscreen);
        }
    }

    public void enableAutoRotation() {
        if (videoView != null) {
            videoView.setAutoRotation(true);
        }
    }

    public void disableAutoRotation() {
        if (videoView != null) {
            videoView.setAutoRotation(false);
        }
    }

    /**
     * The pager moves away from this page: its video and audio stop.
     */
    public void onPageLeave() {
        pauseVideo();
        if (audioPlayer.isReady()) {
            audioPlayer.stop();
        }
    }

    /**
     * Only the selected page may turn its video with the device.
     */
    public void setPageSelected(boolean selected) {
        // The selected page turns auto-rotation on and every other page turns it off; dragging
        // turns it off and showing a page turns it on.
        if (selected) {
            enableAutoRotation();
        } else {
            disableAutoRotation();
        }
    }

    public void onPageDragging() {
        disableAutoRotation();
    }

    public void onPageShow() {
        enableAutoRotation();
    }

    public void setFullscreenAllowed(boolean fullscreenAllowed) {
        // VideoFullscreenListener reads this on each scale change.
        this.fullscreenAllowed = fullscreenAllowed;
    }
}
