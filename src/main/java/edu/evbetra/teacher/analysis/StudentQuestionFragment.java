/*
 * Shows one student's result on one question: the question text, the difficulty level, the
 * explanation, optional listening and video parts, and one row per sub-question answer, each with
 * a grid of process images. parseArguments reads the bundle into fields, and bindViews looks up
 * the views and writes the type icon and position summary. loadData requests the question; its
 * success callback calls renderQuestion, which fills the views and calls loadAnswers to build
 * AnswerResultAdapter, and each answer row gets its own ProcessAdapter. When resultFrom is "paper"
 * and the type is not "choice", only the sub-question at questionIndex is shown. The video seek
 * position is kept across pauses and saved state.
 */
package edu.evbetra.teacher.analysis;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import edu.evbetra.library.log.Logger;
import edu.evbetra.library.model.PicAndVoiceItem;
import edu.evbetra.library.model.QuestionAnswer;
import edu.evbetra.library.model.SubQuestionResult;
import edu.evbetra.library.util.AudioPlayer;
import edu.evbetra.library.util.ContentFormatter;
import edu.evbetra.library.view.InnerListView;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.YjyxApplication;
import edu.evbetra.teacher.model.OneQuestionDetailInfo;
import edu.evbetra.teacher.model.OneStudentOneQuestionInfo;
import edu.evbetra.teacher.model.QueryOneStudentQuesInput;
import edu.evbetra.teacher.model.StudentResultInfo;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.util.EmptyVideoListener;
import edu.evbetra.teacher.util.RequestSubscriber;
import edu.evbetra.teacher.util.VideoViews;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 学生做题结果
 */

public class StudentQuestionFragment extends BaseFragment {

    /**
     * The identifiers read in parseArguments are copied into the question request and into the
     * QuestionParams passed to every process grid.
     */
    private long taskId;
    private String questionType;
    private long questionId;
    private long studentId;
    /**
     * questionCount is the total shown in the header. The shown position is subjectCount + 1 in
     * paper mode and questionIndex + 1 otherwise, and in paper mode questionIndex also picks the
     * sub-question.
     */
    private int questionCount;
    private int questionIndex;
    private int subjectCount;
    List<StudentResultInfo> studentList;
    private String title;
    private TextView questionContentText;
    ScrollView rootScrollView;
    private TextView levelText;
    private TextView explanationText;
    private ImageView questionTypeIcon;
    private TextView summaryText;
    private InnerListView answerListView;
    private TextView explanationTitleText;
    private TextView videoExplanationText;

    private View listenLayout;
    private View videoLayout;

    private AnswerResultAdapter resultAdapter;
    /**
     * This list is created empty in parseArguments. loadAnswers either refills it with one entry
     * in paper mode or replaces it with the whole parsed list.
     */
    private List<SubQuestionResult> subQuestionResults;

    View questionWithoutVideo;
    View analysisWithoutVideo;

    //video
    UniversalVideoView videoView;
    private ImageView videoThumbIcon;
    private UniversalMediaController mediaController;
    View videoContainer;
    /**
     * The container height is captured once, in portrait, when a video is first set up; 0 means it
     * has not been captured yet.
     */
    int videoHeight;
    /**
     * Written in onPause while the video plays, and carried through saveState and restoreState.
     */
    int seekPosition;

    //play/pause
    ImageView voiceAnimIcon;
    /**
     * Created in parseArguments, stopped on each pause, and stopped, reset and released in
     * onDestroy, in each case only when isReady is true.
     */
    AudioPlayer mediaPlayer;
    /**
     * JSON text of the summary's wkps value, set in renderQuestion; a missing or empty value
     * becomes "[]".
     */
    String wkpsJson;
    /**
     * The column count of every process-image grid made in AnswerResultAdapter.getView.
     */
    private final int spanCount = 5;
    private List<QestionType.Item> questionTypes;
    /**
     * The value "paper" switches the non-choice question text, the answer list and the grid index
     * to the single sub-question at questionIndex.
     */
    String resultFrom;
    boolean flagFrom = false;

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadData() {
        // The request is built from the four identifiers that parseArguments stored.
        QueryOneStudentQuesInput request = new QueryOneStudentQuesInput();
        request.qtype = questionType;
        request.qid = questionId;
        request.suid = studentId;
        request.taskid = taskId;
        // Errors go to ErrorLogCallback, which only prints them, and a successful reply goes to
        // QuestionInfoCallback, which calls renderQuestion.
        RequestSubscriber subscriber = new RequestSubscriber.Builder<OneStudentOneQuestionInfo>(getActivity())
                .setErrorListener(new ErrorLogCallback(this))
                .setSuccessListener(new QuestionInfoCallback(this))
                .build();
        // The call runs on the io scheduler and delivers on the main thread, so renderQuestion can
        // touch views. bindUntilEvent(DESTROY) ends the subscription when the fragment is
        // destroyed.
        ApiClient.getService().getOneStudentOneQuestion(request.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(subscriber);
    }

    /**
     * Fills the views in a fixed order: listening part, question text, level, wkps JSON, answer
     * list, explanation, then video. It needs the view fields from bindViews, and a summary whose
     * shape matches questionType.
     */
    void renderQuestion(OneStudentOneQuestionInfo resultInfo) {
        OneQuestionDetailInfo.QuestionInfo questionInfo = resultInfo.question;
        Gson gson = new Gson();
        // With no listen URL the listening row is hidden. Otherwise clicks on videoLayout go to
        // StudentQuestionListenClickListener with this reply, and the row is sized to the screen
        // width divided by 1.6 (e.g. 1080 px gives 675).
        if (TextUtils.isEmpty(questionInfo.listenurl)) {
            listenLayout.setVisibility(View.GONE);
        } else {
            listenLayout.setVisibility(View.VISIBLE);
            videoLayout.setOnClickListener(new StudentQuestionListenClickListener(this, resultInfo));
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = (int) (AppConfig.screenWidth / 1.6);
            videoLayout.setLayoutParams(layoutParams);
        }

        final StringBuilder builder = new StringBuilder(resultInfo.question.content);
        List<QuestionAnswer> answers;
        if (!"choice".equals(questionType)) {
            String answerJson = resultInfo.question.answer;
            final Type listFile = new AnswerListTypeToken(this).getType();
            answers = gson.fromJson(answerJson, listFile);
            if (answers != null) {
                for (int i = 0; i < answers.size(); i++) {
                    QuestionAnswer answer = answers.get(i);
                    if (!TextUtils.isEmpty(answer.subcontent.title)) {
                        builder.append("<br>").append("(").append(i + 1).append(")").append(answer.subcontent.title);
                    }
                }
            }
        }
        // In paper mode for non-choice types the answer JSON is an array. Only the object at
        // questionIndex is wrapped in a new one-element array and formatted with that index.
        // Malformed JSON is printed, and the text view is left unchanged.
        if ("paper".equals(resultFrom) && !"choice".equals(questionType)) {
            String answer = resultInfo.question.answer;
            if (!TextUtils.isEmpty(answer)) {
                try {
                    JSONObject contentObject = new JSONArray(answer).optJSONObject(questionIndex);
                    JSONArray contentArray = new JSONArray();
                    contentArray.put(contentObject);
                    CommonUtils.setFormattedText(questionContentText, ContentFormatter.formatContent(resultInfo.question.content, String.valueOf(contentArray), questionIndex));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Every other case formats the full content with the full answer JSON.
            CommonUtils.setFormattedText(questionContentText, ContentFormatter.formatContent(resultInfo.question.content, resultInfo.question.answer));
        }


        // Levels are one-based: a level of 3 with five names passes both checks and shows
        // level[2]. Zero, negative values and values past the array, such as 6 with five names,
        // show the unknown-level text.
        String[] level = getResources().getStringArray(R.array.question_level);
        int levelId = questionInfo.level;
        if (levelId > 0 && levelId - 1 < level.length) {
            levelText.setText(getString(R.string.teacher_question_level, level[--levelId]));
        } else {
            levelText.setText(R.string.teacher_unknow_level);
        }
        // The summary has a different shape per type. For non-choice questions it is a map holding
        // wkps; for choice questions it is a list whose fifth element is such a map. The casts and
        // get(4) assume that shape.
        if (!"choice".equals(questionType)) {
            wkpsJson = gson.toJson(((LinkedTreeMap) resultInfo.summary).get("wkps"));
        } else {
            wkpsJson = gson.toJson(((LinkedTreeMap) ((List) resultInfo.summary).get(4)).get("wkps"));
        }
        // Gson writes "null" for a missing wkps key, so that text and an empty result are both
        // turned into an empty JSON array.
        if(TextUtils.isEmpty(wkpsJson) || "null".equals(wkpsJson)){
            wkpsJson = "[]";
        }


        // Passes the raw answer JSON and the summary; in paper mode loadAnswers itself narrows
        // them to questionIndex.
        loadAnswers(getActivity(), resultInfo.question.answer, resultInfo.summary);

        // With no explanation, its title, its text and the video_splitor divider are hidden.
        if (TextUtils.isEmpty(questionInfo.explanation)) {
            explanationText.setVisibility(View.GONE);
            explanationTitleText.setVisibility(View.GONE);
            rootView.findViewById(R.id.video_splitor).setVisibility(View.GONE);
        } else {
            explanationText.setVisibility(View.VISIBLE);
            explanationTitleText.setVisibility(View.VISIBLE);
            CommonUtils.setFormattedText(explanationText, questionInfo.explanation);
        }

        //当前视频地址
        String videoUrl = questionInfo.videourl;
        // The video fields and the container height are set only when setupVideo returns views.
        // onResume and setFullscreen skip the player while videoView is still null.
        VideoViews videoViews = CommonUtils.setupVideo(rootView, callback, videoUrl);
        if (videoViews != null) {
            videoContainer = videoViews.videoPart;
            videoView = videoViews.videoView;
            mediaController = videoViews.controller;
            videoThumbIcon = videoViews.cover;
            // The height is captured only once and only in portrait, so a first render in
            // landscape leaves videoHeight at 0.
            if (videoHeight == 0) {
                if (Configuration.ORIENTATION_PORTRAIT == getActivity().getResources().getConfiguration().orientation) {
                    videoHeight = videoContainer.getLayoutParams().height;
                }
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_one_student_question;
    }

    @Override
    public void bindViews() {
        // Looks up every view field used later and writes the header from questionType, resultFrom
        // and the counts, so those fields must already hold the arguments. The delete and time
        // views of the shared video layout are always hidden.
        rootScrollView = (ScrollView) rootView.findViewById(R.id.root_scrollview);
        questionContentText = (TextView) rootView.findViewById(R.id.question_content);
        levelText = (TextView) rootView.findViewById(R.id.question_level);
        explanationText = (TextView) rootView.findViewById(R.id.question_explanation);
        explanationTitleText = (TextView) rootView.findViewById(R.id.question_explanation_textview);
        answerListView = (InnerListView) rootView.findViewById(R.id.student_answer_result_list);
        questionTypeIcon = (ImageView) rootView.findViewById(R.id.iv_icon_question_type);
        summaryText = (TextView) rootView.findViewById(R.id.tv_question_summary);
        questionWithoutVideo = rootView.findViewById(R.id.question_without_video);
        analysisWithoutVideo = rootView.findViewById(R.id.analysis_without_video);
        videoExplanationText = (TextView) rootView.findViewById(R.id.question_video_explanation_textview);
        listenLayout = rootView.findViewById(R.id.ll_listen);
        videoLayout = rootView.findViewById(R.id.rl_video);
        rootView.findViewById(R.id.iv_delete_video).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_time).setVisibility(View.GONE);
        voiceAnimIcon = (ImageView) rootView.findViewById(R.id.voice_ani);
        // The header shows subjectCount + 1 in paper mode and questionIndex + 1 otherwise, out of
        // questionCount. For example, questionIndex 0 of 10 shows 1 and 10.
        if ("choice".equals(questionType)) {
            questionTypeIcon.setImageResource(R.drawable.ic_chose_question);
            if ("paper".equals(resultFrom)) {
                summaryText.setText(
                        YjyxApplication.appContext.getString(R.string.correct_chosing_question,
                                subjectCount + 1, questionCount));
            } else {
                summaryText.setText(
                        YjyxApplication.appContext.getString(
                                R.string.correct_chosing_question, questionIndex + 1, questionCount));
            }

        } else {
            questionTypeIcon.setImageResource(R.drawable.ic_solving_question);
            // Non-choice types show their type name from the login response's question types, or
            // the raw type id when no name is found.
            String qeTypeName = getQuestionTypeName(this.questionType, this.questionTypes);
            if ("paper".equals(resultFrom)) {
                summaryText.setText(
                        YjyxApplication.appContext.getString(R.string.correct_other_question, qeTypeName, subjectCount + 1, questionCount));
            } else {
                summaryText.setText(
                        YjyxApplication.appContext.getString(R.string.correct_other_question, qeTypeName, questionIndex + 1, questionCount));
            }
        }
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // Missing numeric keys default to 0. This method also creates the empty sub-result list
        // and the audio player, and copies the question types from the login response.
        taskId = bundle.getLong("taskid", 0);
        questionType = bundle.getString("qtype");
        questionId = bundle.getLong("qid", 0);
        studentId = bundle.getLong("STUDENT_ID", 0);
        questionCount = bundle.getInt("QUESTION_COUNT", 0);
        questionIndex = bundle.getInt("QUESTION_INDEX", 0);
        title = bundle.getString("title");
        flagFrom = bundle.getBoolean("isFlagFrom");
        resultFrom = bundle.getString("result_from");
        subjectCount = bundle.getInt("subjectcount");
        subQuestionResults = new ArrayList<>();
        // Unchecked cast: the bundle entry must be a serialized list of StudentResultInfo.
        studentList = (List<StudentResultInfo>) bundle.getSerializable("student_list");
        mediaPlayer = new AudioPlayer();
        questionTypes = AppConfig.getLoginResponse().question_type.data;
    }


    @Override
    public void saveState(Bundle savedInstanceState) {
        // Only seekPosition is saved; it holds the position recorded at the last pause while the
        // video was playing.
        savedInstanceState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
    }

    @Override
    public void onPause() {
        // The position is recorded only while the video plays, so a video that is already paused
        // keeps its older seekPosition.
        if (null != videoView && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            Logger.logInfo(seekPosition);
            videoView.pause();
        }
        // The audio player is stopped on every pause but released only in onDestroy.
        if (mediaPlayer.isReady()) {
            mediaPlayer.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer.isReady()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The prepared listener is attached again on each resume, but only once renderQuestion has
        // set videoView; before the first reply nothing is attached.
        if (videoView != null) {
            videoView.setOnPreparedListener(new AudioPreparedListener(this));
        }
    }

    /**
     * Does nothing until renderQuestion has set up a video view.
     */
    public void setFullscreen(boolean fullscreen) {
        if (videoView != null) {
            videoView.setFullscreen(fullscreen);
        }
    }


    /**
     * Passed to CommonUtils.setupVideo each time renderQuestion runs.
     */
    EmptyVideoListener callback = new LayoutToggleCallback(this);

    //ontypeid to typename
    private String getQuestionTypeName(String typeId, List<QestionType.Item> questionTypes) {
        if (questionTypes != null) {
            for (QestionType.Item item : questionTypes) {
                if (typeId.equals(String.valueOf(item.id))) {
                    typeId = item.name;
                }
            }
        }
        return typeId;
    }


    /**
     * Finds the template number of the current type by scanning the login response's question
     * types. It then parses the answer JSON and the summary into per-sub-question results, and
     * puts a new AnswerResultAdapter on the answer list.
     */
    private void loadAnswers(Context context, String answer, Object summary) {
        List<QestionType.Item> questionTypes = AppConfig.getLoginResponse().question_type.data;
        Iterator<QestionType.Item> iterator = questionTypes.iterator();
        // 当前题型的模板，未找到时为0
        int template;
        while (true) {
            if (!iterator.hasNext()) {
                template = 0;
                break;
            }
            QestionType.Item item = iterator.next();
            if (questionType.equals("" + item.id)) {
                template = item.template;
                break;
            }
        }

        // Paper mode keeps only the result at questionIndex in the existing list. The parsed list
        // must have more than questionIndex entries, or get throws IndexOutOfBoundsException.
        if ("paper".equals(resultFrom) && !"choice".equals(questionType)) {
            subQuestionResults.clear();
            List<SubQuestionResult> subQuestionResultList = ContentFormatter.parseSubQuestionResults(context, answer, summary, questionType, template);
            subQuestionResults.add(subQuestionResultList.get(questionIndex));
        } else {
            // In every other case the field is replaced by the parsed list itself, which the new
            // adapter then holds.
            subQuestionResults = ContentFormatter.parseSubQuestionResults(context, answer, summary, questionType, template);
        }
        // The identifiers are bundled once here and passed unchanged to every ProcessAdapter the
        // rows create.
        QuestionParams params = new QuestionParams();
        params.questionId = this.questionId;
        params.studentId = this.studentId;
        params.taskId = this.taskId;
        params.questionType = this.questionType;
        resultAdapter = new AnswerResultAdapter(subQuestionResults, params, summary);
        answerListView.setAdapter(resultAdapter);
    }

    /**
     * A plain holder whose private constructor leaves creation to code inside this fragment.
     */
    class QuestionParams {
        public long questionId;
        public long studentId;
        public long taskId;
        public String questionType;

        private QuestionParams() {
        }
    }


    /**
     * Makes one row per sub-question result: a WebView with the answer, sized by the result's row
     * count, above a grid of process images. A null results list counts as empty.
     */
    private class AnswerResultAdapter extends BaseAdapter {
        private List<SubQuestionResult> results;
        private QuestionParams params;
        private Object summary;

        public AnswerResultAdapter(List<SubQuestionResult> results, QuestionParams params, Object summary) {
            this.results = results;
            this.params = params;
            this.summary = summary;
        }

        @Override
        public int getCount() {
            return results == null ? 0 : results.size();
        }

        @Override
        public Object getItem(int i) {
            return results.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            AnswerItemHolder holder = null;
            // Rows are recycled through a tag holder, so each bind sets the WebView size, content
            // and grid again.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_anser_result, null);
                holder = new AnswerItemHolder();
                holder.answerWebView = (WebView) convertView.findViewById(R.id.student_answer);
                holder.processList = (RecyclerView) convertView.findViewById(R.id.rv_process);
                convertView.setTag(holder);
            } else {
                holder = (AnswerItemHolder) convertView.getTag();
            }
            SubQuestionResult result = results.get(i);
            // A null entry leaves the row's views as they were.
            if (result != null) {
                DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                // The height is density × (row_num × dimen_dp_12 in pixels) × 320 / densityDpi.
                // With density 2, densityDpi 320, a 24 px dimension and 3 rows, that is 2 × 72 ×
                // 320 / 320 = 144 px.
                int answerHeight = (int) (displayMetrics.density * (result.row_num * 
                        parent.getResources().getDimension(R.dimen.dimen_dp_12)) * 320 / displayMetrics.densityDpi);
                holder.answerWebView.setLayoutParams(
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, answerHeight));
                CommonUtils.loadHtmlWithMathJax(holder.answerWebView, result.q_result);
                // A new grid manager and a new ProcessAdapter are made on every bind, so a
                // recycled row never keeps another result's items.
                holder.processList.setLayoutManager(new GridLayoutManager(parent.getContext(), spanCount));
                // Outside paper mode the row position is passed as the index. In paper mode the
                // single row stands for sub-question questionIndex, so that index is passed
                // instead.
                if (!"paper".equals(resultFrom)) {
                    holder.processList.setAdapter(new ProcessAdapter(result, params, i, summary));
                } else {
                    holder.processList.setAdapter(new ProcessAdapter(result, params, questionIndex, summary));
                }
            }
            return convertView;
        }

        private class AnswerItemHolder {
            public WebView answerWebView;
            public RecyclerView processList;
        }
    }

    /**
     * Grid adapter over one sub-question's process items, each an image with a count of teacher
     * voice notes. The constructor copies the items and also keeps the result's q_type,
     * right-answer flag, tcs, ratio and the given index, along with the params and summary.
     */
    public class ProcessAdapter extends RecyclerView.Adapter {
        final StudentQuestionFragment fragment = StudentQuestionFragment.this;

        List<PicAndVoiceItem> items = new ArrayList<PicAndVoiceItem>();
        QuestionParams params;
        int questionType;
        boolean hasRightAnswer;
        int totalCount;
        int hasTeacherModify;
        double ratio;
        int index;
        Object summary;

        public ProcessAdapter(SubQuestionResult result, QuestionParams params, int index, Object summary) {
            this.summary = summary;
            items.clear();
            // A null q_process leaves the grid empty.
            if (result.q_process != null) {
                items.addAll(result.q_process);
            }
            questionType = result.q_type;
            hasRightAnswer = result.has_riht_answer;
            totalCount = result.tcs;
            ratio = result.ratio;
            this.index = index;
            // hasTeacherModify becomes 1 at the first item with hasteachermodify 1; otherwise it
            // stays at its default of 0.
            for (PicAndVoiceItem item : items) {
                if (item.hasteachermodify == 1) {
                    hasTeacherModify = 1;// 1:订正过,0:未订正
                    break;
                }
            }
            this.params = params;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createProcessHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createProcessHolder is the only source of holders for this
            // adapter.
            bindProcessHolder((ProcessViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ProcessViewHolder createProcessHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.teacher_item_question_process_lit, null);
            return new ProcessViewHolder(view);
        }

        public void bindProcessHolder(final ProcessViewHolder holder, final int position) {
            PicAndVoiceItem item = items.get(position);
            // Only image strings starting with "http" (https included) are loaded and made
            // clickable. Any other value clears both the image and the click listener, so a
            // recycled cell shows nothing stale.
            if (!TextUtils.isEmpty(item.img) && item.img.startsWith("http")) {
                holder.image.setImageURI(Uri.parse(item.img));
                holder.image.setOnClickListener(new QuestionOpenClickListener(this, position));
            } else {
                holder.image.setImageURI((Uri) null);
                holder.image.setOnClickListener(null);
            }
            // The badge shows the number of teacher voice notes; it is hidden when that list is
            // null or empty.
            if (item.teachervoice != null) {
                holder.voiceView.setVisibility(item.teachervoice.size() > 0 ? View.VISIBLE : View.GONE);
                holder.voiceCount.setText(String.valueOf(item.teachervoice.size()));
            } else {
                holder.voiceView.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Holds the image, voice badge and count views of one grid cell, found once per inflated cell.
     */
    public class ProcessViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public TextView voiceCount;
        public View voiceView;

        public ProcessViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.process_img);
            voiceCount = (TextView) itemView.findViewById(R.id.voice_count);
            voiceView = itemView.findViewById(R.id.process_voice_view);
        }
    }
}
