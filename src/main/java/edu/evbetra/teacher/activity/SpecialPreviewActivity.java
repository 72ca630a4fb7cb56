/*
 * Shows a teacher the questions picked for a lesson topic, under a header holding the stored topic
 * video and knowledge point. The teacher can mark which answer parts need worked process, reorder
 * or delete questions, and then publish. Questions come from TeacherDatabase's preview table
 * through loadQuestions, which keeps lesson-task items and orders them with choice questions
 * first, then by the login response's question type list. QuestionAdapter owns the displayed list,
 * normalizes each question's requireprocess string when built, and saves reorders, deletions and
 * select-all changes back to TeacherDatabase. Publishing re-reads the table and passes
 * buildPreviewJson's grouped JSON plus topicId to TeacherConfirmPublishActivity.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import edu.evbetra.library.model.QuestionAnswer;
import edu.evbetra.library.util.AudioPlayer;
import edu.evbetra.library.util.ContentFormatter;
import edu.evbetra.library.view.InnerGridView;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.util.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on the publish button and on the header's delete and add-question controls all go to
 * onClick here.
 */
public class SpecialPreviewActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private Button publishButton;
    private View headerView;
    QuestionAdapter adapter;
    private TextView knowContentView;//专辑中得知识点
    private TextView videoNameView;//专辑文件名
    private TextView watchCountView;//所有班级观看次数
    private LinearLayout videoLayout;//专辑视频layout
    private LinearLayout knowLayout;//专辑知识点layout
    private LinearLayout addSubjectLayout;//专辑添加题目
    private ImageView deleteVideoButton;
    private ImageView deleteKnowButton;
    /**
     * addTaskCheckBox is inside the list header, so it is only non-null after initHeaderViews has
     * run from initViews.
     */
    CheckBox addTaskCheckBox;

    /**
     * Lesson questions in display order. loadQuestions replaces this list on restart and on
     * publish, while QuestionAdapter keeps its own list reference.
     */
    private List<QuestionDetailInfo> questions;
    /**
     * Read from the "topicid" extra and passed on to the question-selection and publish screens;
     * -1 when the extra is absent.
     */
    private long topicId;
    private String title;
    /**
     * One player for the whole activity. onPause stops it and onDestroy releases it, each only
     * when isReady reports true.
     */
    AudioPlayer player;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_preview;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        topicId = intent.getLongExtra("topicid", -1);
        title = intent.getStringExtra("title");
        questions = new ArrayList<>();
        questions = loadQuestions();
        player = new AudioPlayer();
    }


    /**
     * Builds the ordered list from the preview table and keeps only questions with taskTypeLesson
     * 1. Questions typed "choice" come first. Then, for each entry of the login response's
     * question type list in that list's order, come the questions whose type equals the entry's id
     * as text. Database order is kept within one type, and a question matching neither "choice"
     * nor any listed id is left out. Example: types [choice-named entry, 4, 2] with questions of
     * types "2", "choice", "4" give the order choice, 4, 2.
     */
    private List<QuestionDetailInfo> loadQuestions() {
        List<QuestionDetailInfo> tmpQuestions = TeacherDatabase.getInstance().getPreviewQuestions();
        List<QuestionDetailInfo> sortedQuestions = new ArrayList<>();
        //选择题排在前面
        for (QuestionDetailInfo questionDetailInfo : tmpQuestions) {
            if ("choice".equals(questionDetailInfo.type) && questionDetailInfo.taskTypeLesson == 1) {
                sortedQuestions.add(questionDetailInfo);
            }
        }
        //其余题型排在后面
        List<QestionType.Item> typeData = AppConfig.getLoginResponse().question_type.data;
        for (int i = 0; i < typeData.size(); i++) {
            QestionType.Item item = typeData.get(i);
            // The type entry named like the choice question string is skipped, because choice
            // questions were already added under the literal type "choice".
            if (item.name.equals(getString(R.string.choice_question))) {
                continue;
            }
            for (QuestionDetailInfo questionDetailInfo : tmpQuestions) {
                if (questionDetailInfo.type.equals("" + item.id) && questionDetailInfo.taskTypeLesson == 1) {
                    sortedQuestions.add(questionDetailInfo);
                }
            }
        }
        return sortedQuestions;
    }


    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new FinishClickListener(this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(title);
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.lv_special_preview);
        publishButton = (Button) findViewById(R.id.button_publish_homework);
        publishButton.setOnClickListener(this);

        // The header is added before setAdapter, which older Android versions require for header
        // views.
        headerView = LayoutInflater.from(this).inflate(R.layout.head_special_video, null);
        listView.addHeaderView(headerView);
        initHeaderViews();
        // Like the other header controls, this layout is looked up inside headerView, not the
        // activity layout.
        addSubjectLayout = (LinearLayout) headerView.findViewById(R.id.ll_add_subject);
        addSubjectLayout.setOnClickListener(this);

        // The adapter receives the same list object as the questions field and rewrites each
        // question's requireprocess in its constructor.
        adapter = new QuestionAdapter(questions, this);
        listView.setAdapter(adapter);

        // 英语无任务作业，隐藏任务作业布局
        String subject = AppConfig.getLoginResponse().subjectname;
        // When the subject name contains the english string, the add-task checkbox and its label
        // are hidden; other subjects get a PreviewToggleClickListener on the checkbox.
        if (!TextUtils.isEmpty(subject) && subject.contains(getString(R.string.english))) {
            addTaskCheckBox.setVisibility(View.GONE);
            findViewById(R.id.tv_add_text).setVisibility(View.GONE);
        } else {
            addTaskCheckBox.setVisibility(View.VISIBLE);
            addTaskCheckBox.setOnClickListener(new PreviewToggleClickListener(this));
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this activity re-reads the preview table so that changes made elsewhere
        // show up. refreshQuestions copies the items into the adapter's own list, so from here on
        // the questions field and the adapter's list are separate objects.
        questions = loadQuestions();
        adapter.refreshQuestions(questions);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop, reset and release run only when isReady is true; otherwise the player is left as
        // it is.
        if (player.isReady()) {
            player.stop();
            player.reset();
            player.release();
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Pausing only stops playback, and the player stays usable until onDestroy.
        if (player.isReady()) {
            player.stop();
        }
    }

    /**
     * Binds the header views and fills them from AppConfig's stored video and knowledge strings.
     * Each string is a JSON array, and only its first object is read.
     */
    private void initHeaderViews() {
        knowContentView = (TextView) headerView.findViewById(R.id.tv_know_content);
        videoNameView = (TextView) headerView.findViewById(R.id.tv_video_name);
        knowLayout = (LinearLayout) headerView.findViewById(R.id.ll_know_list);
        videoLayout = (LinearLayout) headerView.findViewById(R.id.ll_video);
        deleteVideoButton = (ImageView) headerView.findViewById(R.id.iv_delete_video);
        deleteKnowButton = (ImageView) headerView.findViewById(R.id.iv_delete_know);
        addTaskCheckBox = (CheckBox) headerView.findViewById(R.id.iamgeview_add_task_icon);
        watchCountView = (TextView) headerView.findViewById(R.id.tv_watch_count);
        //初始化专辑视频
        String specialVideo = AppConfig.getSpecialVideo();
        // An empty or null stored string hides the video block. A JSON parse error is only logged,
        // and the block stays visible with its layout's default text.
        if (!TextUtils.isEmpty(specialVideo)) {
            try {
                JSONArray jsonArray = new JSONArray(specialVideo);
                JSONObject object = jsonArray.getJSONObject(0);
                videoNameView.setText(object.optString("title"));
                // optInt gives 0 when view_count is missing, so the count text then shows 0.
                int view_count = object.optInt("view_count");
                watchCountView.setText(getString(R.string.resource_home_use_count, view_count));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            videoLayout.setVisibility(View.GONE);
        }

        //初始化专辑知识点
        String specialKnow = AppConfig.getSpecialKnow();
        // The knowledge block follows the same rule as the video: an empty value hides it, and bad
        // JSON leaves it shown.
        if (!TextUtils.isEmpty(specialKnow)) {
            try {
                JSONArray jsonArray = new JSONArray(specialKnow);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                String knowText = jsonObject.optString("content");
                String temp = FormatUtils.replaceUnderlineBlanks(knowText, 0);
                CommonUtils.setFormattedText(knowContentView, temp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            knowLayout.setVisibility(View.GONE);
        }

        deleteVideoButton.setOnClickListener(this);
        deleteKnowButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.button_publish_homework:
                // Publishing re-reads the database instead of using the adapter's list, so only
                // changes already saved through TeacherDatabase reach the JSON. An empty result
                // shows a toast and stays on this screen.
                questions = loadQuestions();
                if (questions.size() == 0) {
                    Toast.makeText(getApplicationContext(), R.string.special_no_subject, Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(this, TeacherConfirmPublishActivity.class);
                    intent.putExtra("pre_list", buildPreviewJson());
                    intent.putExtra("topicid", topicId);
                    startActivity(intent);
                }
                break;

            case R.id.iv_delete_video:
                videoLayout.setVisibility(View.GONE);
                // Clearing the stored value makes the next initHeaderViews find it empty and keep
                // the block hidden.
                AppConfig.setSpecialVideo((String) null);
                break;

            case R.id.iv_delete_know:
                knowLayout.setVisibility(View.GONE);
                AppConfig.setSpecialKnow((String) null);
                break;

            case R.id.ll_add_subject:
                intent = new Intent(this, TeacherSelectQuestionActivity.class);
                intent.putExtra("isLesson", true);
                intent.putExtra("topicid", topicId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Groups the questions by type into a two-element JSON array. The first element is ["choice",
     * [entries]], or an empty array when there are no choice questions. The second is an array of
     * [typeId, [entries]] pairs in the type list's order. Each entry holds id, level and
     * requireprocess. For choice questions requireprocess is a boolean, true unless the string is
     * exactly "[]"; for other types it is the parsed index array. Example: choice id 7, level 2,
     * "[0]" plus a type-4 question id 9, level 1, "[0,2]" give [["choice",[{id 7, level 2,
     * true}]],[[4,[{id 9, level 1, [0,2]}]]]].
     */
    private String buildPreviewJson() {
        if (questions == null || questions.size() < 1)
            return "";
        // Keys are the raw type strings, either "choice" or a type id as text, which matches how
        // loadQuestions compares them.
        Map<String, JSONArray> requirList = new HashMap<>();
        JSONArray subjectsJson = new JSONArray();
        JSONObject questionJson = null;
        try {
            for (int i = 0; i < questions.size(); i++) {
                QuestionDetailInfo questionDetailInfo = questions.get(i);
                questionJson = new JSONObject();
                questionJson.put("id", questionDetailInfo.id);
                questionJson.put("level", questionDetailInfo.level);
                if (questionDetailInfo.type.equals("choice"))
                    questionJson.put("requireprocess", !"[]".equals(questionDetailInfo.requireprocess));
                else
                    questionJson.put("requireprocess", new JSONArray(questionDetailInfo.requireprocess));
                // The first question of a type creates that type's array, and later ones append to
                // it, so list order is kept within each type.
                if (!requirList.containsKey(questionDetailInfo.type))
                    requirList.put(questionDetailInfo.type, new JSONArray());
                requirList.get(questionDetailInfo.type).put(questionJson);
            }
        } catch (Exception e) {
            // stop at the first malformed question
        }
        //选择题
        if (requirList.containsKey("choice")) {
            JSONArray choiceJsArray = new JSONArray();
            choiceJsArray.put("choice");
            choiceJsArray.put(requirList.get("choice"));
            subjectsJson.put(choiceJsArray);
        } else {
            JSONArray choiceJsArray = new JSONArray();
            subjectsJson.put(choiceJsArray);
        }
        //其它题型
        List<QestionType.Item> typeData = AppConfig.getLoginResponse().question_type.data;
        JSONArray otherSubject = new JSONArray();
        for (int i = 0; i < typeData.size(); i++) {
            QestionType.Item item = typeData.get(i);
            // The choice-named type is skipped as in loadQuestions, so choice questions appear
            // only in the first slot.
            if (item.name.equals(getResources().getString(R.string.choice_question))) {
                continue;
            }
            // Types with no questions are left out, so the second element can be an empty array.
            if (requirList.containsKey("" + item.id)) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(item.id);
                jsonArray.put(requirList.get("" + item.id));
                otherSubject.put(jsonArray);
            }
        }
        subjectsJson.put(otherSubject);
        return subjectsJson.toString();
    }

    /**
     * Adapter over the lesson questions. Its list is the one passed in, and reordering, deletion
     * and refreshQuestions change that list in place.
     */
    public class QuestionAdapter extends BaseAdapter {
        final SpecialPreviewActivity activity = SpecialPreviewActivity.this;

        PopupWindow popupWindow;
        private List<QuestionDetailInfo> questions;
        private Context context;

        /**
         * Normalizes every question's requireprocess into a bracketed, sorted, comma-separated
         * list of indices that always includes each answer whose qtype is 3. Example: "[1]" with
         * answer qtypes 1, 3, 3 keeps "1", adds "2" for the third answer (the second is already
         * listed), and yields "[1,2]" after sorting. Choice questions and questions with an empty
         * answer parse no answers, so their list is only sorted and rebuilt.
         */
        public QuestionAdapter(List<QuestionDetailInfo> questions, Context context) {
            this.questions = questions;
            this.context = context;
            for (QuestionDetailInfo question : questions) {
                List<QuestionAnswer> questionAnswers = new ArrayList<>();
                if (!TextUtils.isEmpty(question.answer) && !"choice".equals(question.type))
                    questionAnswers = new Gson().fromJson(question.answer, new ProcessNormalizeAnswerListToken(this, SpecialPreviewActivity.this).getType());
                // Stripping the brackets from "[]" and splitting leaves one empty string, which
                // the emptiness check below drops.
                String[] questionProcess = question.requireprocess.replace("[", "").replace("]", "").split(",");

                List<String> questionProcessList = new ArrayList<>();
                for (int m = 0; m < questionProcess.length; m++) {
                    if (!TextUtils.isEmpty(questionProcess[m]))
                        questionProcessList.add(questionProcess[m]);
                }
                for (int j = 0; j < questionAnswers.size(); j++) {
                    if (3 == questionAnswers.get(j).qtype) {
                        boolean contain = false;
                        // Containment is checked against the raw split array, which holds the same
                        // values as questionProcessList before any additions.
                        for (int k = 0; k < questionProcess.length; k++) {
                            if (!TextUtils.isEmpty(questionProcess[k]) && questionProcess[k].equals("" + j)) {
                                contain = true;
                                break;
                            }
                        }
                        if (!contain) {
                            questionProcessList.add(j + "");
                        }
                    }
                }

                Collections.sort(questionProcessList, new RequireProcessComparator(this, SpecialPreviewActivity.this));
                StringBuilder builder = new StringBuilder("[");
                for (int i = 0; i < questionProcessList.size(); i++) {
                    builder.append(questionProcessList.get(i)).append(",");
                }
                // Only the trailing comma is removed. With no entries, lastIndexOf returns -1 and
                // the result is "[]".
                int comma = builder.lastIndexOf(",");
                if (comma > 0) {
                    builder.deleteCharAt(comma);
                }
                builder.append("]");
                // The normalized string is written back into the shared question object but is not
                // saved to the database here.
                question.requireprocess = builder.toString();
            }
        }

        /**
         * Copies the new items into the adapter's existing list and ignores a null argument. The
         * constructor's requireprocess normalization is not applied to these items.
         */
        public void refreshQuestions(List<QuestionDetailInfo> questions) {
            if (questions != null) {
                this.questions.clear();
                this.questions.addAll(questions);
                notifyDataSetChanged();
            }
        }

        /**
         * Sets requireprocess on every question, then saves the whole list. Choice questions
         * become "[0]" or "[]". Other questions get every answer index when selected, or only the
         * qtype 3 indices when not, since those cannot be deselected. Example: answer qtypes 1, 3,
         * 2 give "[0,1,2]" when selected and "[1]" when not.
         */
        public void setAllSubQuestionsSelected(boolean selected) {
            for (QuestionDetailInfo question : questions) {
                if ("choice".equals(question.type)) {
                    question.requireprocess = selected ? "[0]" : "[]";
                } else {
                    List<QuestionAnswer> array = new Gson().fromJson(question.answer, new SelectAllAnswerListToken(this).getType());
                    // Gson returns null for a null answer string, and that case is treated as no
                    // answers.
                    if (array == null)
                        array = new ArrayList<>();
                    StringBuilder array1 = new StringBuilder("[");
                    StringBuilder array2 = new StringBuilder("[");
                    for (int i = 0; i < array.size(); i++) {
                        array1.append(i).append(",");
                        if (3 == array.get(i).qtype) {
                            array2.append(i).append(",");
                        }
                    }
                    int comma = array1.lastIndexOf(",");
                    if (comma > 0) {
                        array1.deleteCharAt(comma);
                    }
                    array1.append("]");
                    comma = array2.lastIndexOf(",");
                    if (comma > 0) {
                        array2.deleteCharAt(comma);
                    }
                    array2.append("]");
                    question.requireprocess = selected ? array1.toString() : array2.toString();
                }
            }
            notifyDataSetChanged();
            TeacherDatabase.getInstance().insertPreviewQuestions(questions);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return questions == null ? 0 : questions.size();
        }

        @Override
        public Object getItem(int i) {
            return questions.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are positions, so they change after a reorder or delete.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row inflates the layout and stores a ViewHolder in its tag; a recycled row
            // reuses the stored holder.
            if (view == null) {
                view = LayoutInflater.from(getApplication()).inflate(R.layout.item_preview_special, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final QuestionDetailInfo question = questions.get(i);
            if (question != null) {
                holder.numberView.setText("" + (i + 1));
                String[] levelArray = getResources().getStringArray(R.array.question_level);
                // Levels are 1-based indexes into the question_level array, so level 2 shows the
                // second name. A level of 0 or less, or one past the array's end, shows the
                // unknown label.
                if (question.level > 0 && question.level - 1 < levelArray.length) {
                    holder.levelView.setText(getString(R.string.teacher_question_level, levelArray[question.level - 1]));
                } else {
                    holder.levelView.setText(R.string.teacher_unknow_level);
                }

                if (TextUtils.isEmpty(question.listenurl)) {
                    holder.listenArea.setVisibility(View.GONE);
                } else {
                    holder.listenArea.setVisibility(View.VISIBLE);
                    holder.videoArea.setOnClickListener(new ListenPlayClickListener(this, question, holder));

                    // The listen area is sized to the screen width divided by 1.6, e.g. 1080 px
                    // gives 675.
                    ViewGroup.LayoutParams params = holder.videoArea.getLayoutParams();
                    params.width = (int) (AppConfig.screenWidth / 1.6);
                    holder.videoArea.setLayoutParams(params);
                }

                // The split is taken before the branches below, which may overwrite
                // question.requireprocess.
                String[] requireProcess = question.requireprocess.replace("[", "").replace("]", "").split(",");
                if (!question.type.equals("choice")) {  // 不是选择题
                    List<QestionType.Item> typeData = AppConfig.getLoginResponse().question_type.data;
                    for (int j = 0; j < typeData.size(); j++) {
                        // The type label is the name of the type-list entry whose id matches; with
                        // no match, the text is not set here.
                        if (question.type.equals("" + typeData.get(j).id)) {
                            holder.typeView.setText(typeData.get(j).name);
                            break;
                        }
                    }

                    List<QuestionAnswer> questionAnswers = new ArrayList<>();
                    if (!TextUtils.isEmpty(question.answer)) {
                        questionAnswers = new Gson().fromJson(question.answer, new SubQuestionGridAnswerListToken(this).getType());
                        if (questionAnswers == null)
                            questionAnswers = new ArrayList<>();
                    }
                    int answerCount = questionAnswers.size();
                    // More than one answer shows a grid of sub-question toggles seeded from the
                    // current selection. buildRequireProcess then writes the cleaned-up selection
                    // back into the question on every bind.
                    if (answerCount > 1) {
                        holder.selectCheckBox.setVisibility(View.GONE);
                        holder.subQuestionArea.setVisibility(View.VISIBLE);
                        SubQuestionAdapter adapter = new SubQuestionAdapter(requireProcess, questionAnswers);
                        holder.subQuestionGrid.setAdapter(adapter);
                        question.requireprocess = adapter.buildRequireProcess();
                        holder.subQuestionGrid.setOnItemClickListener(new OptionItemClickListener(this, adapter, question));
                    } else if (answerCount == 1 && 3 == questionAnswers.get(0).qtype) { //简答题
                        holder.subQuestionArea.setVisibility(View.GONE);
                        holder.selectCheckBox.setVisibility(View.GONE);
                        question.requireprocess = "[0]";
                    } else {
                        holder.subQuestionArea.setVisibility(View.GONE);
                        holder.selectCheckBox.setVisibility(View.VISIBLE);
                        // A single non-3 answer, or no answers, uses the checkbox, checked when
                        // the first listed index is "0". "[]" splits to an empty first element, so
                        // it reads as unchecked.
                        holder.selectCheckBox.setChecked("0".equals(requireProcess[0]));
                    }
                } else {     // 选择题
                    // Choice questions use the same checkbox rule.
                    holder.typeView.setText(R.string.one_choice_question);
                    holder.selectCheckBox.setVisibility(View.VISIBLE);
                    holder.subQuestionArea.setVisibility(View.GONE);
                    holder.selectCheckBox.setChecked("0".equals(requireProcess[0]));
                }
                // The listener is set on every bind, even when the checkbox is hidden, and carries
                // the question of this bind.
                holder.selectCheckBox.setOnClickListener(new RequireProcessClickListener(this, question));

                CommonUtils.setFormattedText(holder.contentView, ContentFormatter.formatContent(question.content, question.answer));
                // Position i is captured for the more-menu, so the menu acts on the index this row
                // had when it was bound.
                holder.deleteImage.setOnClickListener(new MoreMenuClickListener(this, i));
            }
            return view;
        }

        /**
         * Holds row views found once per inflated row. The constructor also hides each row's
         * delete-video and time views for good.
         */
        public class ViewHolder {
            public TextView contentView;
            public ImageView deleteImage;
            public TextView levelView;
            public TextView typeView;
            public CheckBox selectCheckBox;
            public View subQuestionArea;
            public InnerGridView subQuestionGrid;
            public TextView numberView;

            public View listenArea;
            private View videoArea;
            ImageView voiceAnimView;

            public ViewHolder(View view) {
                contentView = (TextView) view.findViewById(R.id.yjlesson_question_content_tv);
                deleteImage = (ImageView) view.findViewById(R.id.yj_lesson_question_delete_img);
                levelView = (TextView) view.findViewById(R.id.yjlesson_question_level_tv);
                typeView = (TextView) view.findViewById(R.id.yjlesson_question_type_tv);
                selectCheckBox = (CheckBox) view.findViewById(R.id.checkbox_select_one_question);
                subQuestionArea = view.findViewById(R.id.sub_question_processor_area);
                subQuestionGrid = (InnerGridView) view.findViewById(R.id.sub_question_processor);
                numberView = (TextView) view.findViewById(R.id.yjlesson_question_number_tv);

                listenArea = view.findViewById(R.id.ll_listen);
                videoArea = view.findViewById(R.id.rl_video);
                view.findViewById(R.id.iv_delete_video).setVisibility(View.GONE);
                view.findViewById(R.id.tv_time).setVisibility(View.GONE);
                voiceAnimView = (ImageView) view.findViewById(R.id.voice_ani);
            }
        }

        //题目popubtn点击处理
        class ItemActionListener implements View.OnClickListener {
            private int position;

            public ItemActionListener(int position) {
                this.position = position;
            }

            /**
             * Handles the popup's move-up, move-down and delete for the stored position, then
             * dismisses popupWindow, which must already be assigned. A move only swaps with a
             * neighbour of the same type, which keeps type groups together. The two questions
             * trade places while the createtime values stay in their slots, and the whole list is
             * saved. Delete removes the question from the list and the database and sets result 5;
             * a list left empty also finishes the activity.
             */
            @Override
            public void onClick(View view) {
                QuestionDetailInfo question = questions.get(position);
                QuestionDetailInfo changedQuestion;
                switch (view.getId()) {
                    case R.id.tv_up_move:
                        // Position 0 cannot move up.
                        if (position >= 1) {
                            changedQuestion = questions.get(position - 1);
                            if (question.type.equals(changedQuestion.type)) {
                                long tmpTime = question.createtime;
                                question.createtime = changedQuestion.createtime;
                                changedQuestion.createtime = tmpTime;
                                questions.set(position - 1, question);
                                questions.set(position, changedQuestion);
                                notifyDataSetChanged();
                                TeacherDatabase.getInstance().insertPreviewQuestions(questions);
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.separate_question_type, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.already_the_first_one, Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case R.id.tv_down_move:
                        // The last position cannot move down.
                        if (position == questions.size() - 1) {
                            Toast.makeText(getApplicationContext(), R.string.already_the_last_one, Toast.LENGTH_SHORT).show();
                        } else {
                            changedQuestion = questions.get(position + 1);
                            if (question.type.equals(changedQuestion.type)) {
                                long tmpTime = question.createtime;
                                question.createtime = changedQuestion.createtime;
                                changedQuestion.createtime = tmpTime;
                                questions.set(position + 1, question);
                                questions.set(position, changedQuestion);
                                notifyDataSetChanged();
                                TeacherDatabase.getInstance().insertPreviewQuestions(questions);
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.separate_question_type, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;

                    case R.id.tv_delete:
                        questions.remove(position);
                        notifyDataSetChanged();
                        TeacherDatabase.getInstance().deletePreviewQuestion(question);
                        Toast.makeText(getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                        if (questions.size() == 0) {
                            setResult(5);
                            finish();
                        } else {
                            setResult(5);
                        }
                        break;
                }
                popupWindow.dismiss();
            }
        }

        /**
         * Grid adapter for one question with several answers. selectedSubQuestions holds the
         * chosen answer indices as strings, seeded from requireprocess with empty entries dropped.
         */
        class SubQuestionAdapter extends BaseAdapter {
            private List<QuestionAnswer> questionAnswers;
            private List<String> selectedSubQuestions = new ArrayList<>();

            public SubQuestionAdapter(String[] questionRequiredProcess, List<QuestionAnswer> socrePoints) {
                this.questionAnswers = socrePoints;
                for (int i = 0; i < questionRequiredProcess.length; i++) {
                    if (!TextUtils.isEmpty(questionRequiredProcess[i]))
                        selectedSubQuestions.add(questionRequiredProcess[i]);
                }
            }

            /**
             * Toggles one index: a present index is removed unless its answer has qtype 3, and an
             * absent one is added and the list re-sorted. Example: with selection "0","2",
             * toggling 1 adds "1" and sorts with SelectedSubQuestionComparator.
             */
            public void toggleSubQuestion(int position) {
                boolean foundProcessor = false;
                for (int i = 0; i < selectedSubQuestions.size(); i++) {
                    if (("" + position).equals(selectedSubQuestions.get(i))) {
                        if (questionAnswers.get(position).qtype != 3) {  //简答题不可取消
                            selectedSubQuestions.remove(i);
                        }
                        foundProcessor = true;
                        break;
                    }
                }
                if (!foundProcessor) {
                    selectedSubQuestions.add("" + position);
                    Collections.sort(selectedSubQuestions, new SelectedSubQuestionComparator(this));
                }
                notifyDataSetChanged();
            }

            /**
             * Uses the same format as elsewhere: selection "0","2" becomes "[0,2]", and an empty
             * selection becomes "[]".
             */
            public String buildRequireProcess() {
                StringBuilder array = new StringBuilder("[");
                for (int i = 0; i < selectedSubQuestions.size(); i++) {
                    array.append(selectedSubQuestions.get(i)).append(",");
                }
                int comma = array.lastIndexOf(",");
                if (comma > 0) {
                    array.deleteCharAt(comma);
                }
                array.append("]");
                return array.toString();
            }

            @Override
            public int getCount() {
                return questionAnswers.size();
            }

            @Override
            public Object getItem(int i) {
                // Items are plain indices; each cell's content comes from its position.
                return i;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                TextView textView;
                if (view == null) {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_text_view, null);
                    textView = (TextView) view.findViewById(R.id.text_content);
                    view.setTag(textView);
                } else {
                    textView = (TextView) view.getTag();
                }
                // A cell is highlighted when its index text is in the selection. Labels are
                // 1-based, so index 0 shows the sub-question label followed by 1.
                boolean checked = false;
                for (String position : selectedSubQuestions) {
                    if (("" + i).equals(position)) {
                        checked = true;
                        break;
                    }
                }
                textView.setText(getString(R.string.sub_question) + (i + 1));
                textView.setTextColor(getResources().getColor(checked ? R.color.white : R.color.teacher_get_more_money));
                textView.setBackgroundDrawable(getResources().getDrawable(checked ? R.drawable.boder_select_subprocess_checked : R.drawable.boder_select_subprocess_unchecked));
                return view;
            }
        }
    }
}
