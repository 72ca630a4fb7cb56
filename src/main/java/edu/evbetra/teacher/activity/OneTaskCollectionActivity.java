/*
 * Shows one student's results for one task. The top is a header with score, rank, correct ratios
 * and error count. Below it is a grid of question circles grouped by question type. Each onResume
 * starts two independent requests. The track-info reply fills the header and stores the question
 * count. The ratio reply rebuilds the shared questionGroups list that QuestionGroupAdapter draws
 * under the header, and each group row hosts a CircleAdapter whose circles open
 * OneStudentQuestionActivity. Intent extras read in initData feed both the requests and the
 * screens opened from here.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.util.HtmlUtils;
import edu.evbetra.teacher.view.CircleAnnulusView;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.model.NeedCheckInput;
import edu.evbetra.teacher.model.RankCollectInfo;
import edu.evbetra.teacher.model.SheetAnswerInfo;
import edu.evbetra.teacher.model.StudentHomeWorkInfo;
import edu.evbetra.teacher.model.StudentResultInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OneTaskCollectionActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Filled from intent extras in initData; the numeric ids fall back to -1 when the extra is
     * absent.
     */
    private long studentId;
    private Long taskId;
    private String studentName;
    private String resultFrom;
    private long classId;
    private String avatarUrl;
    /**
     * When true, leaving by either back path sends the publishSuccess broadcast and sets
     * RESULT_OK.
     */
    private boolean checkFinished;

    private CircleAnnulusView progressRing;
    private TextView scoreText, totalText, correctText, rankText, ratioText, classRatioText, errorCountText;
    private TextView analysisText;
    private RecyclerView recyclerView;
    private QuestionGroupAdapter groupAdapter;
    /**
     * The same list instance is handed to groupAdapter, so showRatioInfo changes it in place
     * rather than replacing it, and the adapter sees the change after notifyDataSetChanged.
     */
    private List<SheetAnswerInfo.QuestionGroup> questionGroups;

    /**
     * Set from info.question_num by showRankInfo and sent as QUESTION_COUNT when a circle is
     * tapped; it stays 0 until the track-info reply has arrived.
     */
    private int questionCount;

    /**
     * The format arguments are put into the resource template first, and only the finished string
     * is parsed as HTML into styled text.
     */
    private Spanned formatHtml(String text, Object... args) {
        text = String.format(text, args);
        return HtmlUtils.fromHtml(text);
    }

    /**
     * Turns Gson's untyped maps into CheckItem objects, one per entry and in the same order. Gson
     * keeps JSON numbers in such maps as Double. Each numeric field therefore falls back to 0.0
     * when missing and is truncated to int, except ratio, which stays a fraction. qtype is taken
     * with toString.
     */
    @NonNull
    private List<SheetAnswerInfo.CheckItem> toCheckItems(List<LinkedTreeMap<String, Object>> checkItems) {
        List<SheetAnswerInfo.CheckItem> resultItems = new ArrayList<>();
        for (int i = 0; i < checkItems.size(); i++) {
            SheetAnswerInfo.CheckItem checkItem = new SheetAnswerInfo.CheckItem();
            checkItem.qid = CommonUtils.defaultIfNull(checkItems.get(i).get("qid"), 0.0).intValue();
            checkItem.ratio = CommonUtils.defaultIfNull(checkItems.get(i).get("ratio"), 0.0);
            checkItem.index = CommonUtils.defaultIfNull(checkItems.get(i).get("index"), 0.0).intValue();
            checkItem.is_check = CommonUtils.defaultIfNull(checkItems.get(i).get("is_check"), 0.0).intValue();
            checkItem.id = CommonUtils.defaultIfNull(checkItems.get(i).get("id"), 0.0).intValue();
            checkItem.qtype = checkItems.get(i).get("qtype").toString();
            resultItems.add(checkItem);
        }
        return resultItems;
    }

    /**
     * The header layout is inflated without a parent and given to the adapter, so it scrolls as
     * position 0 of the list instead of sitting fixed above it. The adapter wraps questionGroups;
     * while that list is null the adapter counts only the header.
     */
    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_all);
        View headView = LayoutInflater.from(this).inflate(R.layout.head_checked_student, null);
        progressRing = (CircleAnnulusView) headView.findViewById(R.id.progress);
        scoreText = (TextView) headView.findViewById(R.id.tv_score);
        totalText = (TextView) headView.findViewById(R.id.tv_total);
        correctText = (TextView) headView.findViewById(R.id.tv_correct);
        rankText = (TextView) headView.findViewById(R.id.tv_rank);
        ratioText = (TextView) headView.findViewById(R.id.tv_ratio);
        classRatioText = (TextView) headView.findViewById(R.id.tv_class_ration);
        errorCountText = (TextView) headView.findViewById(R.id.tv_error_count);
        analysisText = (TextView) headView.findViewById(R.id.tv_analysis);
        analysisText.setOnClickListener(this);

        headView.findViewById(R.id.iv_explain).setOnClickListener(this);

        groupAdapter = new QuestionGroupAdapter(this, questionGroups);
        groupAdapter.setHeaderView(headView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(groupAdapter);
    }

    /**
     * Fills the header views from the track-info reply and records the question count used when
     * circles are tapped.
     */
    private void showRankInfo(RankCollectInfo info) {
        totalText.setText(getString(R.string.total_format, info.question_num, info.check_num));
        correctText.setText(getString(R.string.correct_format, info.correct_num));
        rankText.setText(formatHtml(getString(R.string.task_rank), info.rank, info.task_num));
        // ratio is a fraction, so 0.856 becomes 85.6 and rounds to 86.
        ratioText.setText(formatHtml(getString(R.string.correct_ratio), Math.round(info.ratio * 100.0f)));
        // Rounds by adding 0.5 before truncating: avg_ratio 0.856 gives 85.6 + 0.5 = 86.1, shown
        // as 86. The value is passed as a string.
        classRatioText.setText(formatHtml(getString(R.string.correct_ratio), (int) (info.avg_ratio * 10000.0f / 100.0f + 0.5) + ""));
        errorCountText.setText(getString(R.string.total_wrong_question, info.wrong_num));
        scoreText.setText(CommonUtils.formatScore(this, (double) info.ratio));
        // The ring truncates instead of rounding, so ratio 0.856 gives progress 85 while the
        // percentage text shows 86.
        progressRing.setProgress((int) (info.ratio * 100));
        questionCount = info.question_num;
    }

    /**
     * Rebuilds the groups from info.ratios, where each entry maps type keys to lists of check
     * items. A map with a choice key yields only the choice group, even if it has other keys.
     * Otherwise it yields one group per configured question type whose id is a key, in the order
     * of the login response's type list. For example, the keys 3 and 5 with types configured as 5
     * then 3 give group 5 before group 3. Empty maps are skipped.
     */
    private void showRatioInfo(StudentHomeWorkInfo info) {
        // Clearing first stops repeated reloads on each onResume from piling up duplicate groups.
        questionGroups.clear();
        List<QestionType.Item> items = AppConfig.getLoginResponse().question_type.data;
        for (int i = 0; i < info.ratios.size(); i++) {
            Map allmap = (Map) info.ratios.get(i);

            if (!CommonUtils.isMapEmpty(allmap)) {
                SheetAnswerInfo.QuestionGroup questionGroup = new SheetAnswerInfo.QuestionGroup();
                questionGroup.questions = new ArrayList<>();

                if (allmap.containsKey("choice")) {
                    questionGroup.type_name = getString(R.string.choice_question);
                    questionGroup.type_id = "choice";
                    List<LinkedTreeMap<String, Object>> checkItems = (List<LinkedTreeMap<String, Object>>) allmap.get("choice");
                    questionGroup.questions.addAll(toCheckItems(checkItems));
                    questionGroups.add(questionGroup);
                } else {
                    for (QestionType.Item item : items) {
                        // Type ids are compared against the map's string keys by turning the id
                        // into a string.
                        if (allmap.containsKey(item.id + "")) {
                            questionGroup = new SheetAnswerInfo.QuestionGroup();
                            questionGroup.questions = new ArrayList<>();
                            questionGroup.type_name = item.name;
                            questionGroup.type_id = item.id + "";
                            List<LinkedTreeMap<String, Object>> checkItems = (List<LinkedTreeMap<String, Object>>) allmap.get(item.id + "");
                            questionGroup.questions.addAll(toCheckItems(checkItems));
                            questionGroups.add(questionGroup);
                        }
                    }
                }
            }
        }
        // A single full refresh covers the header at position 0 and every group row after it.
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the header figures for this task, student and class. The reply is handled on the
     * main thread, and the subscription is dropped on DESTROY, so a late reply does not reach a
     * finished screen.
     */
    private void loadTaskTrackInfo() {
        showLoadingDialog(R.string.loading);
        NeedCheckInput input = new NeedCheckInput();
        input.action = "get_tasktrack_info";
        input.taskid = taskId;
        input.suid = studentId;
        input.classid = classId;
        TeacherApi.getInstance().getTaskTrackInfo(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber() {

                    protected void handleRankInfo(RankCollectInfo info) {
                        OneTaskCollectionActivity.this.dismissLoadingDialog();
                        // Only retcode 0 updates the header; any other code leaves the earlier
                        // values in place and just closes the dialog.
                        if (info.retcode == 0) {
                            showRankInfo(info);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        OneTaskCollectionActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Object data) {
                        // The subscriber is untyped, so each emitted item is cast to the reply
                        // model here.
                        handleRankInfo((RankCollectInfo) data);
                    }
                });
    }

    /**
     * Same pattern as loadTaskTrackInfo but for the per-question ratios; this request carries no
     * class id.
     */
    private void loadTaskTrackRatio() {
        showLoadingDialog(R.string.loading);
        NeedCheckInput input = new NeedCheckInput();
        input.action = "get_tasktrack_ratio_info";
        input.taskid = taskId;
        input.suid = studentId;
        TeacherApi.getInstance().getTaskTrackRatioInfo(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber() {
                    // Both loaders call showLoadingDialog, and each dismisses it on its own result or error.
                    protected void handleRatioInfo(StudentHomeWorkInfo info) {
                        OneTaskCollectionActivity.this.dismissLoadingDialog();
                        // Only a retcode 0 reply rebuilds the groups; otherwise the circles from
                        // the last good load stay.
                        if (info.retcode == 0) {
                            showRatioInfo(info);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        OneTaskCollectionActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Object data) {
                        handleRatioInfo((StudentHomeWorkInfo) data);
                    }
                });
    }

    /**
     * Opens a full-screen, focusable popup with the score explanation, anchored at the bottom of
     * the list. It closes from the confirm button or from a touch released outside its content
     * view.
     */
    private void showScoreIntroduce(){
        View scoreView = LayoutInflater.from(this).inflate(R.layout.view_for_score_introduce, null);
        final PopupWindow menuWindow = new PopupWindow(scoreView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.setFocusable(true);
        scoreView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
        scoreView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The bounds of the inner content, relative to scoreView, decide whether a
                // released touch counts as outside.
                View innerView = v.findViewById(R.id.view_content);
                int bottom = innerView.getBottom();
                int right = innerView.getRight();
                int left = innerView.getLeft();
                int top = innerView.getTop();

                int y = (int) event.getX();
                int x = (int) event.getY();
                // dismiss when the touch is released outside the content area
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (left > y || right < y || x > bottom
                            || x < top) {
                        menuWindow.dismiss();
                    }
                }
                // Returning true consumes every touch on the backdrop, including ones that do not
                // close the popup.
                return true;
            }
        });
        menuWindow.setAnimationStyle(R.style.teacher_popwindow_animation);
        menuWindow.showAtLocation((View) findViewById(R.id.rv_all), Gravity.BOTTOM, 0, 0); //设置弹窗位置

    }

    /**
     * Puts the header at position 0 and one row per question group after it, so adapter position p
     * shows groups.get(p - 1). The count is always groups plus one.
     */
    public class QuestionGroupAdapter extends RecyclerView.Adapter {

        public Context context;
        private View headerView;
        private List<SheetAnswerInfo.QuestionGroup> groups;

        public QuestionGroupAdapter(Context ctx, List<SheetAnswerInfo.QuestionGroup> group) {
            context = ctx;
            groups = group;
        }

        /**
         * Receives the view type, not a position: type 0 wraps the shared header view, and any
         * other type inflates a new group row.
         */
        public GroupHolder createGroupHolder(ViewGroup parent, int position) {
            GroupHolder groupHolder = null;
            if (position == 0)
                groupHolder = new GroupHolder(headerView);
            else {
                View convertView = LayoutInflater.from(context).inflate(R.layout.item_type, null);
                groupHolder = new GroupHolder(convertView);
            }
            return groupHolder;
        }

        public void setHeaderView(View view) {
            headerView = view;
            // Reports the header as an inserted item at position 0.
            notifyItemInserted(0);
        }


        public void bindGroup(GroupHolder holder, int position) {
            int type = getItemViewType(position);
            // The header's content is written to its views directly by showRankInfo, so nothing is
            // bound here.
            if (type == 0) {
            } else {
                SheetAnswerInfo.QuestionGroup group = groups.get(position - 1);
                if (group != null) {
                    // Choice groups get a fixed title and icon instead of type_name. Both kinds
                    // lay circles out five per row, with a new CircleAdapter on each bind.
                    if ("choice".equals(group.type_id)) {
                        holder.titleText.setText(R.string.one_choice_question);
                        holder.iconImage.setImageResource(R.drawable.ic_chose_question);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
                        holder.typeRecycler.setLayoutManager(gridLayoutManager);
                        holder.typeRecycler.setAdapter(new CircleAdapter(context, group.questions));
                    } else {
                        holder.titleText.setText(group.type_name);
                        holder.iconImage.setImageResource(R.drawable.ic_solving_question);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
                        holder.typeRecycler.setLayoutManager(gridLayoutManager);
                        holder.typeRecycler.setAdapter(new CircleAdapter(context, group.questions));
                    }

                }
            }
        }

        @Override
        public int getItemCount() {
            return groups == null ? 1 : (groups.size() + 1);
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindGroup((GroupHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGroupHolder(parent, viewType);
        }
    }

    /**
     * Used for both the header and the group rows; bindGroup reads these fields only for group
     * rows.
     */
    public class GroupHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public RecyclerView typeRecycler;
        public ImageView iconImage;

        public GroupHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_type_title);
            typeRecycler = (RecyclerView) view.findViewById(R.id.rv_type);
            iconImage = (ImageView) view.findViewById(R.id.iv_icon_question);
        }
    }


    /**
     * Shows one circle per check item, labelled with the item id and coloured by its state;
     * tapping a circle opens that question for the student.
     */
    public class CircleAdapter extends RecyclerView.Adapter {

        public List<SheetAnswerInfo.CheckItem> checkItems;
        private Context context;

        public CircleAdapter(Context ctx, List<SheetAnswerInfo.CheckItem> items) {
            context = ctx;
            checkItems = items;
        }

        public CircleHolder createCircleHolder(ViewGroup parent, int i) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_subquestion_circle, parent, false);
            return new CircleHolder(convertView);
        }

        public void bindCircle(CircleHolder holder, int position) {
            final SheetAnswerInfo.CheckItem item = checkItems.get(position);

            if (item != null) {
                holder.indexText.setVisibility(View.GONE);
                // An item with is_check 1 gets gray text and its own background whatever its
                // ratio. Otherwise the background follows the ratio: 1.0 gives circle_backgroud,
                // 0.0 gives circle_backgroud_more, and anything between, such as 0.5, gives the
                // yellow one. The tests are exact comparisons on doubles.
                if (item.is_check == 1) {
                    holder.correctRateText.setTextColor(getResources().getColor(R.color.yjyx_gray));
                    holder.correctRateText.setBackgroundResource(R.drawable.circle_backgroud_xuxian);
                } else {
                    holder.correctRateText.setTextColor(getResources().getColor(R.color.white));

                    if (item.ratio * 100 == 100) {
                        holder.correctRateText.setBackgroundResource(R.drawable.circle_backgroud);
                    } else if (item.ratio * 100 == 0) {
                        holder.correctRateText.setBackgroundResource(R.drawable.circle_backgroud_more);
                    } else {
                        holder.correctRateText.setBackgroundResource(R.drawable.circle_backgroud_yellow);
                    }
                }
                holder.correctRateText.setText("" + item.id);

                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("paper".equals(resultFrom)) {
                            // index is shifted down by one and clamped at zero, so 3 becomes 2 and
                            // 0 stays 0. item.id - 1 is passed as the subjectcount extra.
                            openQuestion(item.qtype, item.qid, item.index - 1 >= 0 ? item.index - 1 : 0, questionCount, item.id - 1);
                        } else {
                            openQuestion(item.qtype, item.qid, item.index - 1 >= 0 ? item.index - 1 : 0, questionCount, item.id - 1);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null item list shows no circles instead of failing.
            return checkItems == null ? 0 : checkItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCircle((CircleHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCircleHolder(parent, viewType);
        }
    }

    /**
     * rootView is the whole item view and takes the tap listener; indexText is hidden on every
     * bind.
     */
    public class CircleHolder extends RecyclerView.ViewHolder {
        public TextView indexText;
        public TextView correctRateText;
        public ImageView videoIcon;
        public ImageView imgIcon;
        public View rootView;

        public CircleHolder(View view) {
            super(view);
            indexText = (TextView) view.findViewById(R.id.tv_index);
            correctRateText = (TextView) view.findViewById(R.id.tv_correct_rate);
            videoIcon = (ImageView) view.findViewById(R.id.iv_video);
            imgIcon = (ImageView) view.findViewById(R.id.iv_img);
            rootView = view;
        }
    }


    /**
     * Opens the per-question screen for this student with request code 1. The student list passed
     * along holds only this one student, built from the intent data. It is cast to Serializable so
     * putExtra stores it as such.
     */
    public void openQuestion(String qtype, long qid, int index, int subjCount, int taskCount) {
        Intent intent = new Intent(OneTaskCollectionActivity.this, OneStudentQuestionActivity.class);
        intent.putExtra("taskid", taskId);
        intent.putExtra("qtype", qtype);
        intent.putExtra("qid", qid);
        intent.putExtra("STUDENT_ID", studentId);
        intent.putExtra("title", studentName);
        intent.putExtra("QUESTION_INDEX", index);
        intent.putExtra("QUESTION_COUNT", subjCount);
        intent.putExtra("subjectcount", taskCount);
        intent.putExtra("result_from", resultFrom);
        List<StudentResultInfo> student_list = new ArrayList<>();
        StudentResultInfo info = new StudentResultInfo();
        info.user_id = studentId;
        info.realname = studentName;
        info.avatar_url = avatarUrl;
        student_list.add(info);
        intent.putExtra("student_list", (Serializable) student_list);
        startActivityForResult(intent, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_task_collection;
    }

    @Override
    protected void initViews() {
        bindViews();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkFinished) {
                    Intent intent = new Intent();
                    intent.setAction("publishSuccess");
                    sendBroadcast(intent);
                    setResult(RESULT_OK, null);
                }


                finish();
            }
        });
        ((TextView) findViewById(R.id.teacher_title_content)).setText(studentName);
    }

    @Override
    protected void initData() {
        studentId = getIntent().getLongExtra("STUDENT_ID", -1);
        taskId = getIntent().getLongExtra("taskid", -1);
        studentName = getIntent().getStringExtra("student_name");
        resultFrom = getIntent().getStringExtra("result_from");
        classId = getIntent().getLongExtra("classId", -1);
        avatarUrl = getIntent().getStringExtra("avatar");
        checkFinished = getIntent().getBooleanExtra("checkFinish", false);
        questionGroups = new ArrayList<>();
    }

    @Override
    public void onBackPressed() {
        if (checkFinished) {
            Intent intent = new Intent();
            intent.setAction("publishSuccess");
            sendBroadcast(intent);
            setResult(RESULT_OK, null);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_explain:
                showScoreIntroduce();
                break;
            case R.id.tv_analysis:
                Intent intent = new Intent(this, DiagnoseAnalysisActivity.class);
                intent.putExtra("taskid", taskId);
                intent.putExtra("STUDENT_ID", studentId);
                intent.putExtra("student_name", studentName);
                intent.putExtra("result_from", resultFrom);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTaskTrackInfo();
        loadTaskTrackRatio();
    }
}
