/*
 * Builds the answer-statistics screen for one homework task from the task detail handed to
 * onTaskDetailLoaded. The loosely typed questionstats map, parsed by Gson into LinkedTreeMaps, is
 * turned into QuestionGroup lists: choice questions first, then the other types in the order of
 * the login response's question-type list. One outer RecyclerView shows a header row with the
 * correct percentage, average time used and weak-point count, then one row per group. Each row
 * nests its own RecyclerView, and finishedCount and the group's shape choose its adapter. A single
 * running counter numbers questions across groups, so the order in which groups are built decides
 * the numbers shown.
 */
package edu.evbetra.teacher.analysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.HomeworkTaskDetail;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.view.BadgeView;
import edu.evbetra.teacher.view.RecyclerLinearLayoutManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 答案统计
 */
public class QuestionAnalysisFragment extends TaskDetailBaseFragment {
    /**
     * The last detail accepted by onTaskDetailLoaded; rejected details never replace it.
     */
    HomeworkTaskDetail taskDetail;
    /**
     * The same list instance is handed to QuestionGroupAdapter, so clearing and refilling it here
     * changes what the adapter reads.
     */
    List<HomeworkTaskDetail.QuestionGroup> questionGroups = new ArrayList<>();

    private RecyclerView recyclerView;
    private QuestionGroupAdapter groupAdapter;

    private View headerView;
    private TextView percentText;
    private TextView userTimeText;
    private View weakPointView;
    private TextView weakCountText;
    /**
     * Copied from finished_count on each load. Zero changes both how questions are numbered and
     * which inner adapter every group row gets.
     */
    private int finishedCount;

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.all_question_listview);
        // The outer list hosts rows that contain their own RecyclerViews; nested scrolling is
        // switched off on the outer one.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sumarry_by_question;
    }

    @Override
    protected boolean needsReload() {
        // groupAdapter stays null until a load passes the validity checks, so a screen that has
        // never been built always asks to reload.
        return super.needsReload() || groupAdapter == null;
    }

    @Override
    protected void onTaskDetailLoaded(HomeworkTaskDetail taskDetail) {
        // A null detail, a non-zero retcode or missing questionstats returns early and leaves the
        // previously built list untouched.
        if (taskDetail == null || taskDetail.retcode != 0 || taskDetail.questionstats == null) {
            return;
        }

        finishedCount = taskDetail.finished_count;

        // Reset on each accepted load; onActivityResult sets it back to true after a RESULT_OK
        // return.
        cacheLoaded = false;

        // Zero-based display number shared by every group built below. Each displayed label adds
        // one to it.
        int qindex = 0;

        questionGroups.clear();
        this.taskDetail = taskDetail;

        if (taskDetail.questionstats.containsKey("choice")) {
            HomeworkTaskDetail.QuestionGroup choiceGroup = new HomeworkTaskDetail.QuestionGroup();
            choiceGroup.type_id = "choice";
            choiceGroup.typ_name = getString(R.string.choice_question);
            choiceGroup.questions = new ArrayList<>();
            // Gson yields JSON numbers as Double, so the id is read as a Double and narrowed to
            // long.
            ArrayList<LinkedTreeMap<String, Object>> choices = (ArrayList<LinkedTreeMap<String, Object>>) taskDetail.questionstats.get(choiceGroup.type_id);
            for (int qi = 0; qi < choices.size(); qi++) {
                LinkedTreeMap<String, Object> question = choices.get(qi);
                HomeworkTaskDetail.QuestionstatsItem questionstatsItem = parseQuestionStat(
                        Double.valueOf((Double) question.get("id")).longValue(), question);
                // For choice questions requireprocess may arrive as a number or a boolean. It is
                // normalised to "[0]" or "[]": 1.0 or true gives "[0]", 0.0 or false gives "[]".
                // Any other value gives null. QuestionCircleAdapter shows the badge only for
                // values other than null and "[]".
                Object requireprocess = question.get("requireprocess");
                if (requireprocess instanceof Double) {
                    questionstatsItem.requireprocess = ((Double) requireprocess).intValue() == 1 ? "[0]" : "[]";
                } else if (requireprocess instanceof Boolean) {
                    questionstatsItem.requireprocess = (Boolean) requireprocess ? "[0]" : "[]";
                } else {
                    questionstatsItem.requireprocess = null;
                }
                // Choice questions take a number whatever finishedCount is.
                questionstatsItem.index = qindex++;
                choiceGroup.questions.add(questionstatsItem);
            }
            // An empty choice array adds no group at all.
            if (choices.size() > 0) {
                questionGroups.add(choiceGroup);
            }
        }

        // Groups for the other types follow the order of the login config list. questionstats keys
        // are matched against the string form of each item id.
        List<QestionType.Item> dataList = AppConfig.getLoginResponse().question_type.data;
        for (QestionType.Item item : dataList) {
            // The type whose name equals the localised choice label is skipped because the choice
            // group was already built above.
            if (item.name.equals(getResources().getString(R.string.choice_question))) {
                continue;
            }
            if (!taskDetail.questionstats.containsKey(item.id + "")) {
                continue;
            }

            HomeworkTaskDetail.QuestionGroup group = new HomeworkTaskDetail.QuestionGroup();
            group.type_id = item.id + "";
            group.typ_name = item.name;
            group.questions = new ArrayList<>();

            ArrayList<LinkedTreeMap<String, Object>> questions = (ArrayList<LinkedTreeMap<String, Object>>) taskDetail.questionstats.get(group.type_id);
            for (int qi = 0; qi < questions.size(); qi++) {
                LinkedTreeMap<String, Object> question = questions.get(qi);
                HomeworkTaskDetail.QuestionstatsItem questionstatsItem = parseQuestionStat(
                        Double.valueOf((Double) question.get("id")).longValue(), question);

                if (question.containsKey("requireprocess")) {
                    // The Double list is converted to ints and rendered with List.toString. For
                    // example, [1.0, 3.0] becomes "[1, 3]", and an absent key becomes "[]".
                    ArrayList<Double> require = (ArrayList<Double>) question.get("requireprocess");
                    List<Integer> intRequire = new ArrayList<>();
                    for (Double require1 : require) {
                        intRequire.add(Integer.valueOf(require1.intValue()));
                    }
                    questionstatsItem.requireprocess = intRequire.toString();
                } else {
                    questionstatsItem.requireprocess = "[]";
                }

                // When nobody has finished, the question itself takes a number before its small
                // questions do. Example: with qindex at 4 and finishedCount 0, a question with two
                // small questions gets 4, and its small questions get 5 and 6. Otherwise only the
                // small questions advance qindex.
                if (finishedCount == 0) {
                    questionstatsItem.index = qindex++;
                }
                // Each small_question_status entry becomes a SmallQuestion. A missing numtocheck
                // counts as 0 and missing ratios as an empty map. The result replaces
                // questionstatsItem.question, which the small-question grids read.
                List<HomeworkTaskDetail.SmallQuestion> smallQuestions = new ArrayList<>();
                for (int it = 0; it < questionstatsItem.small_question_status.size(); it++) {
                    LinkedTreeMap<String, Object> stringObjectLinkedTreeMap = questionstatsItem.small_question_status.get(it);

                    HomeworkTaskDetail.SmallQuestion sq = new HomeworkTaskDetail.SmallQuestion();
                    sq.numtocheck = CommonUtils.defaultIfNull(stringObjectLinkedTreeMap.get("numtocheck"), 0.0d).intValue();
                    sq.ratios = CommonUtils.defaultIfNull(stringObjectLinkedTreeMap.get("ratios"), new LinkedTreeMap<String, Double>());
                    sq.index = qindex++;
                    smallQuestions.add(sq);
                }
                questionstatsItem.question = smallQuestions;
                group.questions.add(questionstatsItem);
            }
            // A type whose array is empty is not shown as a group.
            if (group == null
                    || CommonUtils.isCollectionEmpty(group.questions)) {
                continue;
            }
            questionGroups.add(group);
        }
        // A new layout manager and adapter are created on every accepted load, replacing whatever
        // the list showed before.
        RecyclerLinearLayoutManager layoutManager = new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        groupAdapter = new QuestionGroupAdapter(questionGroups, getActivity());
        recyclerView.setAdapter(groupAdapter);

        // Inflated against recyclerView only for layout params and not attached. setHeader turns
        // it into adapter position 0.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.head_homework_anali, recyclerView, false);
        groupAdapter.setHeader(headerView);

        percentText = (TextView) headerView.findViewById(R.id.percent);
        userTimeText = (TextView) headerView.findViewById(R.id.user_time);
        weakPointView = headerView.findViewById(R.id.weak_point);
        weakCountText = (TextView) headerView.findViewById(R.id.tv_weak_count);
        // For results coming from a paper, the middle homework section and its divider line are
        // hidden.
        if ("paper".equals(resultFrom)) {
            headerView.findViewById(R.id.teacher_middle_homework).setVisibility(View.GONE);
            headerView.findViewById(R.id.view_line).setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.teacher_middle_homework).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        }
        bindStudentStats(taskDetail.submit);

        weakPointView.setOnClickListener(new WeakPointClickListener(this));
        // correctratio is a fraction. For example, 0.756 × 100 rounds to 76, which is shown
        // without a percent sign.
        percentText.setText("" + Math.round(taskDetail.correctratio * 100.0));
    }

    /**
     * Fills the header's average-time and weak-point counters. A null or empty list shows 0 for
     * both.
     */
    private void bindStudentStats(List<HomeworkTaskDetail.StudentInfo> studentinfo) {
        if (studentinfo == null || studentinfo.size() == 0) {
            userTimeText.setText("0");
            weakCountText.setText(getString(R.string.weak_point_number, 0));
            return;
        }
        int finishstudentcount = 0;
        long finishstudenttimecount = 0;
        Map<String, Double> weakCount = new HashMap<>();
        for (int i = 0; i < studentinfo.size(); i++) {
            // A student whose weak-point map is null or whose suid is missing from
            // suidRelationMap is skipped.
            Map<String, Double> map = new Gson().fromJson(studentinfo.get(i).currweakknowledgepoint, new WeaknessMapTypeToken(this).getType());
            if (map == null || suidRelationMap.get(studentinfo.get(i).getSuid()) == null) {
                continue;
            }
            // putAll merges by key, so a weak point shared by several students is counted once.
            // The key count is the number shown.
            weakCount.putAll(map);
        }

        HashSet<String> set = new HashSet<>(weakCount.keySet());
        weakCountText.setText(getString(R.string.weak_point_number, set.size()));

        String timepattern = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        // Only students with both a start and a finish time count as finished. A pair that fails
        // to parse still raises finishstudentcount but adds no time.
        for (int i = 0; i < studentinfo.size(); i++) {
            if (TextUtils.isEmpty(studentinfo.get(i).finishtime))
                continue;
            if (TextUtils.isEmpty(studentinfo.get(i).starttime))
                continue;
            finishstudentcount++;
            SimpleDateFormat sdf = new SimpleDateFormat(timepattern);
            try {
                Date start = sdf.parse(studentinfo.get(i).starttime);
                Date finish = sdf.parse(studentinfo.get(i).finishtime);
                // Durations are truncated to whole seconds per student before summing.
                long diff = finish.getTime() - start.getTime();
                finishstudenttimecount += diff / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (finishstudentcount == 0) {
            userTimeText.setText("0");
            return;
        }

        // The long/int division truncates to whole seconds before converting to minutes, and the
        // minutes are rounded up. Example: 250 s over 2 students gives 125, and 125 / 60.0 = 2.08,
        // shown as 3.
        int arg = (int) Math.ceil(finishstudenttimecount / finishstudentcount / 60.0);
        userTimeText.setText(arg + "");
    }

    @NonNull
    private HomeworkTaskDetail.QuestionstatsItem parseQuestionStat(Long id, LinkedTreeMap<String, Object> question) {
        HomeworkTaskDetail.QuestionstatsItem questionstatsItem = new HomeworkTaskDetail.QuestionstatsItem();
        questionstatsItem.id = id;
        questionstatsItem.AVT = CommonUtils.defaultIfNull(question.get("AVT"), 0.0d).intValue();
        questionstatsItem.C = CommonUtils.defaultIfNull(question.get("C"), 0.0d).intValue();
        questionstatsItem.W = CommonUtils.defaultIfNull(question.get("W"), 0.0d).intValue();
        questionstatsItem.numtocheck = CommonUtils.defaultIfNull(question.get("numtocheck"), 0.0d).intValue();
        questionstatsItem.id = CommonUtils.defaultIfNull(question.get("id"), 0.0d).intValue();
        questionstatsItem.level = CommonUtils.defaultIfNull(question.get("level"), 0.0d).intValue();
        questionstatsItem.CNL = CommonUtils.defaultIfNull(question.get("CNL"), new ArrayList<Double>());
        questionstatsItem.WNL = CommonUtils.defaultIfNull(question.get("WNL"), new ArrayList<Double>());
        questionstatsItem.ratios = CommonUtils.defaultIfNull(question.get("ratios"), new LinkedTreeMap<String, Double>());
        questionstatsItem.small_question_status = CommonUtils.defaultIfNull(question.get("small_question_status"), new ArrayList<LinkedTreeMap<String, Object>>());
        return questionstatsItem;
    }

    /**
     * Outer adapter. When a header is set it occupies position 0 with view type 0, and every group
     * is shifted down by one position.
     */
    public class QuestionGroupAdapter extends RecyclerView.Adapter<QuestionGroupAdapter.GroupViewHolder> {
        public View headerView;
        private Context context;

        private List<HomeworkTaskDetail.QuestionGroup> groups;

        public QuestionGroupAdapter(List<HomeworkTaskDetail.QuestionGroup> groups, Context context) {
            this.groups = groups;
            this.context = context;
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGroupHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            bindGroupHolder(holder, position);
        }

        /**
         * The header holder wraps the single header view itself. Group rows are inflated without a
         * parent.
         */
        public GroupViewHolder createGroupHolder(ViewGroup parent, int viewType) {
            GroupViewHolder groupViewHolder = null;
            if (headerView != null && viewType == 0) {
                //headerview
                groupViewHolder = new GroupViewHolder(headerView);
            } else {
                View inflate = LayoutInflater.from(context).inflate(R.layout.item_all_question_listview, null);
                groupViewHolder = new GroupViewHolder(inflate);
            }
            return groupViewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 is reserved for the header position. Everything else, including every
            // row when there is no header, is type 1.
            if (headerView == null) {
                return 1;
            } else {
                return position == 0 ? 0 : 1;
            }
        }

        public void setHeader(View header) {
            headerView = header;
            // Announcing an insert at 0 lets the list shift existing rows down by one for the
            // header.
            notifyItemInserted(0);
        }


        /**
         * The header row needs no binding. Other rows map back to their group through
         * getGroupPosition.
         */
        public void bindGroupHolder(GroupViewHolder holder, int position) {
            if (getItemViewType(position) == 0)
                return;

            int realPosition = getGroupPosition(holder);
            HomeworkTaskDetail.QuestionGroup group = groups.get(realPosition);
            if (group == null) {
                return;
            }

            // Choice groups get the choice icon and all other types get the solving icon.
            holder.icon.setBackgroundResource("choice".equals(group.type_id) ? R.drawable.ic_chose_question : R.drawable.ic_solving_question);
            holder.nameText.setText(group.typ_name);

            // The bottom divider is shown only on the last row, and only when there is more than
            // one group.
            if (realPosition == groups.size() - 1 && groups.size() != 1) {
                holder.lastDivider.setVisibility(View.VISIBLE);
            } else {
                holder.lastDivider.setVisibility(View.GONE);
            }
            String type_id = group.type_id;
            List<HomeworkTaskDetail.QuestionstatsItem> questions = group.questions;
            // Inner layout rules, checked in order. If nobody has finished, or the group is the
            // choice group, it shows a 5-column grid of question circles. A single question with a
            // small_question_status list shows a 5-column grid of its small questions. Anything
            // else shows a vertical list with one small-question grid per question.
            if (finishedCount == 0) {
                holder.recycler.setLayoutManager(new GridLayoutManager(context, 5));
                holder.recycler.setAdapter(new QuestionCircleAdapter(context, taskId, group.questions, group.type_id));
            } else if ("choice".equals(type_id)) {
                holder.recycler.setLayoutManager(new GridLayoutManager(context, 5));
                holder.recycler.setAdapter(new QuestionCircleAdapter(context, taskId, group.questions, group.type_id));
            } else if (questions.size() == 1 && questions.get(0) != null && questions.get(0).small_question_status != null) {
                holder.recycler.setLayoutManager(new GridLayoutManager(context, 5));
                holder.recycler.setAdapter(new SmallQuestionAdapter(context, taskId, questions.get(0).question, group.type_id, 1));
            } else {
                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.recycler.setLayoutManager(manager);
                holder.recycler.setAdapter(new QuestionItemAdapter(context, questions, type_id));
            }
        }

        public int getGroupPosition(RecyclerView.ViewHolder holder) {
            // Example: with a header present, layout position 3 maps to group index 2.
            int pos = holder.getLayoutPosition();
            return headerView != null ? pos - 1 : pos;
        }


        @Override
        public int getItemCount() {
            int count = groups.size();
            // One extra item accounts for the header.
            return headerView == null ? count : count + 1;
        }

        public class GroupViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView nameText;
            public RecyclerView recycler;
            public View lastDivider;

            /**
             * For the header view, every field stays null. bindGroupHolder returns before touching
             * them for type 0.
             */
            public GroupViewHolder(View itemView) {
                super(itemView);
                if (itemView != headerView) {
                    this.icon = (ImageView) itemView.findViewById(R.id.question_type_icon);
                    this.nameText = (TextView) itemView.findViewById(R.id.question_type_name);
                    this.recycler = (RecyclerView) itemView.findViewById(R.id.rv_solving_question);
                    this.lastDivider = itemView.findViewById(R.id.view_last);
                }
            }
        }
    }

    /**
     * Vertical list used for groups with several questions. Each row holds a 5-column grid of that
     * question's small questions.
     */
    private class QuestionItemAdapter extends RecyclerView.Adapter<QuestionItemHolder> {
        private Context context;
        private String typeId;
        private List<HomeworkTaskDetail.QuestionstatsItem> items;

        public QuestionItemAdapter(Context context, List<HomeworkTaskDetail.QuestionstatsItem> items, String typeId) {
            this.context = context;
            // The caller's list is copied and null entries are dropped, so positions here may
            // differ from the group's list.
            this.items = new ArrayList<>();

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) == null || items.get(i) == null) {
                    continue;
                } else {
                    this.items.add(items.get(i));
                }
            }

            this.typeId = typeId;
        }

        public QuestionItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_question, parent, false);
            return new QuestionItemHolder(inflate);
        }

        public void bindItemHolder(QuestionItemHolder holder, int position) {
            final HomeworkTaskDetail.QuestionstatsItem questionstatsItem = items.get(position);
            // The per-question title is always hidden in this screen.
            holder.titleText.setVisibility(View.GONE);
            GridLayoutManager manager = new GridLayoutManager(context, 5);
            holder.innerRecycler.setLayoutManager(manager);
            // Mode 2 distinguishes these per-question grids from the single-question grid built in
            // bindGroupHolder, which passes mode 1.
            holder.innerRecycler.setAdapter(new SmallQuestionAdapter(context, taskId, questionstatsItem.question, typeId, 2));
        }


        @Override
        public QuestionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(QuestionItemHolder holder, int position) {
            bindItemHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    /**
     * Holder for one row of QuestionItemAdapter: a hidden title and the inner grid.
     */
    private class QuestionItemHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public RecyclerView innerRecycler;

        public QuestionItemHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_question_title);
            innerRecycler = (RecyclerView) itemView.findViewById(R.id.rv_type_question);
        }
    }

    /**
     * Grid of small-question circles, each showing a display number and an average correct rate.
     * The list is copied, and a null collection yields an empty grid.
     */
    class SmallQuestionAdapter extends RecyclerView.Adapter<CircleViewHolder> {
        final QuestionAnalysisFragment fragment = QuestionAnalysisFragment.this;

        Context context;
        private int startColor = -10;
        private float scale = .75f;
        long id;
        List<HomeworkTaskDetail.SmallQuestion> smallQuestions;
        String typeId;
        private int mode;

        public SmallQuestionAdapter(Context context, long id, @NonNull Collection<HomeworkTaskDetail.SmallQuestion> list, String typeId, int mode) {
            this.context = context;
            this.id = id;
            this.smallQuestions = new ArrayList<>();
            if (list != null) {
                smallQuestions.addAll(list);
            }
            this.typeId = typeId;
            this.mode = mode;
        }

        public CircleViewHolder createCircleHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_question_circle, null);
            CircleViewHolder circleViewHolder = new CircleViewHolder(inflate);
            return circleViewHolder;
        }

        public void bindCircle(CircleViewHolder holder, int position) {
            final HomeworkTaskDetail.SmallQuestion smallQuestion = smallQuestions.get(position);

            // index is zero-based, so the label adds one.
            holder.indexText.setText((smallQuestion.index + 1) + "");
            if (smallQuestion.ratios != null && smallQuestion.ratios.size() != 0) {
                // The rate is the mean of all ratio values times 100, passed as a string to
                // formatPercent. Example: ratios 0.5 and 1.0 average 0.75, which gives "75.0".
                // With no ratios the label is "0%".
                double d = 0.0f;
                for (double ratio : smallQuestion.ratios.values()) {
                    d += ratio;
                }

                holder.rateText.setText(CommonUtils.formatPercent((d / smallQuestion.ratios.size()) * 100 + ""));
            } else {
                holder.rateText.setText("0%");
            }

            // Answers still waiting to be checked replace the rate with a waiting label in grey on
            // a dashed circle. Otherwise the colours captured at holder creation are restored,
            // because recycled holders may still carry the grey style.
            if (smallQuestion.numtocheck > 0) {
                holder.rateText.setText(getString(R.string.wait_for_check));
                holder.rateText.setTextColor(getResources().getColor(R.color.yjyx_gray));
                holder.rateText.setBackgroundResource(R.drawable.circle_backgroud_xuxian);
            } else {
                holder.rateText.setTextColor(holder.defaultRateColors);
                holder.rateText.setBackgroundResource(R.drawable.circle_backgroud);
            }

            // The listener receives the adapter, the small question and its position in this grid.
            holder.rateText.setOnClickListener(new SmallQuestionClickListener(this, smallQuestion, position));
        }

        @Override
        public int getItemCount() {
            return smallQuestions.size();
        }

        @Override
        public void onBindViewHolder(CircleViewHolder holder, int position) {
            bindCircle(holder, position);
        }

        @Override
        public CircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCircleHolder(parent, viewType);
        }
    }

    /**
     * Holder shared by both circle adapters.
     */
    static class CircleViewHolder extends RecyclerView.ViewHolder {
        public TextView indexText;
        public TextView rateText;
        public ColorStateList defaultRateColors;

        public CircleViewHolder(View itemView) {
            super(itemView);
            indexText = (TextView) itemView.findViewById(R.id.tv_index);
            rateText = (TextView) itemView.findViewById(R.id.tv_correct_rate);
            // Captured before any binding changes the text colour, so a recycled holder can be
            // returned to its original colours.
            defaultRateColors = rateText.getTextColors();

        }
    }

    /**
     * Grid with one circle per whole question. It uses the same rate and waiting-for-check display
     * as SmallQuestionAdapter and adds a badge for questions whose requireprocess marks a solving
     * process.
     */
    class QuestionCircleAdapter extends RecyclerView.Adapter<CircleViewHolder> {
        final QuestionAnalysisFragment fragment = QuestionAnalysisFragment.this;

        Context context;
        private int startColor = -10;
        private float scale = .75f;
        long id;
        private List<HomeworkTaskDetail.QuestionstatsItem> items;
        String typeId;

        /**
         * The list is copied into a new ArrayList, so later changes to the group's list do not
         * reach this adapter.
         */
        public QuestionCircleAdapter(Context context, long id, @NonNull Collection<HomeworkTaskDetail.QuestionstatsItem> list, String typeId) {
            this.context = context;
            this.id = id;
            this.items = new ArrayList<>();

            if (list != null) {
                items.addAll(list);
            }

            this.typeId = typeId;
        }

        public CircleViewHolder createCircleHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_question_circle, null);
            CircleViewHolder circleViewHolder = new CircleViewHolder(inflate);
            return circleViewHolder;
        }

        public void bindCircle(CircleViewHolder holder, int position) {
            final HomeworkTaskDetail.QuestionstatsItem questionstatsItem = items.get(position);

            // Shows the question-level number assigned during onTaskDetailLoaded, plus one.
            holder.indexText.setText((questionstatsItem.index + 1) + "");
            if (questionstatsItem.ratios != null && questionstatsItem.ratios.size() != 0) {
                double d = 0.0f;
                for (double ratio : questionstatsItem.ratios.values()) {
                    d += ratio;
                }

                holder.rateText.setText(CommonUtils.formatPercent((d / questionstatsItem.ratios.size()) * 100 + ""));
            } else {
                holder.rateText.setText("0%");
            }

            if (questionstatsItem.numtocheck > 0) {
                holder.rateText.setText(getString(R.string.wait_for_check));
                holder.rateText.setTextColor(getResources().getColor(R.color.yjyx_gray));
                holder.rateText.setBackgroundResource(R.drawable.circle_backgroud_xuxian);
            } else {
                holder.rateText.setTextColor(holder.defaultRateColors);
                holder.rateText.setBackgroundResource(R.drawable.circle_backgroud);
            }

            // The listener receives the adapter and the whole question item.
            holder.rateText.setOnClickListener(new QuestionClickListener(this, questionstatsItem));

            // The badge marks questions that require a solving process
            BadgeView tag = (BadgeView) holder.rateText.getTag();
            if (questionstatsItem.requireprocess == null || "[]".equals(questionstatsItem.requireprocess)) {
                if (tag != null) {
                    tag.hide();
                }
            } else {
                if (tag == null) {
                    tag = createBadge(holder.rateText);
                    holder.rateText.setTag(tag);
                }
                tag.show();
            }
        }

        @NonNull
        protected BadgeView createBadge(View rateText) {
            BadgeView badgeView = new BadgeView(context, rateText);
            badgeView.setBadgePosition(4);
            badgeView.setScaleX(scale);
            badgeView.setScaleY(scale);
            badgeView.setBadgeMargin(startColor);
            badgeView.setBackgroundResource(getBadgeBackground());
            return badgeView;
        }

        /**
         * Background drawable used by createBadge for every badge.
         */
        public int getBadgeBackground() {
            return R.drawable.pic_icon_no_tr;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(CircleViewHolder holder, int position) {
            bindCircle(holder, position);
        }

        @Override
        public CircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCircleHolder(parent, viewType);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            cacheLoaded = true;
        }
    }

}
