/*
 * Loads one lesson's questions from the server, using the lesson id from the intent, and lists
 * them. Each row shows the question's number, type, difficulty level and formatted content. Rows
 * that have listening audio get a play area, and all rows share the activity's single AudioPlayer,
 * so starting one clip stops the previous one. Tapping a row opens that question's detail screen.
 * The player is stopped on pause and released on destroy.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import edu.evbetra.library.util.AudioPlayer;
import edu.evbetra.library.util.ContentFormatter;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.OneYjLessonsDetailInfo;
import edu.evbetra.teacher.model.OneYjLessonsDetailInfo.QuestionList;
import edu.evbetra.teacher.model.QueryOneYjLessonDetailInput;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherLessonQuestionListActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Override
    protected void initData() {
        // A missing extra gives 0, which is still sent as the lesson id.
        lessonId = getIntent().getLongExtra("lesson_id", 0L);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lesson_question_list;
    }

    @Override
    protected void initViews() {
        audioPlayer = new AudioPlayer();


        backTv = (TextView) findViewById(R.id.view_back);
        backTv.setOnClickListener(this);

        questionListView = ((ListView) findViewById(R.id.list_view_question));
        // The adapter starts with its own empty, mutable list, because setQuestions clears that
        // list and refills it in place.
        questionAdapter = new QuestionAdapter(getApplicationContext(), new ArrayList<
                OneYjLessonsDetailInfo.QuestionList>());
        questionListView.setAdapter(questionAdapter);
        questionListView.setOnItemClickListener(this);

        queryInput = new QueryOneYjLessonDetailInput();
        queryInput.id = lessonId;
        // The request goes out only after the input is built from lessonId, which is why initData
        // must already have run.
        loadQuestions(queryInput);
    }

    private void loadQuestions(QueryOneYjLessonDetailInput lessonDetailInput) {
        showLoadingDialog(R.string.loading);
        // The network call runs on the io scheduler and delivers its result on the main thread, so
        // the subscriber can touch views.
        ApiClient.getService().getYjLessonDetail(lessonDetailInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LessonQuestionListSubscriber(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (audioPlayer.isReady()) {
            audioPlayer.stop();
        }
    }

    class QuestionAdapter extends BaseAdapter {

        private List<OneYjLessonsDetailInfo.QuestionList> questions;
        private Context context;

        public QuestionAdapter(Context context, List<OneYjLessonsDetailInfo.QuestionList> questionLists) {
            this.context = context;
            this.questions = questionLists;
        }

        /**
         * A null list is ignored and the current rows stay; otherwise the items are copied into
         * the adapter's own list.
         */
        public void setQuestions(List<OneYjLessonsDetailInfo.QuestionList> questionLists) {
            if (questionLists != null) {
                this.questions.clear();
                this.questions.addAll(questionLists);
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return questions == null ? 0 : questions.size();
        }

        @Override
        public Object getItem(int i) {
            // Out-of-range positions give an empty QuestionList rather than null.
            return questions == null || i < 0 || i >= questions.size() ? new QuestionList() : questions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            QuestionViewHolder questionViewHolder;
            // New rows are inflated once and their holder is stored as the tag, so recycled rows
            // skip the view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_lesson_question, null);
                questionViewHolder = new QuestionViewHolder();
                questionViewHolder.contentTv = (TextView) convertView.findViewById(R.id.yjlesson_question_content_tv);
                questionViewHolder.levelTv = (TextView) convertView.findViewById(R.id.yjlesson_question_level_tv);
                questionViewHolder.numberTv = (TextView) convertView.findViewById(R.id.yjlesson_question_number_tv);
                questionViewHolder.typeTv = (TextView) convertView.findViewById(R.id.yjlesson_question_type_tv);

                questionViewHolder.listeningView = convertView.findViewById(R.id.view_listening);
                questionViewHolder.videoLayout = convertView.findViewById(R.id.rl_video);
                questionViewHolder.aniImage = (ImageView) convertView.findViewById(R.id.voice_ani);
                convertView.setTag(questionViewHolder);
            } else {
                questionViewHolder = (QuestionViewHolder) convertView.getTag();
            }

            QuestionList question = questions.get(i);

            if (question != null) {
                // The stored listenurl is JSON text, not a bare URL, and the click listener parses
                // it later.
                if (question.listenurl != null && !TextUtils.isEmpty(question.listenurl)) {
                    questionViewHolder.listeningView.setVisibility(View.VISIBLE);
                    ListenClickListener listenClickListener = new ListenClickListener(questionViewHolder.aniImage, question.listenurl);
                    questionViewHolder.videoLayout.setOnClickListener(listenClickListener);

                    ViewGroup.LayoutParams lp = questionViewHolder.videoLayout.getLayoutParams();
                    // The play area is set to the screen width divided by 1.6, e.g. 1080 pixels
                    // gives 675.
                    lp.width = (int) (AppConfig.screenWidth / 1.6);
                    questionViewHolder.videoLayout.setLayoutParams(lp);
                } else {
                    // This row may be a recycled one that showed audio before, so the play area
                    // has to be hidden explicitly.
                    questionViewHolder.listeningView.setVisibility(View.GONE);
                }
                CommonUtils.setFormattedText(questionViewHolder.contentTv,
                        ContentFormatter.formatContent(question.content, question.answer));

                questionViewHolder.numberTv.setText(String.valueOf(i + 1));

                String[] levels = getResources().getStringArray(R.array.question_level);
                // Levels are 1-based into the string array, so level 2 shows levels[1]; 0,
                // negative or too-large levels show the unknown-level text.
                if (question.level > 0 && question.level - 1 < levels.length) {
                    questionViewHolder.levelTv.setText(getString(R.string.teacher_question_level, levels[question.level - 1]));
                } else {
                    questionViewHolder.levelTv.setText(R.string.teacher_unknow_level);
                }
                if("choice".equals(question.type)) {
                    questionViewHolder.typeTv.setText(R.string.lesson_choice_question);
                } else {
                    // The text is cleared first so a recycled row does not keep an old type when
                    // nothing matches.
                    questionViewHolder.typeTv.setText("");
                    List<QestionType.Item> types = AppConfig.getLoginResponse().question_type.data;
                    for (int j = 0; j < types.size(); j++) {
                        // The type string is compared with each configured type id as text, and
                        // the first match shows its name followed by " |".
                        if (question.type.equals(types.get(j).id + "")) {
                            questionViewHolder.typeTv.setText(types.get(j).name + " |");
                            break;
                        }
                    }
                }
            }

            return convertView;
        }

        private class QuestionViewHolder {


            public TextView levelTv;
            public TextView contentTv;
            public TextView numberTv;
            public TextView typeTv;

            public View listeningView;
            public View videoLayout;
            public ImageView aniImage;
        }


    }

    @Override
    protected void onDestroy() {
        // The player is stopped, reset and released only if it reports ready.
        if (audioPlayer.isReady()) {
            audioPlayer.stop();
            audioPlayer.reset();
            audioPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Plays the audio of one question row and drives that row's animation image.
     */
    private class ListenClickListener implements View.OnClickListener {
        private ImageView imageView;
        private String listenUrl;

        private ListenClickListener(ImageView imageView, String listenUrl) {
            this.imageView = imageView;
            this.listenUrl = listenUrl;
        }

        @Override
        public void onClick(View view) {
            // Any clip that is playing is stopped and reset first, so only one plays at a time.
            if (audioPlayer.isReady()) {
                audioPlayer.stop();
                audioPlayer.reset();
            }
            try {
                JSONObject listenUrlJsonObject = new JSONObject(this.listenUrl);
                // optString returns an empty string when the key is missing, and in that case
                // nothing is played.
                String listenUrl = listenUrlJsonObject.optString("listenurl");
                if (!TextUtils.isEmpty(listenUrl)) {
                    // Only URLs starting with "http" (which includes https) are loaded. A player
                    // that is not ready loads the URL directly, while a ready one gets a new
                    // source and prepares asynchronously.
                    if (listenUrl.startsWith("http")) {
                        if (!audioPlayer.isReady()) {
                            audioPlayer.load(TeacherLessonQuestionListActivity.this,Uri.parse(listenUrl));
                        } else {
                            audioPlayer.setSource(TeacherLessonQuestionListActivity.this,Uri.parse(listenUrl));
                            audioPlayer.prepareAsyncWithNetworkCheck();
                        }
                    }
                    // The animation view is attached for any non-empty URL, even one that was not
                    // loaded.
                    audioPlayer.setAnimationView(imageView);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The item comes from the adapter, and items that are null or have id 0 open nothing.
        OneYjLessonsDetailInfo.QuestionList question = (OneYjLessonsDetailInfo.QuestionList) adapterView.getAdapter().getItem(i);
        if (question != null && 0L != question.id) {

            long qeId = question.id;
            String qeType = question.type;
            Intent questionDetail = new Intent(this, TeacherSearchOneQuestionDetailActivity.class);
            questionDetail.putExtra("qid", qeId);
            questionDetail.putExtra("qtype", qeType);
            // The detail screen gets the question id, its type and an "ishide" flag set to true.
            questionDetail.putExtra("ishide",true);
            startActivity(questionDetail);
        }
    }

    private TextView backTv;

    private long lessonId;
    private AudioPlayer audioPlayer;

    private ListView questionListView;
    QuestionAdapter questionAdapter;
    private QueryOneYjLessonDetailInput queryInput;
}
