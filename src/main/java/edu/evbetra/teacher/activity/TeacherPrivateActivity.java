/*
 * Lists the teacher's own question bank in a pull-to-refresh list, lets the teacher filter it
 * through a drop-down popup, and tracks which questions are in a homework preview. Every query
 * goes through requestPage, which fills lastid from the adapter and calls the search API.
 * Pull-down restarts at page 0 and replaces the rows, while pull-up advances the page and sends
 * the last row as a cursor so the new rows are appended. Selection is stored in TeacherDatabase:
 * the detail and preview screens report changes through onActivityResult, which updates the
 * database and selectedCount, and each row rereads its checked state from the database whenever it
 * binds. Popup check boxes only write string keys into filterParams; the confirm button alone
 * turns them into a new query from the first page.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.model.QuestionInfo;
import edu.evbetra.teacher.model.SearchQuestionsInput;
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
 * Acts as its own click, item-click and pull-to-refresh listener, so onClick dispatches on view id
 * across the title bar, the book-title views and the preview button.
 */
public class TeacherPrivateActivity extends edu.evbetra.main.activity.BaseActivity
    implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
  private TextView confirmView;
  private TextView waitBookTitleView;
  PullToRefreshListView questionListView;
  PopupWindow popupWindow;
  QuestionTypeAdapter questionTypeAdapter;
  QuestionAdapter questionAdapter;
  /**
   * Passed to the adapter: MODE_REFRESH makes updateQuestions append and makes getLastId and
   * getLastPublishedNum read the last row, while MODE_LOAD_MORE replaces the list and makes both
   * return 0.
   */
  private final int MODE_REFRESH = 0;
  private final int MODE_LOAD_MORE = 1;
  private int versionId;
  private int gradeId;
  private int volumeId;
  /**
   * Mode of the latest request; the pull handlers and the popup confirm set it before calling
   * requestPage.
   */
  int refreshMode;
  private String chapter, treeIdValue, self;
  private boolean isLesson;
  /**
   * Page counter sent as offset_num: 0 on the first load, on pull-down and on filter confirm, and
   * incremented by one on each pull-up.
   */
  private long offsetNum;
  private int rootId;
  /**
   * Index into questions of the last tapped row; -1 until a row is tapped.
   */
  private int selectedIndex = -1;
  /**
   * Popup filter state keyed by request field: tags or tags_1 to tags_3 for difficulty,
   * publish_stats, onlysearchmine and collect. Only the popup's confirm button copies it into
   * searchInput.
   */
  Map<String, String> filterParams = new HashMap();
  /**
   * One request object reused for every query; each path changes only some fields, so values such
   * as tags or sgt_dict carry over from earlier requests until replaced.
   */
  SearchQuestionsInput searchInput;
  private Map<String, QuestionDetailInfo> selectedQuestions;
  /**
   * Number shown on the preview button: questions stored in TeacherDatabase minus those whose
   * taskTypeLesson is 3.
   */
  int selectedCount;
  AudioPlayer audioPlayer;
  /**
   * Stamped onto each question returned from the detail screen before it is written to the preview
   * table; initData sets it to 0.
   */
  int taskTypeLesson;
  private FilterClickListener filterListener = new FilterClickListener();
  private CheckBox allTypeCheckBox, easyCheckBox, middleCheckBox, difficultCheckBox, stateAllCheckBox,
      collectedCheckBox, neverGiveoutCheckBox, selfCreateCheckBox, selfCollectCheckBox, setSubjectCheckBox,
      notSubjectCheckBox, allStatusCheckBox;
  View popView;
  Button previewButton;

  @Override protected int getLayoutId() {
    return R.layout.activity_teacher_private;
  }

  @Override protected void initData() {
    versionId = getIntent().getIntExtra("versionID", 0);
    gradeId = getIntent().getIntExtra("gradeID", 0);
    volumeId = getIntent().getIntExtra("volumeID", 0);
    chapter = getIntent().getStringExtra("chapter");
    self = getIntent().getStringExtra("self");
    isLesson = getIntent().getBooleanExtra("isLesson", false);
    taskTypeLesson = 0;
    treeIdValue = getIntent().getStringExtra("treeidvalue");
    rootId = getIntent().getIntExtra("rootid", 0);
    refreshMode = MODE_LOAD_MORE;
    selectedQuestions = new HashMap<String, QuestionDetailInfo>();
    audioPlayer = new AudioPlayer();
  }

  @Override protected void initListeners() {
    findViewById(R.id.teacher_title_back_img).setOnClickListener(new ActivityFinishClickListener(this));
    ((TextView) findViewById(R.id.teacher_title_content)).setText(getString(R.string.teacher_private_homework));
    confirmView = ((TextView) findViewById(R.id.teacher_title_confirm));
    confirmView.setText(R.string.book_title);
    confirmView.setOnClickListener(this);
    // setCompoundDrawables draws with the drawable's own bounds, so they are set first; the 29 by
    // 25 dp size is scaled by screen density, e.g. density 3 gives 87 by 75 pixels.
    Drawable drawable = getResources().getDrawable(R.drawable.camera);
    float scale = getApplicationContext().getResources().getDisplayMetrics().density;
    drawable.setBounds(0, 0, (int) (29 * scale), (int) (25 * scale));
    confirmView.setCompoundDrawablePadding(20);
    confirmView.setCompoundDrawables(null, null, drawable, null);
  }

  @Override protected void initViews() {
    // Reads the preview set already stored in TeacherDatabase so the button shows the right count
    // on entry; this local list, not the selectedQuestions field, is what gets counted.
    List<QuestionDetailInfo> selectedQuestions = TeacherDatabase.getInstance().getPreviewQuestions();
    previewButton = ((Button) findViewById(R.id.preview_homework));
    waitBookTitleView = (TextView) findViewById(R.id.tv_wait_book_title);
    this.findViewById(R.id.tv_book_title).setOnClickListener(this);
    findViewById(R.id.tv_wait_book_title).setOnClickListener(this);
    previewButton.setOnClickListener(this);
    List<QuestionDetailInfo> tuTorQuestions = new ArrayList<QuestionDetailInfo>();
    selectedCount = selectedQuestions.size();
    // questions with task type 3 are not counted
    for (QuestionDetailInfo question : selectedQuestions) {
      if (3 == question.taskTypeLesson) {
        tuTorQuestions.add(question);
      }
    }
    // For example, 7 stored questions of which 2 have task type 3 give a count of 5.
    selectedCount -= tuTorQuestions.size();
    previewButton.setText(
        this.getString(R.string.choosed_subject_count, selectedCount));
    waitBookTitleView.setOnClickListener(this);
    questionListView = (PullToRefreshListView) findViewById(R.id.question_listview);
    // BOTH enables pull-down, which reloads from the first page, and pull-up, which appends the
    // next page.
    questionListView.setMode(PullToRefreshBase.Mode.BOTH);
    questionListView.setOnItemClickListener(this);
    questionListView.setOnRefreshListener(this);
    // A non-empty self extra selects the plain empty layout; otherwise the other-question empty
    // layout shows when the list has no rows.
    View emptyView = !TextUtils.isEmpty(self) ?
        LayoutInflater.from(this).inflate(R.layout.item_empty_view, null) :
        LayoutInflater.from(this).inflate(R.layout.item_empty_other_question_view, null);
    questionListView.setEmptyView(emptyView);
    // The adapter is given the activity's own questions list, so rows added or replaced by
    // updateQuestions are the same ones onItemClick indexes into.
    questionAdapter = new QuestionAdapter(getApplicationContext(), questions);
    questionListView.setAdapter(questionAdapter);
    searchInput = new SearchQuestionsInput();
    if (filterParams.get("question_type") != null) {
      searchInput.question_type = filterParams.get("question_type");
    }
    searchInput.question_type = "choice";
    // Pages hold 20 questions; the popup confirm uses the same limit.
    searchInput.numlimit = 20;
    SearchQuestionsInput.Tags tags = new SearchQuestionsInput.Tags();
    if (filterParams != null) {
      tags.level = filterParams.get("tags");
      searchInput.tags = tags;
    }
    offsetNum = 0;
    searchInput.offset_num = offsetNum;
    searchInput.lastid = 0;
    // The first search covers only the teacher's own questions, matching the onlysearchmine
    // default that the popup writes when it is first built.
    searchInput.onlysearchmine = 1;
    // refreshMode is MODE_LOAD_MORE here, so lastid becomes 0 and the response replaces the list.
    requestPage(refreshMode, searchInput);
  }

  /**
   * Single entry point for paging: sets lastid from the adapter for the given mode (the last row's
   * id for MODE_REFRESH, 0 otherwise) and then sends the query.
   */
  private void requestPage(int refreshMode, SearchQuestionsInput searchInput) {
    searchInput.lastid = questionAdapter.getLastId(refreshMode);
    requestQuestions(searchInput);
  }

  /**
   * Shows the loading dialog, runs the search on the io scheduler and delivers it to
   * SearchQuestionSubscriber on the main thread; bindUntilEvent(DESTROY) ends the subscription
   * when the activity is destroyed, so no result reaches torn-down views.
   */
  private void requestQuestions(SearchQuestionsInput input) {
    showLoadingDialog(R.string.loading);
    ApiClient.getService().searchQuestions(input.toMap()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new SearchQuestionSubscriber(this));
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The pull-to-refresh list counts its header as position 0, so row position 1 maps to
    // questions index 0.
    selectedIndex = position - 1;
    long questionId = questions.get(selectedIndex).id;
    String questionType = questions.get(selectedIndex).type;
    boolean selected = questions.get(selectedIndex).isChecked;
    // Opens the detail screen with request code 2; onActivityResult acts on that request only when
    // resultCode is 3.
    Intent intent = new Intent(this, TeacherSearchOneQuestionDetailActivity.class);
    intent.putExtra("index", selectedIndex);
    intent.putExtra("qid", questionId);
    intent.putExtra("qtype", questionType);
    intent.putExtra("selected", selected);
    startActivityForResult(intent, 2);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 2: //from question detail
        // Result code 3 carries an operation string and the question as detail_item; any other
        // result leaves the database and the count untouched.
        if (3 == resultCode) {
          if (data == null) return;
          String operation = data.getStringExtra("operation");
          QuestionDetailInfo questionItem = (QuestionDetailInfo) data.getSerializableExtra("detail_item");
          // The returned item is stamped with this screen's task type and the current time before
          // it is stored, so later recounts treat it as a non-type-3 question.
          questionItem.taskTypeLesson = taskTypeLesson;
          questionItem.createtime = System.currentTimeMillis();
          // delete and insert change the database and move selectedCount by one without
          // recounting; the notifyDataSetChanged below then makes each visible row reread its
          // checked state from TeacherDatabase.
          if ("delete".equals(operation)) {
            TeacherDatabase.getInstance().deletePreviewQuestion(questionItem);
            selectedCount--;
            previewButton.setText(getString(R.string.choosed_subject_count, selectedCount));
          } else if ("insert".equals(operation)) {
            List<QuestionDetailInfo> currQuestions = new ArrayList<QuestionDetailInfo>();
            currQuestions.add(questionItem);
            TeacherDatabase.getInstance().insertPreviewQuestions(currQuestions);
            selectedCount++;
            previewButton.setText(getString(R.string.choosed_subject_count, selectedCount));
          }
          questionAdapter.notifyDataSetChanged();
        }
        break;
      case 4:
        // Back from the preview screen with result 5, the count is rebuilt from the database,
        // because questions may have been removed there; it uses the same type-3 exclusion as
        // initViews.
        if (5 == resultCode) {
          List<QuestionDetailInfo> localHomeWorks = TeacherDatabase.getInstance().getPreviewQuestions();
          List<QuestionDetailInfo> tuTorQuestions = new ArrayList<QuestionDetailInfo>();
          for (QuestionDetailInfo question : localHomeWorks) {
            if (3 == question.taskTypeLesson) {
              tuTorQuestions.add(question);
            }
          }
          // removeAll drops the collected type-3 entries, which are the very objects taken from
          // localHomeWorks.
          localHomeWorks.removeAll(tuTorQuestions);
          selectedCount = localHomeWorks.size();
          previewButton.setText(getString(R.string.choosed_subject_count, selectedCount));
          questionAdapter.notifyDataSetChanged();
        }
        break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_book_title:
        showFilterPopup();
        break;
      case R.id.preview_homework:
        // Preview opens only when the database holds at least one question, type-3 entries
        // included; otherwise a toast says nothing is selected.
        if (TeacherDatabase.getInstance().getPreviewQuestions().size() == 0) {
          Toast.makeText(getApplicationContext(), R.string.select_no_homework, Toast.LENGTH_LONG).show();
        } else {
          Intent intent = new Intent(this, TeacherPreviewHomeworkActivity.class);
          // Request code 4 ties the preview screen to the recount branch in onActivityResult.
          startActivityForResult(intent, 4);
        }
        break;
      case R.id.tv_wait_book_title:
        startActivity(new Intent(this, WaitBookSubjectActivity.class));
        break;
      case R.id.teacher_title_confirm:
        startActivity(new Intent(this, CameraActivityV2.class));
        break;
      default:
        break;
    }
  }

  /**
   * Builds the popup on first use and afterwards only reshows it, so check box states and
   * filterParams persist between openings within this activity.
   */
  private void showFilterPopup() {
    if (popupWindow != null) {
      popupWindow.showAsDropDown(findViewById(R.id.teacher_title_layout), 0, 0);
    } else {
      popView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.teacher_task_screen, null);
      popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      popupWindow.setFocusable(true);
      popupWindow.setOutsideTouchable(true);
      // A non-null background is what lets PopupWindow react to outside touches and the back key
      // on older Android versions.
      ColorDrawable dw = new ColorDrawable(0x0b000000);
      popupWindow.setBackgroundDrawable(dw);
      popupWindow.setAnimationStyle(R.style.teacher_popwindow_animation);
      popView.setOnTouchListener(new PopWindowTouchListener(this));
      InnerGridView questionList = (InnerGridView) popView.findViewById(R.id.question_type_list);
      // The type adapter holds references to the login response's type items, so its selected
      // flags are written onto those shared objects; onDestroy resets them.
      questionTypeAdapter = new QuestionTypeAdapter(AppConfig.getLoginResponse().question_type.data);
      questionList.setAdapter(questionTypeAdapter);
      questionList.setOnItemClickListener(new QuestionTypeItemClickListener(this));
      // Defaults written on first build: choice questions and the teacher's own questions,
      // matching the initial search in initViews.
      filterParams.put("question_type", "choice");
      filterParams.put("onlysearchmine", String.valueOf(1));
      allTypeCheckBox = (CheckBox) popView.findViewById(R.id.checkbox_all_type);
      allTypeCheckBox.setOnClickListener(filterListener);
      easyCheckBox = (CheckBox) popView.findViewById(R.id.checkbox_easy);
      easyCheckBox.setOnClickListener(filterListener);

      middleCheckBox = (CheckBox) popView.findViewById(R.id.checkbox_middle);
      middleCheckBox.setOnClickListener(filterListener);

      difficultCheckBox = (CheckBox) popView.findViewById(R.id.checkbox_difficult);
      difficultCheckBox.setOnClickListener(filterListener);

      stateAllCheckBox = (CheckBox) popView.findViewById(R.id.checkbox_state_all);
      stateAllCheckBox.setOnClickListener(filterListener);

      collectedCheckBox = (CheckBox) popView.findViewById(R.id.checkbox_collected);
      collectedCheckBox.setOnClickListener(filterListener);

      neverGiveoutCheckBox = (CheckBox) popView.findViewById(R.id.checkbox_never_giveout);
      neverGiveoutCheckBox.setOnClickListener(filterListener);

      selfCreateCheckBox = (CheckBox) popView.findViewById(R.id.checkbox_self_create);
      selfCreateCheckBox.setOnClickListener(filterListener);

      selfCollectCheckBox = (CheckBox) popView.findViewById(R.id.checkbox_self_collect);
      selfCollectCheckBox.setOnClickListener(filterListener);
      popView.findViewById(R.id.textview_confirm_pop).setOnClickListener(filterListener);
      popupWindow.showAsDropDown(findViewById(R.id.teacher_title_layout), 0, 0);
      setSubjectCheckBox = (CheckBox) popView.findViewById(R.id.checkbox_set_subject);
      setSubjectCheckBox.setOnClickListener(filterListener);
      notSubjectCheckBox = (CheckBox) popView.findViewById(R.id.checkbox_not_subject);
      notSubjectCheckBox.setOnClickListener(filterListener);
      allStatusCheckBox = (CheckBox) popView.findViewById(R.id.checkbox_all_status);
      allStatusCheckBox.setOnClickListener(filterListener);
    }
  }

  /**
   * Pull-down restarts from page 0 with published_num -1 and uses MODE_LOAD_MORE, so lastid is 0
   * and the response replaces the list.
   */
  @Override public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    refreshMode = MODE_LOAD_MORE;
    offsetNum = 0;
    searchInput.offset_num = offsetNum;
    searchInput.published_num = -1;
    requestPage(MODE_LOAD_MORE, searchInput);
  }

  /**
   * Pull-up advances the page and sends the last row as a cursor; for example, with 20 rows shown
   * at offset 0, the request carries offset 1 plus the 20th row's id and published_num, and the
   * response is appended.
   */
  @Override public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    refreshMode = MODE_REFRESH;
    offsetNum++;
    searchInput.offset_num = offsetNum;
    searchInput.published_num = questionAdapter.getLastPublishedNum(MODE_REFRESH);
    requestPage(MODE_REFRESH, searchInput);
  }

  @Override protected void onResume() {
    super.onResume();
    // Rebinds the rows on return from other screens so the check boxes match the current database
    // contents.
    questionAdapter.notifyDataSetChanged();
  }

  @Override protected void onPause() {
    super.onPause();
    // Stops any playing clip when the screen is left, but only when the player reports ready.
    if (audioPlayer.isReady()) audioPlayer.stop();
  }

  @Override protected void onDestroy() {
    // The flags are reset only when the popup was built, because only then did QuestionTypeAdapter
    // mark a type selected on the shared login response.
    if (popupWindow != null) {
      List<QestionType.Item> questionTypeQestionTypeItems = AppConfig.getLoginResponse().question_type.data;
      for (QestionType.Item questionTypeQestionTypeItem : questionTypeQestionTypeItems) {
        questionTypeQestionTypeItem.selected = false;
      }
      popupWindow = null;
    }
    // Stop, reset and release run only when the player reports ready.
    if (audioPlayer.isReady()) {
      audioPlayer.stop();
      audioPlayer.reset();
      audioPlayer.release();
    }
    super.onDestroy();
  }

  /**
   * Single-choice grid of question types for the popup; the selection is kept as a selected flag
   * on each item rather than as a stored index.
   */
  class QuestionTypeAdapter extends BaseAdapter {
    private List<QestionType.Item> types = new ArrayList<QestionType.Item>();

    public QuestionTypeAdapter(List<QestionType.Item> list) {
      if (list != null) {
        types.addAll(list);
        // The first type starts out selected.
        if (types.size() > 0) types.get(0).selected = true;
      }
    }

    /**
     * Marks only the given position selected, clears every other item and redraws; e.g.
     * selectItem(2) on four types leaves only index 2 selected.
     */
    public void selectItem(int position) {

      for (int i = 0; i < types.size(); i++) {
        if (i == position) {
          types.get(i).selected = true;
        } else {
          types.get(i).selected = false;
        }
      }
      notifyDataSetChanged();
    }

    @Override public int getCount() {
      return types == null ? 0 : types.size();
    }

    @Override public Object getItem(int position) {
      return getQuestionType(position);
    }

    public QestionType.Item getQuestionType(int position) {
      return types.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    /**
     * Recycled views keep their TextView in the tag; a selected item gets white text on the
     * checked border, the others get the unchecked style.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
      TextView textView;
      if (convertView == null) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_type_item, null);
        textView = (TextView) convertView.findViewById(R.id.question_type_item_rb);
        convertView.setTag(textView);
      } else {
        textView = (TextView) convertView.getTag();
      }

      QestionType.Item question = types.get(position);
      if (question == null) return convertView;

      textView.setText(question.name);

      textView.setTextColor(
          getResources().getColor(question.selected ? R.color.white : R.color.teacher_get_more_money));
      textView.setBackgroundDrawable(getResources().getDrawable(
          question.selected ? R.drawable.boder_select_task_checked : R.drawable.boder_child_money_unchecked));
      return convertView;
    }
  }

  /**
   * Handles every control in the popup: three check box groups that each have an all box, a
   * mutually exclusive own/collected pair, and the confirm button that builds and sends the query.
   */
  private class FilterClickListener implements View.OnClickListener {
    @Override public void onClick(View v) {
      switch (v.getId()) {
        // Clicking the all-difficulty box always sets tags to 1|2|3 and drops the single levels,
        // whatever its new checked state; checking it also clears the three level boxes.
        case R.id.checkbox_all_type:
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
        // Checking a level box replaces the combined tags key with that level's tags_n key;
        // unchecking it removes that key.
        case R.id.checkbox_easy:
          if (easyCheckBox.isChecked()) {
            filterParams.remove("tags");
            filterParams.put("tags_1", "1");
            allTypeCheckBox.setChecked(false);
          } else {
            filterParams.remove("tags_1");
          }
          // When all three levels end up checked, the group collapses to the all box and the three
          // tags_n keys are removed; no tags key is written, so confirm falls back to the
          // level_string resource.
          if (middleCheckBox.isChecked() && easyCheckBox.isChecked() && difficultCheckBox.isChecked()) {
            allTypeCheckBox.setChecked(true);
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
          // Same collapse rule as the easy box.
          if (middleCheckBox.isChecked() && easyCheckBox.isChecked() && difficultCheckBox.isChecked()) {
            allTypeCheckBox.setChecked(true);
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
          // Same collapse rule as the easy box.
          if (middleCheckBox.isChecked() && easyCheckBox.isChecked() && difficultCheckBox.isChecked()) {
            allTypeCheckBox.setChecked(true);
            easyCheckBox.setChecked(false);
            filterParams.remove("tags_1");
            middleCheckBox.setChecked(false);
            filterParams.remove("tags_2");
            difficultCheckBox.setChecked(false);
            filterParams.remove("tags_3");
          }
          break;
        case R.id.textview_confirm_pop:
          // Stops playback before reloading, because the rows that hold the clip are about to be
          // replaced.
          if (audioPlayer.isReady()) {
            audioPlayer.stop();
          }

          SearchQuestionsInput.Tags tags = new SearchQuestionsInput.Tags();
          searchInput.question_type = filterParams.get("question_type");
          searchInput.numlimit = 20;
          // The level string comes from the combined key, or else from joining tags_1 to tags_3
          // with |; for example, easy and difficult checked give 1|3, and middle alone gives 2.
          String level = filterParams.get("tags");
          if (level != null) {
            tags.level = level;
          } else {
            level = filterParams.get("tags_1");
            if (level != null) {
              tags.level = level;
              if (filterParams.get("tags_2") != null) tags.level += "|" + filterParams.get("tags_2");
              if (filterParams.get("tags_3") != null) tags.level += "|" + filterParams.get("tags_3");
            } else {
              if (filterParams.get("tags_2") != null) {
                tags.level = filterParams.get("tags_2");
                if (filterParams.get("tags_3") != null) tags.level += "|" + filterParams.get("tags_3");
              } else {
                if (filterParams.get("tags_3") != null) {
                  tags.level = filterParams.get("tags_3");
                }
              }
            }
          }
          // With no level chosen, the level_string resource is sent instead.
          if (TextUtils.isEmpty(tags.level)) {
            tags.level = getString(R.string.level_string);
          }
          if (!TextUtils.isEmpty(treeIdValue)) {
            // The knowledge tree filter is rootId=treeIdValue, e.g. rootid 5 and value 12 give
            // 5=12; it is set only when the treeidvalue extra is non-empty.
            tags.knowledgetreeidvalue = rootId + "=" + treeIdValue;
          }
          searchInput.tags = tags;
          // A missing onlysearchmine key is sent as -1, and publish_stats and collect are set to
          // null when absent, so older values do not stay on the reused input.
          if (filterParams.get("onlysearchmine") != null) {
            searchInput.onlysearchmine = Integer.valueOf(filterParams.get("onlysearchmine"));
          } else {
            searchInput.onlysearchmine = -1;
          }
          if (filterParams.get("publish_stats") != null) {
            searchInput.publish_stats = filterParams.get("publish_stats");
          } else {
            searchInput.publish_stats = null;
          }
          if (filterParams.get("collect") != null) {
            searchInput.collect = filterParams.get("collect");
          } else {
            searchInput.collect = null;
          }
          // A filter change restarts from the first page with published_num -1.
          offsetNum = 0;
          searchInput.offset_num = offsetNum;
          searchInput.published_num = -1;
          searchInput.lastid = questionAdapter.getLastId(refreshMode);
          // Grade, version and volume from the intent are wrapped as single-element lists; the
          // dict is attached only when gradeId is non-zero.
          SearchQuestionsInput.SgtDict sgtDict = new SearchQuestionsInput.SgtDict();
          sgtDict.gradeid = new ArrayList<String>();
          sgtDict.gradeid.add(String.valueOf(gradeId));
          sgtDict.textbookverid = new ArrayList<String>();
          sgtDict.textbookverid.add(String.valueOf(versionId));
          sgtDict.textbookvolid = new ArrayList<String>();
          sgtDict.textbookvolid.add(String.valueOf(volumeId));
          sgtDict.textbookunitid = chapter;
          if (0 != gradeId) {
            searchInput.sgt_dict = sgtDict;
          }
          // MODE_LOAD_MORE makes requestPage send lastid 0, so the response replaces the current
          // rows.
          refreshMode = MODE_LOAD_MORE;
          requestPage(refreshMode, searchInput);
          popupWindow.dismiss();
          break;
        case R.id.checkbox_all_status:
          // Checking the all-status box clears both status boxes and the publish_stats key.
          if (allStatusCheckBox.isChecked()) {
            setSubjectCheckBox.setChecked(false);
            notSubjectCheckBox.setChecked(false);
            filterParams.remove("publish_stats");
          }
          break;
        case R.id.checkbox_set_subject:
          // Set and not-set write publish_stats as the string true or false, and the later click
          // wins; checking both collapses to the all box and removes the key.
          if (setSubjectCheckBox.isChecked()) {
            allStatusCheckBox.setChecked(false);
            filterParams.put("publish_stats", String.valueOf(true));
          } else {
            filterParams.remove("publish_stats");
          }
          if (setSubjectCheckBox.isChecked() && notSubjectCheckBox.isChecked()) {
            allStatusCheckBox.setChecked(true);
            setSubjectCheckBox.setChecked(false);
            notSubjectCheckBox.setChecked(false);
            filterParams.remove("publish_stats");
          }
          break;
        case R.id.checkbox_not_subject:
          if (notSubjectCheckBox.isChecked()) {
            allStatusCheckBox.setChecked(false);
            filterParams.put("publish_stats", String.valueOf(false));
          } else {
            filterParams.remove("publish_stats");
          }
          if (setSubjectCheckBox.isChecked() && notSubjectCheckBox.isChecked()) {
            allStatusCheckBox.setChecked(true);
            setSubjectCheckBox.setChecked(false);
            notSubjectCheckBox.setChecked(false);
            filterParams.remove("publish_stats");
          }
          break;
        // Own and collected form a pair in which exactly one box stays checked after a click:
        // unchecking one checks the other, swapping onlysearchmine=1 for collect=true or the
        // reverse.
        case R.id.checkbox_self_create:
          if (selfCreateCheckBox.isChecked()) {
            filterParams.put("onlysearchmine", String.valueOf(1));
            filterParams.remove("collect");
            selfCollectCheckBox.setChecked(false);
          } else {
            filterParams.remove("onlysearchmine");
            filterParams.put("collect", String.valueOf(true));
            selfCollectCheckBox.setChecked(true);
            selfCreateCheckBox.setChecked(false);
          }
          break;
        case R.id.checkbox_self_collect:
          if (selfCollectCheckBox.isChecked()) {
            filterParams.put("collect", String.valueOf(true));
            filterParams.remove("onlysearchmine");
            selfCreateCheckBox.setChecked(false);
          } else {
            filterParams.remove("collect");
            filterParams.put("onlysearchmine", String.valueOf(1));
            selfCreateCheckBox.setChecked(true);
            selfCollectCheckBox.setChecked(false);
          }
          break;
        // This group also writes onlysearchmine: all removes it, collected sets it to 1, and
        // never-given-out changes only check boxes; checking both boxes collapses to all.
        case R.id.checkbox_state_all:
          if (stateAllCheckBox.isChecked()) {
            collectedCheckBox.setChecked(false);
            neverGiveoutCheckBox.setChecked(false);
            filterParams.remove("onlysearchmine");
          }
          break;
        case R.id.checkbox_collected:
          if (collectedCheckBox.isChecked()) {
            stateAllCheckBox.setChecked(false);
            filterParams.put("onlysearchmine", String.valueOf(1));
          } else {
            filterParams.remove("onlysearchmine");
          }
          if (collectedCheckBox.isChecked() && neverGiveoutCheckBox.isChecked()) {
            stateAllCheckBox.setChecked(true);
            collectedCheckBox.setChecked(false);
            neverGiveoutCheckBox.setChecked(false);
          }
          break;
        case R.id.checkbox_never_giveout:
          if (neverGiveoutCheckBox.isChecked()) {
            stateAllCheckBox.setChecked(false);
          }
          if (collectedCheckBox.isChecked() && neverGiveoutCheckBox.isChecked()) {
            stateAllCheckBox.setChecked(true);
            collectedCheckBox.setChecked(false);
            neverGiveoutCheckBox.setChecked(false);
          }
          break;
        default:
          break;
      }
    }

  }

  /**
   * Shared with QuestionAdapter, which receives this same list; as an instance field it is created
   * before initViews builds the adapter.
   */
  private List<QuestionInfo> questions = new ArrayList<QuestionInfo>();

  /**
   * List adapter over the shared questions; it also supplies the paging cursor, the last id and
   * published_num, that requestPage and pull-up send.
   */
  class QuestionAdapter extends BaseAdapter {
    final TeacherPrivateActivity activity = TeacherPrivateActivity.this;
    Context context;
    private List<QuestionInfo> questions;

    public QuestionAdapter(Context context, List<QuestionInfo> questions) {
      this.context = context;
      this.questions = questions;
    }

    /**
     * Returns the last row's published_num only for MODE_REFRESH with rows present, and 0
     * otherwise.
     */
    public long getLastPublishedNum(int refreshMode) {
      long lastPublishedNum = 0;
      if (questions.size() > 0) {
        if (refreshMode == MODE_REFRESH) {
          lastPublishedNum = questions.get(questions.size() - 1).published_num;
        }
      }
      return lastPublishedNum;
    }

    /**
     * MODE_REFRESH appends a page, and any other mode clears the list and replaces it; a null page
     * is ignored and causes no redraw.
     */
    public void updateQuestions(List<QuestionInfo> questions, int mode) {
      if (questions != null) {
        if (mode == MODE_REFRESH) {
          this.questions.addAll(questions);
        } else {
          this.questions.clear();
          this.questions.addAll(questions);
        }
        notifyDataSetChanged();
      }
    }

    /**
     * Same rule as getLastPublishedNum but for the id: 0 on an empty list or for MODE_LOAD_MORE.
     */
    public long getLastId(int refreshMode) {
      long lastId = 0;
      if (questions.size() > 0) {
        if (MODE_LOAD_MORE != refreshMode) {
          lastId = questions.get(questions.size() - 1).id;
        }
      }
      return lastId;
    }

    @Override public int getCount() {
      return questions == null ? 0 : questions.size();
    }

    @Override public Object getItem(int position) {
      return questions != null && position >= 0 && position <= questions.size() ? questions.get(position) : new QuestionInfo();
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // Row views are inflated once and cached in the ViewHolder tag; the delete and time views
      // are hidden once, at inflation.
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_for_tree_listview, null);
        holder = new ViewHolder();
        holder.titleView = (TextView) convertView.findViewById(R.id.task_describtion_tv);
        holder.contentView = (QWebView) convertView.findViewById(R.id.task_content_detail);
        holder.levelView = (TextView) convertView.findViewById(R.id.task_degree_textview);
        holder.numberView = (TextView) convertView.findViewById(R.id.task_number_textview);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.iamgeview_add_task_icon);
        holder.listenView = convertView.findViewById(R.id.ll_listen);
        holder.videoView = convertView.findViewById(R.id.rl_video);
        convertView.findViewById(R.id.iv_delete_video).setVisibility(View.GONE);
        convertView.findViewById(R.id.tv_time).setVisibility(View.GONE);
        holder.voiceIcon = (ImageView) convertView.findViewById(R.id.voice_ani);
        holder.usedCountView = (TextView) convertView.findViewById(R.id.tv_used_count);
        holder.selfUsedView = (TextView) convertView.findViewById(R.id.tv_self_used);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      QuestionInfo currentItem = questions.get(position);

      if (currentItem != null) {
        //题目类型
        if (!currentItem.type.equals("choice")) {
          // Non-choice types are matched by comparing each login type id as text with the row's
          // type string, e.g. id 4 matches type "4".
          List<QestionType.Item> questionTypes = AppConfig.getLoginResponse().question_type.data;
          for (QestionType.Item item : questionTypes) {
            if (("" + item.id).equals(currentItem.type)) {
              holder.titleView.setText(item.name);
              break;
            }
          }
        } else {
          holder.titleView.setText(R.string.one_choice_question);
        }
        holder.usedCountView.setText(getString(R.string.question_used_count, currentItem.published_num));
        ////老师自己使用次数
        if (currentItem.teacher_published_num == 0) {
          holder.selfUsedView.setVisibility(View.GONE);
        } else {
          holder.selfUsedView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(currentItem.listenurl)) {
          holder.listenView.setVisibility(View.GONE);
        } else {
          holder.listenView.setVisibility(View.VISIBLE);
          // A new listener is created on each bind so it refers to the row's current item and
          // holder rather than a recycled one.
          holder.videoView.setOnClickListener(new PrivateAudioClickListener(this, currentItem, holder));
          ViewGroup.LayoutParams params = holder.videoView.getLayoutParams();
          // The audio bar is the screen width divided by 1.6, e.g. 1080 pixels give 675.
          params.width = (int) (edu.evbetra.main.AppConfig.screenWidth / 1.6);
          holder.videoView.setLayoutParams(params);
        }
        holder.numberView.setText(String.valueOf(position + 1));
        String[] levels = getResources().getStringArray(R.array.question_level);
        int level = currentItem.level;
        // Levels index the question_level array from 1: level 2 shows entry 1, while 0, negative
        // values or values past the array show the unknown-level text.
        if (level > 0 && level - 1 < levels.length) {
          holder.levelView.setText(getString(R.string.teacher_question_level, levels[level - 1]));
        } else {
          holder.levelView.setText(R.string.teacher_unknow_level);
        }
        QuestionDetailInfo searchSelectedItem = new QuestionDetailInfo();
        // The checked state comes from the database on each bind, not from the item, so changes
        // made on other screens show after notifyDataSetChanged; a non-zero id on the returned
        // record means the question is in the preview set.
        searchSelectedItem = TeacherDatabase.getInstance().getPreviewQuestion(currentItem.id, currentItem.type, 0);
        if (0 != searchSelectedItem.id) {
          currentItem.isChecked = true;
        } else {
          currentItem.isChecked = false;
        }
        if (currentItem.isChecked) {
          holder.checkBox.setChecked(true);
        } else {
          holder.checkBox.setChecked(false);
        }
        // ContentFormatter merges content and answer, underline blanks are converted, and the
        // resulting HTML is loaded into the row's web view.
        String questionContent = FormatUtils.replaceUnderlineBlanks(ContentFormatter
            .formatContent(currentItem.content, currentItem.answer), 0);
        CommonUtils.loadHtml(holder.contentView, questionContent);
        holder.checkBox.setOnClickListener(new QuestionSelectClickListener(this, currentItem, holder));
      }

      return convertView;
    }

    /**
     * Caches a row's child views so getView skips findViewById on recycled rows.
     */
    class ViewHolder {
      ImageView voiceIcon;
      public TextView levelView, numberView, usedCountView, selfUsedView;
      public CheckBox checkBox;
      public QWebView contentView;
      public TextView titleView;
      public View listenView;
      private View videoView;

      private ViewHolder() {}
    }
  }
}
