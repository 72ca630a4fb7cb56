/*
 * Lists the questions of one special topic in a pull-to-refresh list, with a collapsible header
 * for filtering by question type and difficulty, and tracks which questions the teacher has picked
 * for a preview. bindViews builds searchInput with default filters and sends the first request.
 * SearchResultSubscriber then fills listAdapter, replacing rows on pull-down and appending them on
 * pull-up. Taps on the filter controls only edit filterParams; the confirm button copies them into
 * searchInput and reloads from the first page. Picked questions live in TeacherDatabase and in
 * taskDetails. onStart reloads them, onActivityResult updates them after the detail screen, and
 * onDestroy writes them back.
 */
package edu.evbetra.teacher.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.library.util.AudioPlayer;
import edu.evbetra.library.util.ContentFormatter;
import edu.evbetra.library.view.InnerGridView;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.activity.SpecialPreviewActivity;
import edu.evbetra.teacher.activity.TeacherSearchOneQuestionDetailActivity;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.model.QuestionInfo;
import edu.evbetra.teacher.model.SpecialDetailInfo;
import edu.evbetra.teacher.model.SpecialSubjectInput;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.util.FormatUtils;
import edu.evbetra.teacher.view.QWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SpecialSubjectFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_specail_subject;
    }

    /**
     * Mode BOTH is set in bindViews, so both onPullDownToRefresh and onPullUpToRefresh fire;
     * SearchResultSubscriber calls onRefreshComplete to stop the indicator.
     */
    PullToRefreshListView listView;

    private View headerView;
    private RelativeLayout toggleLayout;
    private LinearLayout expandableLayout;
    private ImageView pullArrow;
    private LinearLayout previewLayout; //预览的layout
    TextView previewText; //预览个数的string
    private InnerGridView typeGrid;
    private CheckBox allTypeCheckBox;
    private CheckBox easyCheckBox;
    private CheckBox middleCheckBox;
    private CheckBox difficultCheckBox;
    /**
     * Read by QuestionTypeItemClickListener to find the tapped type and move the selection.
     */
    QuestionTypeAdapter typeAdapter;
    QuestionListAdapter listAdapter;

    private List<QuestionInfo> questions;
    private String title;

    /**
     * Request parameters sent by loadQuestions. question_type and level change only on confirm,
     * and offset_num changes in the refresh callbacks. getView also reads the confirmed type to
     * label rows and look up picked questions.
     */
    SpecialSubjectInput searchInput;
    /**
     * 1 means the next result replaces the list and 0 means it is appended; it is passed as the
     * mode to updateQuestions.
     */
    int isRefresh;
    /**
     * Picked questions keyed by id joined to type, for example id 15 with type "choice" gives
     * "15choice". Its size is shown as selectedCount.
     */
    Map<String, QuestionDetailInfo> taskDetails;
    int selectedCount; //选中的个数
    private long topicId; //专题id
    /**
     * Page counter sent as offset_num: 0 after a pull-down, increased by 1 on each pull-up.
     */
    private int offset;
    private final int modeReset = 0;
    private final int modeAppend = 1;
    private boolean expanded = false;
    /**
     * A single listener serves the four difficulty checkboxes and the confirm button, told apart
     * by view id.
     */
    private FilterClickListener filterListener = new FilterClickListener();

    AudioPlayer audioPlayer;
    /**
     * Set on the first collapse of the filter panel; until then a collapse briefly shows the panel
     * before hiding it.
     */
    private boolean hasCollapsed = false;


    /**
     * Creates the collections and reads the topic that bindViews relies on. The bundle must hold a
     * SpecialDetailInfo under "data", since bindViews reads its data.id. isRefresh starts at 1 so
     * the first result replaces the empty list.
     */
    @Override
    protected void parseArguments(Bundle bundle) {
        questions = new ArrayList<>();
        taskDetails = new HashMap<>();
        filterParams = new HashMap<>();
        specialDetail = (SpecialDetailInfo) bundle.getSerializable("data");
        title = bundle.getString("title");
        isRefresh = 1;
        audioPlayer = new AudioPlayer();

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void bindViews() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_subject_content);
        // BOTH allows pulling down to reload and pulling up to fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        previewLayout = (LinearLayout) rootView.findViewById(R.id.ll_preview);
        previewText = (TextView) rootView.findViewById(R.id.tv_preview);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // The filter panel is a list header. On older Android versions addHeaderView must be
        // called before setAdapter, which is why setAdapter comes later.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.head_special_subject_task, null);
        ((ListView) listView.getRefreshableView()).addHeaderView(headerView);
        topicId = specialDetail.data.id;
        initFilterViews();
        offset = 0;
        // The defaults match filterParams after initFilterViews: type "choice" and level "1|2|3",
        // meaning all three difficulties.
        searchInput = new SpecialSubjectInput();
        searchInput.action = "search";
        searchInput.topic_id = topicId;
        searchInput.question_type = "choice";
        searchInput.level = "1|2|3";
        searchInput.teachervisible = 1;
        searchInput.offset_num = offset;
        // The reply is delivered on the main thread only after this method returns, so listAdapter
        // is created below before SearchResultSubscriber uses it.
        loadQuestions();
        // The adapter wraps the same list object as the fragment's questions field, so onItemClick
        // indexes the rows the adapter shows.
        listAdapter = new QuestionListAdapter(questions);
        listView.setAdapter(listAdapter);
        previewLayout.setOnClickListener(this);
    }

    private SpecialDetailInfo specialDetail;

    /**
     * 填充list
     */
    private void loadQuestions() {
        // The request runs on the io scheduler and its result is observed on the main thread,
        // where SearchResultSubscriber touches views.
        ApiClient.getService().searchSpecialTopicQuestions(searchInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SearchResultSubscriber(this));
    }

    Map<String, String> filterParams;

    /**
     * Binds the filter header. The type items come from the login response and are shared objects,
     * so every selected flag is cleared before the adapter marks item 0. Filter taps change only
     * filterParams; the confirm button applies them.
     */
    private void initFilterViews() {
        pullArrow = (ImageView) headerView.findViewById(R.id.iv_pull);
        expandableLayout = (LinearLayout) headerView.findViewById(R.id.ll_content);
        toggleLayout = (RelativeLayout) headerView.findViewById(R.id.rl_content);
        typeGrid = (InnerGridView) headerView.findViewById(R.id.question_type_list);
        List<QestionType.Item> allTypes = AppConfig.getLoginResponse().question_type.data;
        for (int i = 0; i < allTypes.size(); i++) {
            QestionType.Item itemDirectory = allTypes.get(i);
            itemDirectory.selected = false;
        }

        typeAdapter = new QuestionTypeAdapter(allTypes);
        typeGrid.setAdapter(typeAdapter);
        typeGrid.setOnItemClickListener(new QuestionTypeItemClickListener(this));
        filterParams.put("question_type", "choice");
        allTypeCheckBox = (CheckBox) headerView.findViewById(R.id.checkbox_all_type);
        allTypeCheckBox.setOnClickListener(filterListener);
        easyCheckBox = (CheckBox) headerView.findViewById(R.id.checkbox_easy);
        easyCheckBox.setOnClickListener(filterListener);
        middleCheckBox = (CheckBox) headerView.findViewById(R.id.checkbox_middle);
        middleCheckBox.setOnClickListener(filterListener);
        difficultCheckBox = (CheckBox) headerView.findViewById(R.id.checkbox_difficult);
        difficultCheckBox.setOnClickListener(filterListener);
        headerView.findViewById(R.id.textview_confirm_pop).setOnClickListener(filterListener);
        toggleLayout.setOnClickListener(this);
    }



    @Override
    protected void loadData() {

    }

    /**
     * Writes the picked questions back to the database and releases the audio player if it was
     * prepared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (taskDetails.size() > 0) {
            List<QuestionDetailInfo> previewQuestions = new ArrayList<>(taskDetails.values());
            TeacherDatabase.getInstance().insertPreviewQuestions(previewQuestions);
        }
        if (audioPlayer.isReady()) {
            audioPlayer.stop();
            audioPlayer.reset();
            audioPlayer.release();
        }
    }

    /**
     * Stops any playing audio, but keeps the player so it can be used again when the user returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (audioPlayer.isReady()) {
            audioPlayer.stop();
        }
    }

    /**
     * Rebuilds taskDetails from the database so choices made on other screens are counted. Only
     * entries with taskTypeLesson 1 belong to this screen. notifyDataSetChanged makes each row
     * re-read its checked state in getView.
     */
    @Override
    public void onStart() {
        super.onStart();
        listAdapter.notifyDataSetChanged();
        taskDetails.clear();
        List<QuestionDetailInfo> previewQuestions = TeacherDatabase.getInstance().getPreviewQuestions();
        for (QuestionDetailInfo detailInfo : previewQuestions) {
            if (1 == detailInfo.taskTypeLesson) {
                taskDetails.put(detailInfo.id + detailInfo.type, detailInfo);
            }
        }
        selectedCount = taskDetails.size();
        // Each count is 0 or 1, depending on whether AppConfig holds a special video or knowledge
        // item; the three numbers fill the preview label.
        int videoCount = AppConfig.getSpecialVideo() == null ? 0 : 1;
        int knowCount = AppConfig.getSpecialKnow() == null ? 0 : 1;
        previewText.setText(getString(R.string.special_subject_number, videoCount, knowCount, selectedCount));


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_preview:
                int videoCount = AppConfig.getSpecialVideo() == null ? 0 : 1;
                int knowCount = AppConfig.getSpecialKnow() == null ? 0 : 1;
                // With no video, no knowledge item and 0 picked questions there is nothing to
                // preview, so the tap is ignored.
                if (0 == videoCount && 0 == knowCount && 0 == selectedCount) {
                    return;
                }
                Intent intent = new Intent(getActivity(), SpecialPreviewActivity.class);
                intent.putExtra("topicid", topicId);
                intent.putExtra("title", title);
                startActivity(intent);
                break;
            case R.id.rl_content:
                // Toggles the filter panel and its arrow; refreshing the type grid redraws it with
                // the current selection.
                if (expanded) {
                    expandableLayout.setVisibility(View.GONE);
                    pullArrow.setBackgroundResource(R.drawable.pull_more);
                    expanded = false;
                    if (!hasCollapsed) {
                        expandableLayout.setVisibility(View.VISIBLE);
                        expandableLayout.setVisibility(View.GONE);
                        hasCollapsed = true;
                    }
                } else {
                    expandableLayout.setVisibility(View.VISIBLE);
                    pullArrow.setBackgroundResource(R.drawable.un_pull_more);
                    expanded = true;
                }
                typeAdapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * Reloads from the first page: offset 0 and isRefresh 1 make the result replace the list. The
     * confirm button also calls this with a null view.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isRefresh = 1;
        offset = 0;
        searchInput.offset_num = offset;
        loadQuestions();
    }

    /**
     * Fetches the next page to append, for example offset_num 2 after two pull-ups since the last
     * reload.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isRefresh = 0;
        offset += 1;
        searchInput.offset_num = offset;
        loadQuestions();
    }

    @Override//跳转至习题详情界面
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are rows ahead of the questions, one being the header added in
        // bindViews, so position 2 maps to index 0.
        if (position - 2 >= 0) {
            QuestionInfo info = questions.get(position - 2);
            long index = info.id;
            String type = info.type;
            boolean selected = info.isChecked;
            Intent intent = new Intent(getActivity(), TeacherSearchOneQuestionDetailActivity.class);
            intent.putExtra("index", position - 2);
            intent.putExtra("qid", index);
            intent.putExtra("qtype", type);
            intent.putExtra("selected", selected);
            intent.putExtra("is_topic", true);
            // Request code 2 is handled in onActivityResult, which updates the preview state when
            // the detail screen reports a change.
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:// 习题详情界面返回，更新预览界面的视图
                // Result code 3 with an "operation" of "delete" or "insert" reports a removed or
                // added pick; other operations leave the database and map alone but still refresh
                // the label.
                if (3 == resultCode) {
                    if (data != null) {
                        String operation = data.getStringExtra("operation");//delete insert
                        QuestionDetailInfo questionDetailInfo = (QuestionDetailInfo) data.getSerializableExtra("detail_item");
                        // Marked as a lesson entry so that onStart, which keeps only
                        // taskTypeLesson 1, loads it back.
                        questionDetailInfo.taskTypeLesson = 1;
                        if ("delete".equals(operation)) {
                            TeacherDatabase.getInstance().deletePreviewQuestion(questionDetailInfo);
                            // Same id-plus-type key as onStart, so the entry that is removed is
                            // the one that was stored.
                            taskDetails.remove(questionDetailInfo.id + questionDetailInfo.type);
                        } else if ("insert".equals(operation)) {
                            List<QuestionDetailInfo> previewQuestions = new ArrayList<>();
                            previewQuestions.add(questionDetailInfo);
                            TeacherDatabase.getInstance().insertPreviewQuestions(previewQuestions);
                            taskDetails.put(questionDetailInfo.id + questionDetailInfo.type, questionDetailInfo);
                        }
                        selectedCount = taskDetails.size();
                        int videoCount = AppConfig.getSpecialVideo() == null ? 0 : 1;
                        int knowCount = AppConfig.getSpecialKnow() == null ? 0 : 1;
                        previewText.setText(getString(R.string.special_subject_number, videoCount, knowCount, selectedCount));
                        // Rows re-read their checked state from the database, so the changed
                        // question's checkbox follows.
                        listAdapter.notifyDataSetChanged();
                    } else {
                        // With no data the method returns without calling super.
                        return;
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*更新习题列表*/
    public class QuestionListAdapter extends BaseAdapter {
        final SpecialSubjectFragment fragment = SpecialSubjectFragment.this;


        /**
         * Shared with the fragment's questions field; updateQuestions changes it in place rather
         * than replacing it.
         */
        private List<QuestionInfo> questions;

        public QuestionListAdapter(List<QuestionInfo> questions) {
            this.questions = questions;
        }

        /**
         * A null list is ignored. Mode 0 appends; any other mode clears the list and then adds,
         * and notifyDataSetChanged runs in either case.
         */
        public void updateQuestions(List<QuestionInfo> questions, int mode) {
            if (questions != null) {
                // 0：加载更多，追加数据；其他：替换数据
                if (mode == 0) {
                    this.questions.addAll(questions);
                } else {
                    this.questions.clear();
                    this.questions.addAll(questions);
                }
                notifyDataSetChanged();
            }
        }


        @Override
        public int getCount() {
            return questions == null ? 0 : questions.size();
        }

        @Override
        public Object getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            QuestionViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_for_tree_listview, null);
                holder = new QuestionViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (QuestionViewHolder) convertView.getTag();
            }
            final QuestionInfo questionInfo = questions.get(position);
            if (questionInfo != null) {
                // The label comes from the confirmed search type, not from the question. For
                // "choice" it is the one_choice_question string; otherwise it is the name of the
                // login type whose id, as text, equals it.
                if (!"choice".equals(searchInput.question_type)) {
                    for (QestionType.Item item : AppConfig.getLoginResponse().question_type.data) {
                        if (("" + item.id).equals(searchInput.question_type)) {
                            holder.descriptionText.setText(item.name);
                            break;
                        }
                    }
                } else {
                    holder.descriptionText.setText(R.string.one_choice_question);
                }
                holder.usedCountText.setText(getString(R.string.question_used_count, questionInfo.published_num));
                // The self-used marker shows only when this teacher has published the question at
                // least once.
                if (questionInfo.teacher_published_num == 0) {
                    holder.selfUsedText.setVisibility(View.GONE);
                } else {
                    holder.selfUsedText.setVisibility(View.VISIBLE);
                }

                //习题是否有听力材料
                if (TextUtils.isEmpty(questionInfo.listenurl)) {
                    holder.listenLayout.setVisibility(View.GONE);
                } else {
                    holder.listenLayout.setVisibility(View.VISIBLE);
                    holder.videoLayout.setOnClickListener(new ListenAudioClickListener(this, questionInfo, holder));
                    ViewGroup.LayoutParams voiceParams = holder.videoLayout.getLayoutParams();
                    // Audio bar width is the screen width divided by 1.6, truncated; for example
                    // 1080 gives 675.
                    voiceParams.width = (int) (AppConfig.screenWidth / 1.6);
                    holder.videoLayout.setLayoutParams(voiceParams);
                }
                // Numbering is 1-based for display.
                holder.indexText.setText(String.valueOf(position + 1));

                String[] levels = getResources().getStringArray(R.array.question_level);
                // Level 1 maps to levels[0]. Level 0, the parse fallback, and any level past the
                // array fall back to the unknown-level text; with three names, level 4 is unknown.
                if (questionInfo.level > 0 && questionInfo.level - 1 < levels.length) {
                    holder.levelText.setText(getString(R.string.teacher_question_level,
                            levels[questionInfo.level - 1]));
                } else {
                    holder.levelText.setText(R.string.teacher_unknow_level);
                }

                // The database is the source of truth for the checkbox: a stored preview entry
                // with a nonzero id means the question is picked, and isChecked is rewritten on
                // every bind.
                QuestionDetailInfo detail = TeacherDatabase.getInstance().getPreviewQuestion(
                        questionInfo.id, searchInput.question_type, 1);
                if (0 != detail.id) {
                    questionInfo.isChecked = true;
                } else {
                    questionInfo.isChecked = false;
                }
                if (questionInfo.isChecked) {
                    holder.selectCheckBox.setChecked(true);
                } else {
                    holder.selectCheckBox.setChecked(false);
                }


                if (0 != detail.id) {
                    questionInfo.isChecked = true;
                } else {
                    questionInfo.isChecked = false;
                }

                if (questionInfo.isChecked) {
                    holder.selectCheckBox.setChecked(true);
                } else {
                    holder.selectCheckBox.setChecked(false);
                }

                // Formats content together with the answer, then replaces underline blanks before
                // the HTML is loaded into the row's web view.
                final String content = FormatUtils.replaceUnderlineBlanks(
                        ContentFormatter.formatContent(questionInfo.content, questionInfo.answer), 0);
                CommonUtils.loadHtml(holder.contentView, content);
                // A new listener is attached on each bind so a reused row acts on its current
                // question.
                holder.selectCheckBox.setOnClickListener(new QuestionCheckClickListener(this, questionInfo, holder));
            }
            return convertView;
        }


        /**
         * Caches one row's views; the delete and time views are hidden once, when the row is
         * inflated.
         */
        public class QuestionViewHolder {
            public TextView descriptionText;
            public QWebView contentView;
            public TextView levelText;
            public TextView indexText;
            public CheckBox selectCheckBox;
            public View listenLayout;
            private View videoLayout;
            ImageView voiceIcon;
            public TextView usedCountText; //发布次数
            public TextView selfUsedText; //老师自由布置过的次数

            public QuestionViewHolder(View rootView) {
                descriptionText = (TextView) rootView.findViewById(R.id.task_describtion_tv);
                contentView = (QWebView) rootView.findViewById(R.id.task_content_detail);
                levelText = (TextView) rootView.findViewById(R.id.task_degree_textview);
                indexText = (TextView) rootView.findViewById(R.id.task_number_textview);
                selectCheckBox = (CheckBox) rootView.findViewById(R.id.iamgeview_add_task_icon);
                listenLayout = rootView.findViewById(R.id.ll_listen);
                videoLayout = rootView.findViewById(R.id.rl_video);
                rootView.findViewById(R.id.iv_delete_video).setVisibility(View.GONE);
                rootView.findViewById(R.id.tv_time).setVisibility(View.GONE);
                voiceIcon = (ImageView) rootView.findViewById(R.id.voice_ani);
                usedCountText = (TextView) rootView.findViewById(R.id.tv_used_count);
                selfUsedText = (TextView) rootView.findViewById(R.id.tv_self_used);

            }
        }
    }

    /**
     * Grid adapter for question types with single selection. It copies the given list, so items
     * can be selected without changing the caller's list.
     */
    class QuestionTypeAdapter extends BaseAdapter {

        private List<QestionType.Item> typeItems = new ArrayList<>();
        @Override
        public Object getItem(int position) {
            return getTypeItem(position);
        }

        /**
         * The first type starts selected, as the visual default to go with "choice" in
         * filterParams.
         */
        public QuestionTypeAdapter(List<QestionType.Item> typeItems) {
            if (typeItems != null) {
                this.typeItems.addAll(typeItems);
                if (this.typeItems.size() > 0) {
                    this.typeItems.get(0).selected = true;
                }
            }
        }

        /**
         * Exactly one item ends up selected when position is in range; a position outside the list
         * clears every flag.
         */
        public void selectType(int position) {
            for (int i = 0; i < typeItems.size(); i++) {
                if (i == position) {
                    typeItems.get(i).selected = true;
                } else {
                    typeItems.get(i).selected = false;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return typeItems == null ? 0 : typeItems.size();
        }

        public QestionType.Item getTypeItem(int position) {
            return typeItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The TextView itself is the tag of the recycled view. Selected items get the checked
         * border and a different text colour.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView typeText;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.question_type_item_special, null);
                typeText = (TextView) convertView.findViewById(R.id.question_type_item_rb);
                convertView.setTag(typeText);
            } else {
                typeText = (TextView) convertView.getTag();
            }

            QestionType.Item item = typeItems.get(position);
            if (item != null) {
                typeText.setText(item.name);
                typeText.setTextColor(getResources().getColor(
                        item.selected ? R.color.weakness_blue : R.color.teacher_get_more_money));

                typeText.setBackgroundDrawable(getResources().getDrawable(
                        item.selected ? R.drawable.boder_select_task_special_checked
                                : R.drawable.boder_child_money_unchecked));
            }
            return convertView;
        }
    }


    /**
     * Keeps the difficulty filter in filterParams. "tags" holds "1|2|3" when all difficulties are
     * chosen, while tags_1, tags_2 and tags_3 each hold one chosen level otherwise.
     */
    private class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.checkbox_all_type:
                    // Ticking "all" unticks the three single levels. "tags" is set and the single
                    // keys removed whether the box ends up checked or not.
                    if (allTypeCheckBox.isChecked()) {
                        easyCheckBox.setChecked(false);
                        middleCheckBox.setChecked(false);
                        difficultCheckBox.setChecked(false);
                    }
                    filterParams.put("tags", "1|2|3");
                    filterParams.remove("tags_1");
                    filterParams.remove("tags_2");
                    filterParams.remove("tags_3");
                    break;
                case R.id.checkbox_easy:
                    // Ticking a single level drops "tags" and unticks "all"; unticking it removes
                    // only its own key.
                    if (easyCheckBox.isChecked()) {
                        filterParams.remove("tags");
                        filterParams.put("tags_1", "1");
                        allTypeCheckBox.setChecked(false);
                    } else {
                        filterParams.remove("tags_1");
                    }
                    // When all three levels are ticked they are folded into the "all" state, so
                    // "tags" alone carries "1|2|3".
                    if (middleCheckBox.isChecked()
                            && easyCheckBox.isChecked()
                            && difficultCheckBox.isChecked()) {
                        allTypeCheckBox.setChecked(true);
                        filterParams.put("tags", "1|2|3");
                        easyCheckBox.setChecked(false);
                        filterParams.remove("tags_1");
                        middleCheckBox.setChecked(false);
                        filterParams.remove("tags_2");
                        difficultCheckBox.setChecked(false);
                        filterParams.remove("tags_3");
                    }
                    break;
                case R.id.checkbox_middle:
                    if (middleCheckBox.isChecked()) {
                        filterParams.remove("tags");
                        filterParams.put("tags_2", "2");
                        allTypeCheckBox.setChecked(false);
                    } else {
                        filterParams.remove("tags_2");
                    }
                    if (middleCheckBox.isChecked()
                            && easyCheckBox.isChecked()
                            && difficultCheckBox.isChecked()) {
                        allTypeCheckBox.setChecked(true);
                        filterParams.put("tags", "1|2|3");
                        easyCheckBox.setChecked(false);
                        filterParams.remove("tags_1");
                        middleCheckBox.setChecked(false);
                        filterParams.remove("tags_2");
                        difficultCheckBox.setChecked(false);
                        filterParams.remove("tags_3");
                    }
                    break;
                case R.id.checkbox_difficult:
                    if (difficultCheckBox.isChecked()) {
                        filterParams.remove("tags");
                        filterParams.put("tags_3", "3");
                        allTypeCheckBox.setChecked(false);
                    } else {
                        filterParams.remove("tags_3");
                    }
                    if (middleCheckBox.isChecked()
                            && easyCheckBox.isChecked()
                            && difficultCheckBox.isChecked()) {
                        allTypeCheckBox.setChecked(true);
                        filterParams.put("tags", "1|2|3");
                        easyCheckBox.setChecked(false);
                        filterParams.remove("tags_1");
                        middleCheckBox.setChecked(false);
                        filterParams.remove("tags_2");
                        difficultCheckBox.setChecked(false);
                        filterParams.remove("tags_3");
                    }
                    break;
                case R.id.textview_confirm_pop:
                    // Applies the pending filters. The level string joins the chosen levels in the
                    // order 1, 2, 3 with "|"; for example tags_1 and tags_3 give "1|3", and tags_2
                    // alone gives "2". If no key is present, the earlier level is kept.
                    searchInput.question_type = filterParams.get("question_type");
                    String level = filterParams.get("tags");
                    if (level != null) {
                        searchInput.level = level;
                    } else {
                        String level1 = filterParams.get("tags_1");
                        if (level1 != null) {
                            searchInput.level = level1;
                            if (filterParams.get("tags_2") != null) {
                                searchInput.level += "|" + filterParams.get("tags_2");
                            }
                            if (filterParams.get("tags_3") != null) {
                                searchInput.level += "|" + filterParams.get("tags_3");
                            }
                        } else if (filterParams.get("tags_2") != null) {
                            searchInput.level = filterParams.get("tags_2");
                            if (filterParams.get("tags_3") != null) {
                                searchInput.level += "|" + filterParams.get("tags_3");
                            }
                        } else if (filterParams.get("tags_3") != null) {
                            searchInput.level = filterParams.get("tags_3");
                        }

                    }
                    // An empty level is replaced by the level_string resource so the request
                    // always carries a level.
                    if (TextUtils.isEmpty(searchInput.level)) {
                        searchInput.level = getString(R.string.level_string);
                    }
                    // Reloads from the first page so the new filters replace the current list.
                    onPullDownToRefresh(null);
                    // Collapses the panel after applying, resetting the arrow and expanded so the
                    // next header tap expands it again.
                    expandableLayout.setVisibility(View.GONE);
                    if (!hasCollapsed) {
                        expandableLayout.setVisibility(View.VISIBLE);
                        expandableLayout.setVisibility(View.GONE);
                        hasCollapsed = true;
                    }
                    pullArrow.setBackgroundResource(R.drawable.pull_more);
                    expanded = false;
                    typeAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

}
