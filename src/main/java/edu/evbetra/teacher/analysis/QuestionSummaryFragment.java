/*
 * Shows a homework task's statistics question by question. When the task detail arrives, the Gson
 * maps under questionstats are turned into QuestionGroup lists: choice questions first, then each
 * question type in the order of the login config. A vertical RecyclerView shows a header with the
 * correct percentage, the average time used and the weak point count, followed by one row per
 * group. Each row holds a five-column grid of circles, each showing one question's correct rate.
 * Tapping a circle opens the question flip screen, and an OK result from any activity sets
 * cacheLoaded.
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

public class QuestionSummaryFragment extends TaskDetailBaseFragment {

    /**
     * Cleared and refilled on each successful load and handed by reference to the adapter created
     * in that load.
     */
    private List<HomeworkTaskDetail.QuestionGroup> questionGroups = new ArrayList<>();
    private RecyclerView questionList;
    private TextView weakCountText;
    private TextView percentText;
    private TextView userTimeText;
    private QuestionGroupAdapter groupAdapter;
    /**
     * Last successfully loaded detail; package-visible so FlipQuestionClickListener can pass it to
     * SimpleQuestionFlow.
     */
    HomeworkTaskDetail taskDetail;
    private View headerView, weakPointView;

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void bindViews() {
        questionList = (RecyclerView) rootView.findViewById(R.id.all_question_listview);
        questionList.setNestedScrollingEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sumarry_by_question;
    }

    /**
     * Also forces a reload while no adapter exists, that is until onTaskDetailLoaded has once got
     * past its early return.
     */
    @Override
    protected boolean needsReload() {
        return super.needsReload() || groupAdapter == null;
    }

    @Override
    protected void onTaskDetailLoaded(HomeworkTaskDetail result) {
        // A null result, a non-zero retcode or missing questionstats leaves the current groups and
        // views as they are.
        if (null == result || 0 != result.retcode || null == result.questionstats) {
            return;
        }
        cacheLoaded = false;
        questionGroups.clear();
        taskDetail = result;
        // Choice questions sit under the literal key "choice" and always form the first group.
        if (result.questionstats.containsKey("choice")) {
            HomeworkTaskDetail.QuestionGroup group = new HomeworkTaskDetail.QuestionGroup();
            group.type_id = "choice";
            group.typ_name = getString(R.string.choice_question);
            group.questions = new ArrayList<>();
            // Gson decoded these values as lists of LinkedTreeMap, so each field is a plain Object
            // and every number is a Double.
            List<LinkedTreeMap<String, Object>> questionstats = (ArrayList) result.questionstats.get("choice");
            for (int i = 0; i < questionstats.size(); i++) {
                LinkedTreeMap<String, Object> statsMap = questionstats.get(i);
                // questionid 以 Double 形式返回，这里转换为 Long
                Long questionid = ((Double) statsMap.get("id")).longValue();
                HomeworkTaskDetail.QuestionstatsItem questionstatsItem = parseQuestionStat(questionid, statsMap);
                // 根据 requireprocess 标记构造需要订正的小题列表
                Object requireprocess = statsMap.get("requireprocess");
                // A choice question carries one flag, sent as 1.0 or as a boolean. A set flag
                // becomes "[0]", an unset one "[]", and any other value null; bindCircleHolder
                // shows a badge only for "[0]".
                if (requireprocess instanceof Double) {
                    questionstatsItem.requireprocess = ((Double) requireprocess).intValue() == 1 ? "[0]" : "[]";
                } else if (requireprocess instanceof Boolean) {
                    questionstatsItem.requireprocess = ((Boolean) requireprocess) ? "[0]" : "[]";
                } else {
                    questionstatsItem.requireprocess = null;
                }
                group.questions.add(questionstatsItem);
            }
            // An empty choice list adds no group.
            if (questionstats.size() > 0) {
                questionGroups.add(group);
            }
        }

        // The type whose name equals the choice string is skipped, because those questions were
        // read above under the "choice" key.
        for (QestionType.Item item : AppConfig.getLoginResponse().question_type.data) {
            if (item.name.equals(getResources().getString(R.string.choice_question))) {
                continue;
            }
            // Other types are keyed by their id as a string, so type id 3 looks up "3".
            if (result.questionstats.containsKey("" + item.id)) {
                HomeworkTaskDetail.QuestionGroup group = new HomeworkTaskDetail.QuestionGroup();
                group.type_id = "" + item.id;
                group.typ_name = item.name;
                group.questions = new ArrayList<>();
                List<LinkedTreeMap<String, Object>> questionstats = (ArrayList) result.questionstats.get(group.type_id);
                for (int i = 0; i < questionstats.size(); i++) {
                    LinkedTreeMap<String, Object> statsMap = questionstats.get(i);
                    // questionid 以 Double 形式返回，这里转换为 Long
                    Long questionid = ((Double) statsMap.get("id")).longValue();
                    HomeworkTaskDetail.QuestionstatsItem questionstatsItem = parseQuestionStat(questionid, statsMap);
                    // Here requireprocess is a list of numbers, so [1.0, 3.0] is stored as the
                    // string "[1, 3]". A missing key gives "[]", which shows no badge.
                    if (statsMap.containsKey("requireprocess")) {
                        List<Double> doubleList = (ArrayList<Double>) statsMap.get("requireprocess");
                        List<Integer> intList = new ArrayList<>();
                        for (Double d : doubleList) {
                            intList.add(d.intValue());
                        }
                        questionstatsItem.requireprocess = intList.toString();
                    } else {
                        questionstatsItem.requireprocess = "[]";
                    }
                    group.questions.add(questionstatsItem);
                }
                // Types with no questions are left out.
                if (null != group && !CommonUtils.isCollectionEmpty(group.questions)) {
                    questionGroups.add(group);
                }
            }

        }

        // A new layout manager and adapter are built on each load and replace the earlier ones.
        RecyclerView.LayoutManager linearLayoutManager = new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        questionList.setLayoutManager(linearLayoutManager);
        groupAdapter = new QuestionGroupAdapter(questionGroups, getActivity());
        questionList.setAdapter(groupAdapter);

        // The header is set after the adapter is attached, so setHeaderView reports it as an
        // insertion at position 0.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.head_homework_anali, questionList, false);
        groupAdapter.setHeaderView(headerView);

        percentText = (TextView) headerView.findViewById(R.id.percent);
        userTimeText = (TextView) headerView.findViewById(R.id.user_time);
        weakPointView = headerView.findViewById(R.id.weak_point);
        weakCountText = (TextView) headerView.findViewById(R.id.tv_weak_count);

        // Results from "paper" hide the teacher_middle_homework section and its line; any other
        // value shows them.
        if ("paper".equals(resultFrom)) {
            headerView.findViewById(R.id.teacher_middle_homework).setVisibility(View.GONE);
            headerView.findViewById(R.id.view_line).setVisibility((View.GONE));
        } else {
            headerView.findViewById(R.id.teacher_middle_homework).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.view_line).setVisibility((View.VISIBLE));
        }
        updateStudentStats(result.submit);
        weakPointView.setOnClickListener(new QuestionSummaryWeakPointClickListener(this));
        // correctratio is a fraction, so 0.876 becomes 87.6 and is shown as 88.
        percentText.setText("" + Math.round(result.correctratio * 100.0));
    }

    /**
     * Fills the header's weak point count and the average time per student in minutes; with no
     * students both show 0.
     */
    private void updateStudentStats(List<HomeworkTaskDetail.StudentInfo> students) {
        if (students == null || students.size() == 0) {
            userTimeText.setText("0");
            weakCountText.setText(getString(R.string.weak_point_number, 0));
            return;
        }
        Map<String, HomeworkTaskDetail.Weakness> weakMap = new HashMap<String, HomeworkTaskDetail.Weakness>();
        for (int i = 0; i < students.size(); i++) {
            // Each student's currweakknowledgepoint is a JSON object parsed into a map. Only
            // students whose suid has an entry in suidRelationMap are merged, and putAll keeps one
            // entry per key, so a point shared by several students counts once.
            Map<String, HomeworkTaskDetail.Weakness> currentStudentWeakMap = new Gson().fromJson(students.get(i).currweakknowledgepoint, new WeakMapTypeToken(this).getType());
            if (currentStudentWeakMap != null && suidRelationMap.get(students.get(i).getSuid()) != null) {
                weakMap.putAll(currentStudentWeakMap);
            } else {
                continue;
            }
        }

        HashSet<String> weakPoints = new HashSet<String>(weakMap.keySet());
        weakCountText.setText(getString(R.string.weak_point_number, weakPoints.size()));

        long useTimeCount = 0;
        long usedStudentCount = 0;
        // Students missing either timestamp are skipped and do not count toward the average.
        for (int i = 0; i < students.size(); i++) {
            if(TextUtils.isEmpty(students.get(i).finishtime)||TextUtils.isEmpty(students.get(i).starttime)){
                continue;
            }
            usedStudentCount++;
            // Each counted student adds finish minus start in whole seconds; a ParseException is
            // only printed and adds no time.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            try {
                Date startTime = formatter.parse(students.get(i).starttime);
                Date overTime = formatter.parse(students.get(i).finishtime);
                useTimeCount += (overTime.getTime() - startTime.getTime()) / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (usedStudentCount != 0) {
            // Seconds per student are found by long division before converting to minutes and
            // rounding up. For example, 1000 s over 3 students gives 333 s, or 5.55 min, shown as
            // 6.
            int avgTime = (int) Math.ceil(useTimeCount / usedStudentCount / 60.0);
            userTimeText.setText("" + avgTime);
        } else {
            userTimeText.setText("0");
        }
    }

    /**
     * Holds one question circle: its 1-based index and its correct rate text.
     */
    static class CorrectRateViewHolder extends RecyclerView.ViewHolder {
        public TextView indexText;
        public TextView rateText;
        public ColorStateList defaultRateColors;

        public CorrectRateViewHolder(View itemView) {
            super(itemView);
            indexText = (TextView) itemView.findViewById(R.id.tv_index);
            rateText = (TextView) itemView.findViewById(R.id.tv_correct_rate);
            // Kept so bindCircleHolder can restore the layout's own text color after a recycled
            // holder was grayed for pending checks.
            defaultRateColors = rateText.getTextColors();
        }
    }

    /**
     * Copies the numbers out of the Gson map, truncating each Double with intValue and reading a
     * missing value as 0. Missing lists or maps become empty ones. The id is set from the argument
     * and then again from the map's "id" entry.
     */
    @NonNull
    private HomeworkTaskDetail.QuestionstatsItem parseQuestionStat(Long questionid, LinkedTreeMap<String, Object> statsMap) {
        HomeworkTaskDetail.QuestionstatsItem questionstatsItem = new HomeworkTaskDetail.QuestionstatsItem();
        questionstatsItem.id = questionid;
        questionstatsItem.AVT = CommonUtils.defaultIfNull(statsMap.get("AVT"), 0.0).intValue();
        questionstatsItem.C = CommonUtils.defaultIfNull(statsMap.get("C"), 0.0).intValue();
        questionstatsItem.W = CommonUtils.defaultIfNull(statsMap.get("W"), 0.0).intValue();
        questionstatsItem.numtocheck = CommonUtils.defaultIfNull(statsMap.get("numtocheck"), 0.0).intValue();
        questionstatsItem.id = CommonUtils.defaultIfNull(statsMap.get("id"), 0.0).intValue();
        questionstatsItem.level = CommonUtils.defaultIfNull(statsMap.get("level"), 0.0).intValue();
        questionstatsItem.CNL = CommonUtils.defaultIfNull(statsMap.get("CNL"), new ArrayList<Double>());
        questionstatsItem.WNL = CommonUtils.defaultIfNull(statsMap.get("WNL"), new ArrayList<Double>());
        questionstatsItem.ratios = CommonUtils.defaultIfNull(statsMap.get("ratios"), new LinkedTreeMap<String, Double>());
        return questionstatsItem;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            cacheLoaded = true;
        }
    }

    /**
     * Lays out one group's questions as circles; a new one is built each time a group row is
     * bound.
     */
    class QuestionCircleAdapter extends RecyclerView.Adapter<CorrectRateViewHolder> {
        long taskId;
        String questionTypeId;
        private List<HomeworkTaskDetail.QuestionstatsItem> items;
        Context context;
        // 外部 fragment，供点击监听使用
        final QuestionSummaryFragment fragment = QuestionSummaryFragment.this;

        public QuestionCircleAdapter(Context context, long taskId, @NonNull Collection<HomeworkTaskDetail.QuestionstatsItem> list, String typeId) {
            this.context = context;
            this.taskId = taskId;
            this.items = new ArrayList<>();
            // The list is copied, so later changes to the group's list do not reach an existing
            // adapter.
            if (null != list) {
                this.items.addAll(list);
            }
            questionTypeId = typeId;
        }

        @Override
        public CorrectRateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCircleHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(CorrectRateViewHolder holder, int position) {
            bindCircleHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public CorrectRateViewHolder createCircleHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_question_circle, null);
            return new CorrectRateViewHolder(view);
        }

        public void bindCircleHolder(CorrectRateViewHolder holder, int position) {
            HomeworkTaskDetail.QuestionstatsItem questionstatsItem = items.get(position);
            holder.indexText.setText("" + (position + 1));
            // The rate is the mean of all values in ratios times 100, so {0.5, 1.0} passes "75.0"
            // to formatPercent; null or empty ratios show "0%".
            if (null == questionstatsItem.ratios || questionstatsItem.ratios.size() == 0) {
                holder.rateText.setText("0%");
            } else {
                double totalRate = 0;
                for (Double ratio : questionstatsItem.ratios.values()) {
                    totalRate += ratio;
                }
                holder.rateText.setText(CommonUtils.formatPercent("" + totalRate / questionstatsItem.ratios.size() * 100));
            }
            // A question with answers still waiting to be checked replaces the rate with the
            // waiting label and a dashed gray circle.
            if (questionstatsItem.numtocheck > 0) {
                holder.rateText.setText(getString(R.string.wait_for_check));
                holder.rateText.setTextColor(getResources().getColor(R.color.yjyx_gray));
                holder.rateText.setBackgroundResource(R.drawable.circle_backgroud_xuxian);
            } else {
                // Holders are recycled, so the normal background and text color have to be set
                // again.
                holder.rateText.setBackgroundResource(R.drawable.circle_backgroud);
                holder.rateText.setTextColor(holder.defaultRateColors);
            }
            // A new listener on each bind captures the current position, which becomes the
            // starting question in SimpleQuestionFlow.
            holder.rateText.setOnClickListener(new FlipQuestionClickListener(this, position));
            // The badge is cached in the rate view's tag, so a recycled holder reuses it and must
            // hide it when the new question needs no correction.
            BadgeView badgeView = (BadgeView) holder.rateText.getTag();
            if (null != questionstatsItem.requireprocess && !"[]".equals(questionstatsItem.requireprocess)) {
                if (null == badgeView) {
                    badgeView = createBadge(holder.rateText);
                    holder.rateText.setTag(badgeView);
                }
                badgeView.show();
            } else {
                if (null != badgeView) {
                    badgeView.hide();
                }
            }
        }

        private int badgeMargin = -10;
        private float badgeScale = 0.75f;

        @NonNull
        protected BadgeView createBadge(View targetView) {
            BadgeView badge = new BadgeView(context, targetView);
            badge.setBadgePosition(4);
            badge.setScaleX(badgeScale);
            badge.setScaleY(badgeScale);
            badge.setBadgeMargin(badgeMargin);
            badge.setBackgroundResource(getBadgeBackground());
            return badge;
        }

        public int getBadgeBackground() {
            return R.drawable.pic_icon_no_tr;
        }
    }

    /**
     * Shows the optional header at position 0 and one row per group after it; view type 0 is the
     * header and 1 is a group row.
     */
    public class QuestionGroupAdapter extends RecyclerView.Adapter<QuestionGroupAdapter.GroupViewHolder> {
        private List<HomeworkTaskDetail.QuestionGroup> groups;
        // TODO: 这样子添加的话，难以去添加多个head
        public View headerView;
        private Context context;

        public QuestionGroupAdapter(List<HomeworkTaskDetail.QuestionGroup> groups, Context context) {
            this.groups = groups;
            this.context = context;

        }

        @Override
        public int getItemViewType(int position) {
            return headerView != null && position == 0 ? 0 : 1;
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGroupHolder(parent, viewType);
        }

        /**
         * Notifies a single insertion at position 0, so the header appears without rebinding the
         * group rows.
         */
        public void setHeaderView(View headView) {
            this.headerView = headView;
            notifyItemInserted(0);
        }

        /**
         * The header view instance itself becomes the holder's view, so one header view backs the
         * header holder.
         */
        public GroupViewHolder createGroupHolder(ViewGroup parent, int viewType) {
            if (headerView != null && viewType == 0) {
                return new GroupViewHolder(headerView);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_all_question_listview, null);
                return new QuestionGroupAdapter.GroupViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            bindGroupHolder(holder, position);
        }

        public void bindGroupHolder(GroupViewHolder holder, int position) {
            if (getItemViewType(position) != 0) {
                // The header shifts every group down by one, so layout position 2 shows group 1.
                int index = getGroupIndex(holder);
                HomeworkTaskDetail.QuestionGroup group = groups.get(index);
                if (null == group) {
                    return;
                }
                holder.typeIcon.setBackgroundResource("choice".equals(group.type_id) ? R.drawable.ic_chose_question : R.drawable.ic_solving_question);
                holder.typeName.setText(group.typ_name);
                // Each bind sets a five-column grid and a new circle adapter for this group,
                // replacing what the recycled row showed before.
                holder.questionRecycler.setLayoutManager(new GridLayoutManager(context, 5));
                holder.questionRecycler.setAdapter(new QuestionCircleAdapter(context, taskId, group.questions, group.type_id));
                // The bottom divider is shown only under the last group, and only when there are
                // at least two groups.
                if (index == groups.size() - 1 && groups.size() != 1) {
                    holder.lastDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.lastDivider.setVisibility(View.GONE);
                }
            }
        }

        public int getGroupIndex(RecyclerView.ViewHolder viewholder) {
            // Uses the layout position, minus one while a header is present.
            int index = viewholder.getLayoutPosition();
            if (null != headerView) {
                index--;
            }
            return index;
        }

        @Override
        public int getItemCount() {
            if (null == headerView) {
                return groups.size();
            }
            return groups.size() + 1;
        }

        public class GroupViewHolder extends RecyclerView.ViewHolder {
            public ImageView typeIcon;
            public TextView typeName;
            public RecyclerView questionRecycler;
            public View lastDivider;

            /**
             * The header holder wraps headerView, which has none of these child views, so its
             * fields stay null; bindGroupHolder skips view type 0 and never reads them.
             */
            public GroupViewHolder(View rowView) {
                super(rowView);
                if (rowView != headerView) {
                    typeIcon = (ImageView) rowView.findViewById(R.id.question_type_icon);
                    typeName = (TextView) rowView.findViewById(R.id.question_type_name);
                    questionRecycler = (RecyclerView) rowView.findViewById(R.id.rv_solving_question);
                    lastDivider = rowView.findViewById(R.id.view_last);
                }
            }
        }
    }
}
