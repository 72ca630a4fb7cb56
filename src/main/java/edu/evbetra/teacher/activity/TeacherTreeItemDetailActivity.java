/*
 * Lists exam questions for one knowledge-tree node, one textbook chapter or the teacher's own
 * question bank, and lets the teacher filter them and pick some for a lesson, a preview or a
 * homework set. initData reads the Intent extras that choose the mode (taskType 1, 3 or 0).
 * initViews restores earlier picks from TeacherDatabase and sends the first search; pull gestures
 * and the filter popup then reuse and change the same SearchQuestionsInput for later requests.
 * Picks made on the single-question detail screen come back through onActivityResult, which
 * updates the in-memory maps, the database and the count on the preview button.
 * QuestionListAdapter shares the activity's question list and redraws each row's checked state
 * from those maps or the database. FilterClickListener turns popup check boxes into entries of the
 * filters map, and its confirm branch turns that map into a new search.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.util.AudioPlayer;
import edu.evbetra.library.util.ContentFormatter;
import edu.evbetra.library.view.InnerGridView;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.model.QuestionInfo;
import edu.evbetra.teacher.model.SearchQuestionsInput;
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

/**
 * Implements its own click, list-item and pull-to-refresh callbacks, so the preview button, the
 * filter title button and the question list all report to this one instance.
 */
public class TeacherTreeItemDetailActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {
    /**
     * These two constants use the same 0/1 values that the pullType field and the adapter's
     * getLastQuestionId, getLastPublishedNum and updateQuestions use to mean "append the next
     * page" (0) and "reload from the start" (1).
     */
    private final int pullUpType = 0;
    private final int pullDownType = 1;

    /**
     * gradeId, versionId and volumeId come from Intent extras that default to 0. A gradeId of 0
     * means no textbook filter is sent, and in initViews with no tree id it switches the search to
     * the teacher's own questions.
     */
    private int gradeId;
    private int versionId;
    private int volumeId;
    /**
     * Sent together with treeIdValue as "rootId=treeIdValue" in the knowledge-tree tag. For
     * example, rootId 7 and treeIdValue "12" give "7=12".
     */
    private int rootId;

    /**
     * 当前练习类型，写入题目的taskTypeLesson
     * 1--预习课程 3--预览 0--其他
     */
    int taskType;

    /**
     * 当前上拉请求还是下拉请求<br/>
     * e.g:0==>上拉 1==>下拉
     */
    int pullType;

    /**
     * 设置index的默认值为-1
     */
    private int selectedIndex = -1;

    /**
     * 练习已选题目个数
     */
    int homeworkCount;

    /**
     * 预习课程已选题目个数
     */
    int lessonCount;

    /**
     * 预览 已选题目个数
     */
    int previewCount;

    /**
     * 是否是在预习课程
     */
    boolean isLesson;

    /**
     * Sent as textbookunitid in sgt_dict whenever a textbook filter is built.
     */
    private String chapter;
    /**
     * When not empty, the search is limited to this knowledge-tree node, and the textbook and
     * own-question branches in initViews are skipped.
     */
    private String treeIdValue;
    /**
     * A non-empty value selects the item_empty_view empty state, shows the rl_form section of the
     * filter popup, and lets the confirm button apply the own/collected filters. When empty, the
     * confirm button leaves onlysearchmine and collect unchanged.
     */
    private String selfValue;

    /**
     * Page counter sent as offset_num. It is reset to 0 on the first load, on pull-down and on
     * filter confirm, and raised by one on each pull-up.
     */
    private long offsetNum;

    /**
     * 专题Id，没有时为-1
     */
    private long topicId;

    /**
     * 是否是预览
     */
    boolean isPreview;
    /**
     * Runs in Mode.BOTH, so both the pull-down and pull-up callbacks below can fire.
     */
    PullToRefreshListView questionListView;
    private TextView filterTextView;
    /**
     * Built lazily on the first tap of the filter button and kept for reuse. onDestroy also uses a
     * non-null value to tell whether the question-type items were ever marked.
     */
    PopupWindow popupWindow;

    /**
     * 预览作业按钮
     */
    Button previewButton;
    /**
     * These check boxes are assigned only when the popup is first built. FilterClickListener reads
     * them, and it can only be invoked after that point.
     */
    private CheckBox allTypeCheckBox;
    private CheckBox easyCheckBox;
    private CheckBox middleCheckBox;
    private CheckBox difficultCheckBox;
    private CheckBox stateAllCheckBox;
    private CheckBox collectedCheckBox;
    private CheckBox neverGiveoutCheckBox;
    private CheckBox setSubjectCheckBox;
    private CheckBox notSubjectCheckBox;
    private CheckBox allStatusCheckBox;
    private CheckBox selfCreateCheckBox;
    private CheckBox selfCollectCheckBox;

    /**
     * 题型筛选布局View
     */
    View popupView;
    /**
     * Also created only with the popup. Its constructor marks the first question type as selected.
     */
    QuestionTypeAdapter questionTypeAdapter;
    /**
     * Wraps the same list object as questionList, so pages added through the adapter are what
     * onItemClick indexes into.
     */
    QuestionListAdapter questionAdapter;
    /**
     * One instance is built in initViews and then changed in place by the pull handlers and the
     * filter confirm branch. Fields a later step does not touch, such as sgt_dict when gradeId is
     * 0, keep their earlier values.
     */
    SearchQuestionsInput searchInput;

    /**
     * 预习课程已选题目
     */
    Map<String, QuestionDetailInfo> lessonQuestions = null;

    /**
     * 播放音频
     */
    AudioPlayer mediaPlayer;

    /**
     * filter 过滤适配器问题的过程中存放筛选的条件(题型，难度等)
     */
    Map<String, String> filters = new HashMap<String, String>();
    /**
     * 问题列表。搜索问题会用到
     */
    private List<QuestionInfo> questionList = new ArrayList<QuestionInfo>();
    /**
     * A single listener serves every check box in the popup and its confirm button; it switches on
     * the view id.
     */
    private FilterClickListener filterClickListener = new FilterClickListener();
    /**
     * 预览已经选择的题目
     */
    Map<String, QuestionDetailInfo> previewQuestions = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tree_item_detail;
    }

    /**
     * Runs before initViews in the shown flow, because initViews relies on lessonQuestions being
     * non-null and on taskType, isLesson and isPreview already being set.
     */
    @Override
    protected void initData() {
        versionId = getIntent().getIntExtra("versionID", 0);
        gradeId = getIntent().getIntExtra("gradeID", 0);
        volumeId = getIntent().getIntExtra("volumeID", 0);
        chapter = getIntent().getStringExtra("chapter");
        selfValue = getIntent().getStringExtra("self");
        isLesson = getIntent().getBooleanExtra("isLesson", false);
        topicId = getIntent().getLongExtra("topicid", -1);
        isPreview = getIntent().getBooleanExtra("isPreview", false);
        // Lesson mode wins over preview mode if both extras are true. taskType is later written
        // into each picked question's taskTypeLesson and used as a key in database lookups.
        if (isLesson) {
            taskType = 1;
        } else if (isPreview) {
            taskType = 3;
        } else {
            taskType = 0;
        }
        treeIdValue = getIntent().getStringExtra("treeidvalue");
        rootId = getIntent().getIntExtra("rootid", 0);
        // The first load counts as a pull-down, so getLastQuestionId returns 0 and the list is
        // filled from the start.
        pullType = 1;
        // Lesson picks are kept only in this map until the preview button writes them all to the
        // database. The key is the id followed by the type string, for example id 42 and type
        // "choice" give "42choice".
        lessonQuestions = new HashMap<String, QuestionDetailInfo>();
        mediaPlayer = new AudioPlayer();
    }

    @Override
    protected void initListeners() {
        // The back arrow gets a dedicated listener object that holds this activity.
        findViewById(R.id.teacher_title_back_img).setOnClickListener(
                new TreeDetailDoneListener(this));
        TextView title_tv = (TextView) findViewById(R.id.teacher_title_content);
        title_tv.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initViews() {
        // The database table holds picks from every mode, each told apart by taskTypeLesson (1
        // lesson, 3 preview, other values homework).
        List<QuestionDetailInfo> historyHasPreviewd = TeacherDatabase
                .getInstance().getPreviewQuestions();
        previewButton = (Button) findViewById(R.id.preview_homework);
        previewButton.setOnClickListener(this);

        // Starts as the total of all stored picks. In the non-lesson branch, the preview picks are
        // subtracted so that only the homework picks remain. For example, 5 stored rows with 2 of
        // type 3 give homeworkCount 3 and previewCount 2.
        homeworkCount = historyHasPreviewd.size();

        // In lesson mode only rows with taskTypeLesson 1 are loaded into the map, and
        // homeworkCount keeps the full total because it is not shown in this mode.
        if (isLesson) {
            for (QuestionDetailInfo info : historyHasPreviewd) {
                if (1 == info.taskTypeLesson) {
                    lessonQuestions.put(info.id + "" + info.type, info);
                }
            }
            lessonCount = lessonQuestions.size();
            previewButton.setText(getString(R.string.choosed_subject_count, lessonCount));
        } else {
            for (QuestionDetailInfo info : historyHasPreviewd) {
                if (3 == info.taskTypeLesson) {
                    previewQuestions.put(info.id + "" + info.type, info);
                }
            }
            homeworkCount -= previewQuestions.size();

            // The button shows the count for the mode on screen: preview picks in preview mode,
            // homework picks otherwise.
            if (isPreview) {
                previewCount = previewQuestions.size();
                previewButton.setText(getString(R.string.choosed_subject_count, previewCount));
            } else {
                previewButton.setText(getString(R.string.choosed_subject_count, homeworkCount));
            }
        }
        filterTextView = (TextView) findViewById(R.id.teacher_title_confirm);
        filterTextView.setText(R.string.screen_question);
        filterTextView.setOnClickListener(this);
        questionListView = (PullToRefreshListView) findViewById(R.id.question_listview);
        questionListView.setMode(PullToRefreshBase.Mode.BOTH);
        questionListView.setOnItemClickListener(this);
        questionListView.setOnRefreshListener(this);

        // The two empty layouts tell apart a search of the teacher's own questions (selfValue set)
        // from a search of the shared bank.
        View emptyView;
        if (!TextUtils.isEmpty(selfValue)) {
            emptyView = LayoutInflater.from(TeacherTreeItemDetailActivity.this)
                    .inflate(R.layout.item_empty_view, null);
        } else {
            emptyView = LayoutInflater.from(TeacherTreeItemDetailActivity.this)
                    .inflate(R.layout.item_empty_other_question_view, null);
        }
        questionListView.setEmptyView(emptyView);

        // Passes questionList itself, not a copy, so the adapter's clear and addAll calls change
        // the list that onItemClick reads.
        questionAdapter = new QuestionListAdapter(getApplicationContext(), questionList);
        questionListView.setAdapter(questionAdapter);

        searchInput = new SearchQuestionsInput();
        // The type taken from filters is replaced on the next line, so the first request always
        // asks for "choice" questions. This matches the default that showFilterPopup later writes
        // into filters.
        if (filters.get("question_type") != null) {
            searchInput.question_type = filters.get("question_type");
        }
        searchInput.question_type = "choice";
        searchInput.numlimit = 20;

        SearchQuestionsInput.Tags tags = new SearchQuestionsInput.Tags();

        // The level comes from the "tags" filter entry, if one is present. Without it, tags.level
        // stays null for the first request.
        if (filters != null) {
            tags.level = filters.get("tags");
            searchInput.tags = tags;
        }
        searchInput.lastid = 0;
        offsetNum = 0;
        searchInput.offset_num = offsetNum;

        // Three scopes are chosen in order: a knowledge-tree node if treeIdValue is set, else a
        // textbook volume and chapter if gradeId is non-zero, else only the teacher's own
        // questions (onlysearchmine 1).
        if (!TextUtils.isEmpty(treeIdValue)) {
            tags.knowledgetreeidvalue = rootId + "=" + treeIdValue;
            searchInput.tags = tags;
        } else {
            if (gradeId != 0) {
                SearchQuestionsInput.SgtDict sgtDict = new SearchQuestionsInput.SgtDict();
                sgtDict.gradeid = new ArrayList<String>();
                sgtDict.gradeid.add(String.valueOf(gradeId));
                sgtDict.textbookverid = new ArrayList<String>();
                sgtDict.textbookverid.add(String.valueOf(versionId));
                sgtDict.textbookvolid = new ArrayList<String>();
                sgtDict.textbookvolid.add(String.valueOf(volumeId));
                sgtDict.textbookunitid = chapter;
                searchInput.sgt_dict = sgtDict;
            } else {
                searchInput.onlysearchmine = 1;
            }
        }

        offsetNum = 0;
        searchInput.offset_num = offsetNum;

        // pullType is 1 here, so loadQuestions sends lastid 0 and the first page replaces the
        // empty list.
        loadQuestions(this.pullType, searchInput);
    }

    /**
     * Sets lastid from the current list before each request. A reload (type 1) or an empty list
     * gives 0; an append (type 0) gives the id of the last shown question, so the server can
     * continue after it.
     */
    private void loadQuestions(int type, SearchQuestionsInput input) {
        input.lastid = questionAdapter.getLastQuestionId(type);
        requestQuestions(input);
    }

    /**
     * The request runs on an io thread and its result is delivered on the main thread.
     * bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so a late
     * response does not reach a dead screen. The loading dialog opened here is left to the
     * subscriber.
     */
    private void requestQuestions(SearchQuestionsInput input) {
        showLoadingDialog(R.string.loading);
        ApiClient.getService().searchQuestions(input.toMap())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new TreeItemSearchQuestionSubscriber(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of questionList indexes here, so a click at position 1
        // opens questionList index 0.
        selectedIndex = (int) position - 1;
        long qid = questionList.get(selectedIndex).id;
        String qtype = questionList.get(selectedIndex).type;
        // isChecked is the value that getView last wrote for this row, so the detail screen opens
        // with the same picked state the row showed.
        boolean selected = questionList.get(selectedIndex).isChecked;

        Intent intent = new Intent(this,
                TeacherSearchOneQuestionDetailActivity.class);
        intent.putExtra("index", selectedIndex);
        intent.putExtra("qid", qid);
        intent.putExtra("qtype", qtype);
        intent.putExtra("selected", selected);
        // Request code 2 links this launch to the first branch of onActivityResult.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 2:
                // Result code 3 means the detail screen changed the pick state. Its "operation"
                // extra is "delete" or "insert", and "detail_item" carries the question.
                if (3 == resultCode) {
                    if (data != null) {
                        String operation = data.getStringExtra("operation");
                        QuestionDetailInfo detail = (QuestionDetailInfo) data
                                .getSerializableExtra("detail_item");

                        // In lesson mode, a delete changes the database and the map only if the
                        // question is in the map, but the shown count is lowered by one in every
                        // case.
                        if ("delete".equals(operation)) {
                            if (isLesson) {
                                if (lessonQuestions.containsKey(detail.id + "" + detail.type)) {
                                    detail.taskTypeLesson = taskType;
                                    TeacherDatabase.getInstance().deletePreviewQuestion(
                                            detail);
                                    lessonQuestions.remove(detail.id + "" + detail.type);
                                }
                                lessonCount--;
                                previewButton.setText(getString(R.string.choosed_subject_count, lessonCount));
                            } else {
                                // Setting taskTypeLesson before the delete lets the database
                                // remove the row for this mode only, since the same question may
                                // also be stored under another task type.
                                detail.taskTypeLesson = taskType;
                                if (isPreview) {
                                    if (previewQuestions.containsKey(detail.id + "" + detail.type)) {
                                        TeacherDatabase.getInstance().deletePreviewQuestion(
                                                detail);
                                        previewQuestions.remove(detail.id + "" + detail.type);
                                    }
                                    previewCount--;
                                    previewButton.setText(getString(R.string.choosed_subject_count,
                                            previewCount));
                                } else {
                                    // Homework deletes go straight to the database without a map
                                    // check, because homework picks are not kept in memory; the
                                    // count is then lowered by one.
                                    TeacherDatabase.getInstance().deletePreviewQuestion(
                                            detail);
                                    homeworkCount--;
                                    previewButton.setText(getString(R.string.choosed_subject_count,
                                            homeworkCount));
                                }
                            }
                        } else if ("insert".equals(operation)) {
                            // Lesson inserts only go into the in-memory map, with a createtime
                            // stamp and task type 1. They are written to the database later, when
                            // the preview button is pressed.
                            if (isLesson) {
                                detail.createtime = System.currentTimeMillis();
                                detail.taskTypeLesson = 1;
                                lessonQuestions.put(detail.id + "" + detail.type, detail);
                                lessonCount++;
                                previewButton.setText(getString(R.string.choosed_subject_count,
                                        lessonCount));
                            } else {
                                // Preview and homework inserts are saved to the database right
                                // away, stamped with the current time and this screen's taskType.
                                // Preview picks are also mirrored in previewQuestions so the
                                // button count and empty check can use the map.
                                detail.createtime = System.currentTimeMillis();
                                detail.taskTypeLesson = taskType;
                                List<QuestionDetailInfo> list = new ArrayList<>();
                                list.add(detail);
                                TeacherDatabase.getInstance().insertPreviewQuestions(
                                        list);

                                if (isPreview) {
                                    previewQuestions.put(detail.id + "" + detail.type, detail);
                                    previewCount++;
                                    previewButton.setText(getString(R.string.choosed_subject_count,
                                            previewCount));
                                } else {
                                    homeworkCount++;
                                    previewButton.setText(getString(R.string.choosed_subject_count,
                                            homeworkCount));
                                }
                            }
                        }
                        // Redraws the rows so that getView reads the new pick state from the map
                        // or the database.
                        questionAdapter.notifyDataSetChanged();
                    } else {
                        return;
                    }
                }
                break;
            // Request 4 is the preview-homework screen. Result 5 means its contents may have
            // changed, so the homework and preview selections are reloaded from the database
            // rather than adjusted.
            case 4:
                if (5 == resultCode) {
                    // lessonQuestions is not reloaded here. This request code is only started from
                    // the non-lesson branch of onClick.
                    List<QuestionDetailInfo> historyHasPreviewd = TeacherDatabase.getInstance()
                            .getPreviewQuestions();
                    List<QuestionDetailInfo> removed = new ArrayList<QuestionDetailInfo>();
                    previewQuestions.clear();
                    for (QuestionDetailInfo info : historyHasPreviewd) {
                        if (3 == info.taskTypeLesson) {
                            removed.add(info);
                            previewQuestions.put(info.id + "" + info.type, info);
                        }
                    }
                    // Removing the type-3 rows leaves the homework picks, so their size becomes
                    // homeworkCount. For example, 6 rows with 4 of type 3 give homeworkCount 2 and
                    // previewCount 4.
                    historyHasPreviewd.removeAll(removed);
                    homeworkCount = historyHasPreviewd.size();
                    previewCount = previewQuestions.size();
                    previewButton.setText(getString(R.string.choosed_subject_count,
                            isPreview ? previewCount : homeworkCount));
                    questionAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_title_confirm:
                showFilterPopup();
                break;
            case R.id.preview_homework:
                // In lesson mode the whole in-memory selection is saved to the database in one
                // call before the next screen opens. With no picks, only a toast is shown.
                if (isLesson) {
                    if (lessonQuestions.size() > 0) {
                        ArrayList<QuestionDetailInfo> list = new ArrayList<QuestionDetailInfo>(
                                lessonQuestions.values());
                        TeacherDatabase.getInstance()
                                .insertPreviewQuestions(list);
                        Intent intent = new Intent();
                        // A real topic id (anything other than the -1 default) sends the teacher
                        // to the topic preview screen with that id. Otherwise the lesson detail
                        // screen opens.
                        if (topicId != -1) {
                            intent.setClass(this, SpecialPreviewActivity.class);
                            intent.putExtra("topicid", topicId);
                        } else {
                            intent.setClass(this,
                                    TeacherOneYjLessonsDetailActivity.class);
                        }
                        intent.putExtra("content", isLesson);
                        startActivity(intent);
                    } else {
                        showToast(R.string.lesson_modify_failed);
                    }
                } else {
                    // Homework picks are counted as the stored rows minus the preview picks held
                    // in memory. For example, 5 rows and 2 preview picks leave 3, so the preview
                    // screen may open.
                    List<QuestionDetailInfo> historyHasPreviewd = TeacherDatabase.getInstance()
                            .getPreviewQuestions();
                    if (isPreview) {
                        if (previewQuestions.size() == 0) {
                            Toast toast = Toast.makeText(
                                    getApplicationContext(),
                                    R.string.select_no_homework,
                                    Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }
                    } else {
                        if (historyHasPreviewd.size() - previewQuestions.size() == 0) {
                            Toast toast = Toast.makeText(
                                    getApplicationContext(),
                                    R.string.select_no_homework,
                                    Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }
                    }

                    Intent intent = new Intent(
                            TeacherTreeItemDetailActivity.this,
                            TeacherPreviewHomeworkActivity.class);
                    intent.putExtra("isPreview", isPreview);
                    // Opened for a result with request code 4, so that any changes made there are
                    // reloaded in onActivityResult.
                    startActivityForResult(intent, 4);
                }
                break;
        }

    }

    /**
     * The popup view, its adapter and all check box listeners are built only once. Later taps just
     * show the same window again, so the check box states and the filters map carry over between
     * openings.
     */
    private void showFilterPopup() {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(findViewById(R.id.teacher_title_layout), 0, 0);
        } else {
            popupView = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.teacher_task_screen, null);
            popupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Being focusable and outside-touchable, together with the background drawable set
            // below, lets a tap outside the popup close it. The popup view also has its own touch
            // listener for dismissal.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);

            ColorDrawable d = new ColorDrawable(0x0b000000);

            popupWindow.setBackgroundDrawable(d);// 设置背景布局
            popupWindow.setAnimationStyle(R.style.teacher_popwindow_animation);
            popupView.setOnTouchListener(new FilterPopupTouchDismissListener(
                    TeacherTreeItemDetailActivity.this));

            InnerGridView gv_type = (InnerGridView) popupView
                    .findViewById(R.id.question_type_list);
            // The types come from the login response. The adapter copies the list but shares the
            // item objects, so the selected flags it sets live on those shared items.
            questionTypeAdapter = new QuestionTypeAdapter(AppConfig
                    .getLoginResponse().question_type.data);
            gv_type.setAdapter(questionTypeAdapter);

            gv_type.setOnItemClickListener(new FilterQuestionTypeItemClickListener(
                    TeacherTreeItemDetailActivity.this));
            // default
            filters.put("question_type", "choice");
            // The rl_form section is only shown for the teacher's own question bank, that is when
            // selfValue is set.
            if (TextUtils.isEmpty(selfValue)) {
                popupView.findViewById(R.id.rl_form).setVisibility(View.GONE);
            } else {
                popupView.findViewById(R.id.rl_form).setVisibility(View.VISIBLE);
            }
            allTypeCheckBox = (CheckBox) popupView
                    .findViewById(R.id.checkbox_all_type);
            allTypeCheckBox.setOnClickListener(filterClickListener);
            easyCheckBox = (CheckBox) popupView
                    .findViewById(R.id.checkbox_easy);
            easyCheckBox.setOnClickListener(filterClickListener);
            middleCheckBox = (CheckBox) popupView
                    .findViewById(R.id.checkbox_middle);
            middleCheckBox.setOnClickListener(filterClickListener);
            difficultCheckBox = (CheckBox) popupView
                    .findViewById(R.id.checkbox_difficult);
            difficultCheckBox.setOnClickListener(filterClickListener);
            stateAllCheckBox = (CheckBox) popupView
                    .findViewById(R.id.checkbox_state_all);
            stateAllCheckBox.setOnClickListener(filterClickListener);
            collectedCheckBox = (CheckBox) popupView
                    .findViewById(R.id.checkbox_collected);
            collectedCheckBox.setOnClickListener(filterClickListener);
            neverGiveoutCheckBox = (CheckBox) popupView
                    .findViewById(R.id.checkbox_never_giveout);
            neverGiveoutCheckBox.setOnClickListener(filterClickListener);
            setSubjectCheckBox = (CheckBox) popupView
                    .findViewById(R.id.checkbox_set_subject);
            setSubjectCheckBox.setOnClickListener(filterClickListener);
            notSubjectCheckBox = (CheckBox) popupView
                    .findViewById(R.id.checkbox_not_subject);
            notSubjectCheckBox.setOnClickListener(filterClickListener);
            allStatusCheckBox = (CheckBox) popupView
                    .findViewById(R.id.checkbox_all_status);
            allStatusCheckBox.setOnClickListener(filterClickListener);
            selfCreateCheckBox = (CheckBox) popupView
                    .findViewById(R.id.checkbox_self_create);
            selfCreateCheckBox.setOnClickListener(filterClickListener);
            selfCollectCheckBox = (CheckBox) popupView
                    .findViewById(R.id.checkbox_self_collect);
            selfCollectCheckBox.setOnClickListener(filterClickListener);

            popupView.findViewById(R.id.textview_confirm_pop).setOnClickListener(filterClickListener);
            popupWindow.showAsDropDown(findViewById(R.id.teacher_title_layout), 0, 0);
        }

    }

    /**
     * A pull-down restarts paging: offset 0, published_num -1, and pullType 1 so that lastid is 0.
     * The next result is then expected to replace the list, matching updateQuestions'
     * clear-then-add path for type 1.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pullType = 1;
        offsetNum = 0;
        searchInput.published_num = -1;
        searchInput.offset_num = offsetNum;
        loadQuestions(pullType, searchInput);
    }

    /**
     * A pull-up asks for the next page after the last row. offset_num goes up by one, and
     * published_num and lastid are taken from the last question in the list (both 0 if the list is
     * empty).
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pullType = 0;
        offsetNum += 1;
        searchInput.published_num = questionAdapter.getLastPublishedNum(0);
        searchInput.offset_num = offsetNum;
        loadQuestions(pullType, searchInput);
    }

    /**
     * Non-static inner adapter, so getView reads the activity's isLesson, lessonQuestions and
     * taskType directly to decide each row's checked state.
     */
    class QuestionListAdapter extends BaseAdapter {
        final TeacherTreeItemDetailActivity activity = TeacherTreeItemDetailActivity.this;
        Context context;
        private List<QuestionInfo> questions;

        public QuestionListAdapter(Context context, List<QuestionInfo> questions) {
            this.context = context;
            this.questions = questions;
        }

        /**
         * Only an append (type 0) with a non-empty list returns the last row's published_num;
         * every other case gives 0.
         */
        public long getLastPublishedNum(int type) {
            long lastItemPublishedNum = 0;
            if (questions.size() > 0 && type == 0) {
                QuestionInfo lastItem = questions.get(questions.size() - 1);
                lastItemPublishedNum = lastItem.published_num;
            }
            return lastItemPublishedNum;
        }

        /**
         * A null list changes nothing. Type 0 appends to the existing rows; any other type clears
         * the list first. Because the list is shared, questionList changes too.
         */
        public void updateQuestions(List<QuestionInfo> questions, int type) {
            if (questions != null) {
                if (type == 0) {
                    this.questions.addAll(questions);
                } else {
                    this.questions.clear();
                    this.questions.addAll(questions);
                }
                this.notifyDataSetChanged();
            }
        }

        /**
         * Any type other than 1 uses the last row's id when rows exist. Type 1, or an empty list,
         * gives 0, which means "start from the beginning".
         */
        public long getLastQuestionId(int type) {
            long lastItemId = 0;
            if (questions.size() > 0 && 1 != type) {
                QuestionInfo lastItem = questions.get(questions.size() - 1);
                lastItemId = lastItem.id;
            }
            return lastItemId;
        }

        @Override
        public int getCount() {
            return questions == null ? 0 : questions.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions below zero or above the size return a new empty QuestionInfo instead of an
            // item from the list.
            if (questions == null || position < 0 || position > questions.size()) {
                return new QuestionInfo();
            } else {
                return questions.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QuestionViewHolder holder = null;
            // New row views get a holder with every child view already looked up. Recycled rows
            // reuse the holder stored in the view's tag, so rows are not inflated again for each
            // position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_for_tree_listview, null);
                holder = new QuestionViewHolder();
                holder.typeTextView = (TextView) convertView
                        .findViewById(R.id.task_describtion_tv);
                holder.contentWebView = (QWebView) convertView
                        .findViewById(R.id.task_content_detail);
                holder.levelTextView = (TextView) convertView
                        .findViewById(R.id.task_degree_textview);
                holder.numberTextView = (TextView) convertView
                        .findViewById(R.id.task_number_textview);
                holder.addCheckBox = (CheckBox) convertView
                        .findViewById(R.id.iamgeview_add_task_icon);

                /******************* 听力题目 ***********************************************/
                holder.listenLayout = convertView.findViewById(R.id.ll_listen);
                holder.videoLayout = convertView.findViewById(R.id.rl_video);
                // The delete button and time label in the shared listening layout are hidden for
                // good here, since rows in this list only play audio.
                convertView.findViewById(R.id.iv_delete_video).setVisibility(View.GONE);
                convertView.findViewById(R.id.tv_time).setVisibility(View.GONE);
                holder.voiceAnimView = (ImageView) convertView.findViewById(R.id.voice_ani);
                /******************* 听力题目 ***********************************************/

                holder.usedCountTextView = (TextView) convertView.findViewById(R.id.tv_used_count);
                holder.selfUsedTextView = (TextView) convertView.findViewById(R.id.tv_self_used);
                convertView.setTag(holder);
            } else {
                holder = (QuestionViewHolder) convertView.getTag();
            }
            final QuestionInfo question = questions.get(position);
            if (question != null) {
                // Non-choice types are looked up by comparing each login-response type id, as a
                // string, with the question's type. The first match sets the label; if nothing
                // matches, the label keeps whatever text the view already had.
                if (!question.type.equals("choice")) {
                    for (QestionType.Item item : AppConfig.getLoginResponse().question_type.data) {
                        if (("" + item.id).equals(question.type)) {
                            holder.typeTextView.setText(item.name);
                            break;
                        }
                    }
                } else {
                    holder.typeTextView
                            .setText(R.string.one_choice_question);
                }

                holder.usedCountTextView.setText(getString(R.string.question_used_count, question.published_num));
                // 老师已布置次数
                if (question.teacher_published_num == 0) {
                    holder.selfUsedTextView.setVisibility(View.GONE);
                } else {
                    holder.selfUsedTextView.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(question.listenurl)) {
                    holder.listenLayout.setVisibility(View.GONE);
                } else {
                    // Rows with a listening URL show the audio area and get a click listener bound
                    // to this row's question and holder. The audio area's width is set to the
                    // screen width divided by 1.6, so a 1080-pixel screen gives 675.
                    holder.listenLayout.setVisibility(View.VISIBLE);
                    holder.videoLayout.setOnClickListener(
                            new TreeItemListenAudioClickListener(this, question, holder));
                    ViewGroup.LayoutParams params = holder.videoLayout.getLayoutParams();
                    params.width = (int) (AppConfig.screenWidth / 1.6);
                    holder.videoLayout.setLayoutParams(params);
                }

                // Numbers are one-based: list index 0 is shown as 1.
                holder.numberTextView.setText(String.valueOf(position + 1));
                String[] question_levels = getResources().getStringArray(
                        R.array.question_level);
                // Levels are one-based indexes into the question_level array. For example, with a
                // three-entry array, level 2 shows entry 1, while level 0 or level 4 shows the
                // unknown-level text.
                if (question.level <= 0
                        || question.level - 1 >= question_levels.length) {
                    holder.levelTextView.setText(R.string.teacher_unknow_level);
                } else {
                    holder.levelTextView.setText(getString(
                            R.string.teacher_question_level,
                            question_levels[question.level - 1]));
                }

                // The pick state is looked up again on every draw: from the in-memory map in
                // lesson mode, or from the database by id, type and taskType otherwise. A detail
                // whose id is 0 counts as not picked.
                QuestionDetailInfo info = new QuestionDetailInfo();
                if (isLesson) {
                    if (lessonQuestions.containsKey(question.id + "" + question.type)) {
                        info = lessonQuestions.get(question.id + "" + question.type);
                    }
                } else {
                    info = TeacherDatabase.getInstance()
                            .getPreviewQuestion(question.id,
                                    question.type, taskType);
                }

                // The result is stored on the question itself, and onItemClick later sends it to
                // the detail screen as "selected".
                if (0 != info.id) {
                    question.isChecked = true;
                } else {
                    question.isChecked = false;
                }

                if (question.isChecked) {
                    holder.addCheckBox.setChecked(true);
                } else {
                    holder.addCheckBox.setChecked(false);
                }

                // The question content and answer are formatted, underline blanks are replaced,
                // and the HTML is loaded into the row's web view.
                String html = FormatUtils.replaceUnderlineBlanks(
                        ContentFormatter.formatContent(question.content, question.answer), 0);
                CommonUtils.loadHtml(holder.contentWebView, html);

                // A new listener is set on each draw, so a recycled check box always acts on the
                // question now shown in its row.
                holder.addCheckBox
                        .setOnClickListener(new QuestionPickCheckListener(this, question,
                                holder));
            }

            return convertView;
        }

        class QuestionViewHolder {
            public TextView typeTextView;
            public TextView levelTextView;

            public QWebView contentWebView;
            public TextView numberTextView;
            public CheckBox addCheckBox;
            public View listenLayout;

            public TextView usedCountTextView;
            public TextView selfUsedTextView;

            private View videoLayout;
            ImageView voiceAnimView;

            private QuestionViewHolder() {
            }
        }
    }

    /**
     * Turns popup check boxes into entries in the filters map. Difficulty uses "tags" (all) or
     * "tags_1", "tags_2" and "tags_3". Ownership uses "onlysearchmine" or "collect", and
     * publishing uses "publish_stats". Only the confirm branch copies these into searchInput.
     */
    private class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Choosing all difficulties clears the single-level boxes and keys and stores the
                // combined value "1|2|3".
                case R.id.checkbox_all_type:
                    if (allTypeCheckBox.isChecked()) {
                        easyCheckBox.setChecked(false);
                        middleCheckBox.setChecked(false);
                        difficultCheckBox.setChecked(false);
                    }
                    filters.put("tags", "1|2|3");

                    filters.remove("tags_1");
                    filters.remove("tags_2");
                    filters.remove("tags_3");

                    break;
                case R.id.checkbox_easy:
                    /**
                     * 1简单
                     * 2中等
                     * 3困难
                     */
                    if (easyCheckBox.isChecked()) {
                        filters.remove("tags");
                        filters.put("tags_1", "1");
                        allTypeCheckBox.setChecked(false);
                    } else {
                        filters.remove("tags_1");
                    }
                    if (middleCheckBox.isChecked() && easyCheckBox.isChecked()
                            && difficultCheckBox.isChecked()) {
                        allTypeCheckBox.setChecked(true);
                        easyCheckBox.setChecked(false);
                        filters.remove("tags_1");
                        middleCheckBox.setChecked(false);
                        filters.remove("tags_2");
                        difficultCheckBox.setChecked(false);
                        filters.remove("tags_3");

                    }
                    break;
                case R.id.checkbox_middle:
                    if (middleCheckBox.isChecked()) {
                        filters.remove("tags");
                        filters.put("tags_2", "2");
                        allTypeCheckBox.setChecked(false);
                    } else {
                        filters.remove("tags_2");
                    }

                    if (middleCheckBox.isChecked() && easyCheckBox.isChecked()
                            && difficultCheckBox.isChecked()) {
                        allTypeCheckBox.setChecked(true);
                        easyCheckBox.setChecked(false);
                        filters.remove("tags_1");
                        middleCheckBox.setChecked(false);
                        filters.remove("tags_2");
                        difficultCheckBox.setChecked(false);
                        filters.remove("tags_3");
                    }
                    break;
                case R.id.checkbox_difficult:
                    if (difficultCheckBox.isChecked()) {
                        filters.remove("tags");
                        filters.put("tags_3", "3");
                        allTypeCheckBox.setChecked(false);
                    } else {
                        filters.remove("tags_3");
                    }
                    if (middleCheckBox.isChecked() && easyCheckBox.isChecked()
                            && difficultCheckBox.isChecked()) {
                        allTypeCheckBox.setChecked(true);
                        easyCheckBox.setChecked(false);
                        filters.remove("tags_1");
                        middleCheckBox.setChecked(false);
                        filters.remove("tags_2");
                        difficultCheckBox.setChecked(false);
                        filters.remove("tags_3");
                    }
                    break;
                // Choosing all states clears the two state boxes and the onlysearchmine entry.
                case R.id.checkbox_state_all: // 所有
                    if (stateAllCheckBox.isChecked()) {
                        collectedCheckBox.setChecked(false);
                        neverGiveoutCheckBox.setChecked(false);
                        filters.remove("onlysearchmine");
                    }
                    break;
                case R.id.checkbox_collected:
                    // Ticking collected sets onlysearchmine to 1. If both state boxes end up
                    // ticked, the checkboxes collapse back to all; the map entry is not touched by
                    // that collapse.
                    if (collectedCheckBox.isChecked()) {
                        stateAllCheckBox.setChecked(false);
                        filters.put("onlysearchmine", String.valueOf((1)));
                    } else {
                        filters.remove("onlysearchmine");
                    }
                    if (collectedCheckBox.isChecked() && neverGiveoutCheckBox.isChecked()) {
                        stateAllCheckBox.setChecked(true);
                        collectedCheckBox.setChecked(false);
                        neverGiveoutCheckBox.setChecked(false);
                    }
                    break;
                case R.id.checkbox_never_giveout:
                    // The never-given-out box only changes checkbox states; it writes nothing into
                    // filters.
                    if (neverGiveoutCheckBox.isChecked()) {
                        stateAllCheckBox.setChecked(false);
                    }
                    if (collectedCheckBox.isChecked() && neverGiveoutCheckBox.isChecked()) {
                        stateAllCheckBox.setChecked(true);
                        collectedCheckBox.setChecked(false);
                        neverGiveoutCheckBox.setChecked(false);
                    }
                    break;
                case R.id.checkbox_set_subject:// 已出题
                    // publish_stats takes the string "true" for set questions and "false" for
                    // unset ones. Ticking both collapses to all and removes the key, because the
                    // last box ticked would otherwise overwrite the other's value.
                    if (setSubjectCheckBox.isChecked()) {
                        allStatusCheckBox.setChecked(false);
                        filters.put("publish_stats", String.valueOf(true));
                    } else {
                        filters.remove("publish_stats");
                    }
                    if (setSubjectCheckBox.isChecked() && notSubjectCheckBox.isChecked()) {
                        allStatusCheckBox.setChecked(true);
                        setSubjectCheckBox.setChecked(false);
                        notSubjectCheckBox.setChecked(false);
                        filters.remove("publish_stats");
                    }
                    break;
                case R.id.checkbox_not_subject:// 未出题
                    if (notSubjectCheckBox.isChecked()) {
                        allStatusCheckBox.setChecked(false);
                        filters.put("publish_stats", String.valueOf(false));
                    } else {
                        filters.remove("publish_stats");
                    }
                    if (setSubjectCheckBox.isChecked() && notSubjectCheckBox.isChecked()) {
                        allStatusCheckBox.setChecked(true);
                        setSubjectCheckBox.setChecked(false);
                        notSubjectCheckBox.setChecked(false);
                        filters.remove("publish_stats");
                    }
                    break;

                case R.id.checkbox_all_status:// 所有
                    if (allStatusCheckBox.isChecked()) {
                        setSubjectCheckBox.setChecked(false);
                        notSubjectCheckBox.setChecked(false);
                        filters.remove("publish_stats");
                    }
                    break;
                case R.id.checkbox_self_create: // 自创题
                    // Self-created and collected act as a pair where exactly one stays ticked:
                    // unticking either one ticks the other. After each click, exactly one of
                    // onlysearchmine and collect is present in filters.
                    if (selfCreateCheckBox.isChecked()) {
                        filters.put("onlysearchmine", String.valueOf((1)));
                        filters.remove("collect");
                        selfCollectCheckBox.setChecked(false);

                    } else {
                        filters.remove("onlysearchmine");
                        filters.put("collect", String.valueOf((true)));
                        selfCollectCheckBox.setChecked(true);
                        selfCreateCheckBox.setChecked(false);
                    }
                    break;
                case R.id.checkbox_self_collect:// 收藏题
                    if (selfCollectCheckBox.isChecked()) {
                        filters.put("collect", String.valueOf((true)));
                        filters.remove("onlysearchmine");
                        selfCreateCheckBox.setChecked(false);

                    } else {
                        filters.remove("collect");
                        filters.put("onlysearchmine", String.valueOf((1)));
                        selfCreateCheckBox.setChecked(true);
                        selfCollectCheckBox.setChecked(false);
                    }
                    break;
                case R.id.textview_confirm_pop:

                    // Audio from a listening row is stopped before the list is reloaded.
                    if (mediaPlayer.isReady()) {
                        mediaPlayer.stop();
                    }

                    SearchQuestionsInput.Tags tags = new SearchQuestionsInput.Tags();

                    searchInput.question_type = filters.get("question_type");
                    searchInput.numlimit = 20;
                    searchInput.published_num = -1;
                    // Level keys are joined with "|" in the order 1, 2, 3. For example, tags_1 and
                    // tags_3 give "1|3", and tags_2 alone gives "2". With no level key at all, the
                    // level_string resource is used.
                    String level = filters.get("tags");
                    if (level != null) {
                        tags.level = level;
                    } else {
                        String level1 = filters.get("tags_1");
                        if (level1 != null) {
                            tags.level = level1;
                            if (filters.get("tags_2") != null) {
                                tags.level = tags.level + "|"
                                        + filters.get("tags_2");
                            }
                            if (filters.get("tags_3") != null) {
                                tags.level = tags.level + "|"
                                        + filters.get("tags_3");
                            }
                        } else {
                            if (filters.get("tags_2") != null) {

                                tags.level = filters.get("tags_2");
                                if (filters.get("tags_3") != null) {
                                    tags.level = tags.level + "|"
                                            + filters.get("tags_3");
                                }
                            } else if (filters.get("tags_3") != null) {
                                tags.level = filters.get("tags_3");
                            }
                        }
                    }
                    if (TextUtils.isEmpty(tags.level)) {
                        tags.level = getString(R.string.level_string);
                    }
                    if (!TextUtils.isEmpty(treeIdValue)) {
                        tags.knowledgetreeidvalue = rootId + "=" + treeIdValue;
                    }
                    searchInput.tags = tags;

                    // Ownership filters are applied only for the teacher's own bank.
                    // onlysearchmine takes priority; collect alone sends onlysearchmine -1 with
                    // collect set; with neither key present, the search falls back to own
                    // questions with no collect value.
                    if (!TextUtils.isEmpty(selfValue)) {
                        if (filters.get("onlysearchmine") != null) {
                            searchInput.onlysearchmine = Integer.valueOf(
                                    filters.get("onlysearchmine"));
                            searchInput.collect = null;

                        } else if (filters.get("collect") != null) {
                            searchInput.onlysearchmine = -1;
                            searchInput.collect = filters.get("collect");
                        } else {
                            searchInput.collect = null;
                            searchInput.onlysearchmine = 1;
                        }
                    }

                    if (filters.get("publish_stats") != null) {
                        searchInput.publish_stats = filters.get("publish_stats");
                    } else {
                        searchInput.publish_stats = null;
                    }

                    // lastid is worked out from the current pullType, but loadQuestions below sets
                    // it again with pullType 1, which gives 0. So a confirmed filter always
                    // reloads from the start.
                    offsetNum = 0;
                    searchInput.offset_num = offsetNum;
                    searchInput.lastid = questionAdapter.getLastQuestionId(pullType);
                    SearchQuestionsInput.SgtDict sgtDict = new SearchQuestionsInput.SgtDict();
                    sgtDict.gradeid = new ArrayList<String>();
                    sgtDict.gradeid.add(String.valueOf(gradeId));
                    sgtDict.textbookverid = new ArrayList<String>();
                    sgtDict.textbookverid.add(String.valueOf(versionId));
                    sgtDict.textbookvolid = new ArrayList<String>();
                    sgtDict.textbookvolid.add(String.valueOf(volumeId));
                    sgtDict.textbookunitid = chapter;
                    // sgt_dict is only replaced when a grade is known. When gradeId is 0, whatever
                    // sgt_dict searchInput already had is kept.
                    if (gradeId != 0) {
                        searchInput.sgt_dict = sgtDict;
                    }

                    pullType = 1;
                    loadQuestions(pullType, searchInput);
                    // The popup closes after the request is sent. It is kept, with its states, for
                    // the next opening.
                    popupWindow.dismiss();
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on return re-reads every row's pick state, so changes saved by screens started
        // from here show up in the list.
        questionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Audio stops whenever the screen leaves the foreground, so playback does not continue
        // behind other screens.
        if (mediaPlayer.isReady()) {
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        if (popupWindow != null) {
            // The question-type items belong to the shared login response, and QuestionTypeAdapter
            // set selected flags on them. They are cleared here so the next screen that uses them
            // starts with no type marked. This only happens if the popup, and so the adapter, was
            // created.
            for (QestionType.Item type : AppConfig.getLoginResponse().question_type.data) {
                type.selected = false;
            }
            popupWindow = null;
        }

        // The player is stopped, reset and released only when isReady reports true.
        if (mediaPlayer.isReady()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Single-choice grid of question types for the filter popup. Selection is kept in each item's
     * selected flag rather than in the adapter.
     */
    class QuestionTypeAdapter extends BaseAdapter {
        private List<QestionType.Item> types = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getTypeItem(position);
        }

        /**
         * Copies the given list into its own list, but the items are the same objects as the
         * caller's. Marking the first item as selected therefore changes the shared item too. A
         * null or empty list leaves the grid empty.
         */
        public QuestionTypeAdapter(List<QestionType.Item> types) {
            if (types != null) {
                this.types.addAll(types);
                if (this.types.size() > 0) {
                    this.types.get(0).selected = true;
                }
            }
        }

        /**
         * Marks only the given position as selected and clears every other item, then redraws. A
         * position outside the range leaves no item selected.
         */
        public void setSelectedPosition(int position) {
            for (int i = 0; i < types.size(); i++) {
                if (i == position) {
                    types.get(i).selected = true;
                } else {
                    types.get(i).selected = false;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return types == null ? 0 : types.size();
        }

        public QestionType.Item getTypeItem(int position) {
            return this.types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The tag holds the TextView itself, since each cell has only one child to update.
            TextView rb;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.question_type_item, null);
                rb = (TextView) convertView.findViewById(R.id.question_type_item_rb);
                convertView.setTag(rb);
            } else {
                rb = (TextView) convertView.getTag();
            }
            QestionType.Item type = types.get(position);
            if (type != null) {
                rb.setText(type.name);
                // Selected types are drawn with white text on the checked border; the others use
                // the unchecked colour and border.
                rb.setTextColor(getResources().getColor(
                        type.selected ? R.color.white : R.color.teacher_get_more_money));
                rb.setBackgroundDrawable(getResources().getDrawable(
                        type.selected ? R.drawable.boder_select_task_checked
                                : R.drawable.boder_child_money_unchecked));
            }
            return convertView;
        }
    }

}
