/*
 * Shows a pull-to-refresh list that ranks classes for one task, with the teacher's own classes
 * first and the rest of the grade after them. initData reads the task id, task type and class ids
 * from the launching intent and creates the rankItems list. initViews wraps that same list in
 * RankAdapter and starts the first load. loadRankList requests the grade rank list and, on
 * success, refills rankItems in place and tells the adapter how many leading rows belong to the
 * teacher, which decides where the section headers go. Each row lists weak knowledge points as
 * tappable tags, and the grade header can open a popup with the ranking rules.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.util.ActivityUtils;
import edu.evbetra.teacher.model.PaperGroupSeekInput;
import edu.evbetra.teacher.model.TeacherStatisInfo;
import edu.evbetra.teacher.view.FlowViewGroup;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** 真题组排名 */
public class PaperGroupRankActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView listView;
    private RankAdapter adapter;
    /**
     * Backing list shared by reference with the adapter. It is cleared and refilled in place and
     * never replaced, so the adapter sees each reload.
     */
    private List<TeacherStatisInfo.RankItem> rankItems;
    /**
     * Request parameters taken from the intent. When the extras are missing, taskId and taskType
     * stay -1 and classIds is null.
     */
    private String classIds;
    private int taskType;
    private long taskId;
    /**
     * Name of the first grade range in the login response, put in front of every class name in the
     * list.
     */
    private String gradeName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paper_group_rank;
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_class_teacher_show);
        // The request starts before the adapter exists. Its result arrives through the main-thread
        // scheduler after this method returns, and by then adapter has been assigned.
        loadRankList();
        // Needs initData to have run first. rankItems must already exist, or later reloads would
        // have no list to clear and fill.
        adapter = new RankAdapter(rankItems, this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        AppConfig.isLoggedIn();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ActivityUtils.addActivity(this);
    }

    @Override
    protected void initData() {
        rankItems = new ArrayList<>();
        Intent intent = getIntent();
        taskId = intent.getLongExtra("taskid", -1);
        taskType = intent.getIntExtra("TASK_TYPE", -1);
        classIds = intent.getStringExtra("classids");
        // Needs a login response with at least one grade range, because get(0) on an empty list
        // throws.
        gradeName = AppConfig.getLoginResponse().grade_range.get(0).getName();
    }

    @Override
    public void onClick(View v) {
        // Only the title confirm button is handled here; it opens the notice screen, and any other
        // id is ignored.
        switch (v.getId()) {
            case R.id.teacher_title_confirm:
                startActivity(new Intent(this, TeacherNoticeActivity.class));
                break;
        }
    }

    /**
     * Binds the combined list: the first myClassCount rows are the teacher's own classes and the
     * rest are the grade ranking.
     */
    public class RankAdapter extends BaseAdapter{

        private List<TeacherStatisInfo.RankItem> items;
        private Context context;
        /**
         * Count of leading rows that are the teacher's own classes. It is set before
         * notifyDataSetChanged so the headers fall on the right rows.
         */
        private int myClassCount;

        public RankAdapter(List<TeacherStatisInfo.RankItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        public void setMyClassCount(int myClassCount) {
            this.myClassCount = myClassCount;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankViewHolder holder;
            // A row is inflated only when no recycled view is offered. The holder caches the child
            // lookups on the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_paper_rank, null);
                holder = new RankViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (RankViewHolder) convertView.getTag();
            }
            TeacherStatisInfo.RankItem rankItem = items.get(position);
            if (rankItem != null) {
                // Row 0 is checked first, so it gets the my-class header whenever there are my
                // classes.
                if (position == 0 && myClassCount > 0) {
                    holder.mineLayout.setVisibility(View.VISIBLE);
                    holder.ruleText.setVisibility(View.GONE);
                    holder.mineText.setVisibility(View.VISIBLE);
                    holder.mineText.setText(getString(R.string.teacher_myclass));
                    holder.divider.setVisibility(View.VISIBLE);
                } else if (position == myClassCount) {
                    holder.mineLayout.setVisibility(View.VISIBLE);
                    holder.ruleText.setVisibility(View.VISIBLE);
                    holder.mineText.setVisibility(View.VISIBLE);
                    holder.mineText.setText(getString(R.string.grate_ranking));
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.mineLayout.setVisibility(View.GONE);
                    holder.ruleText.setVisibility(View.GONE);
                    holder.mineText.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.GONE);
                }
                holder.rankingText.setText(getString(R.string.ranking_state));

                // An empty weak-point list hides the section. The list is expected to be non-null.
                if (rankItem.max_knowledge_point.size() == 0) {
                    holder.weakLayout.setVisibility(View.GONE);
                } else {
                    holder.weakLayout.setVisibility(View.VISIBLE);
                }

                // Tags are rebuilt from scratch on every bind, since a recycled row may still hold
                // the previous item's tags.
                if (holder.weakTagLayout.getChildCount() != 0) {
                    holder.weakTagLayout.removeAllViews();
                }

                if (holder.weakTagLayout.getChildCount() < rankItem.max_knowledge_point.size()) {
                    for (int i = 0; i < rankItem.max_knowledge_point.size(); i++) {
                        final TeacherStatisInfo.WeakItem weakItem = rankItem.max_knowledge_point.get(i);
                        TextView textView = new TextView(getApplicationContext());
                        textView.setText(weakItem.name);
                        textView.setTextColor(getResources().getColor(R.color.text_green));
                        // The margins and padding below are in pixels, not dp.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(10, 10, 10, 10);
                        textView.setLayoutParams(params);
                        textView.setPadding(40, 20, 40, 20);
                        // Each tag opens the knowledge-point detail screen and passes that weak
                        // point's name and id.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(PaperGroupRankActivity.this, ClassDetailStudyKnowActivity.class);
                                intent.putExtra("weakname", weakItem.name);
                                intent.putExtra("weakid", weakItem.id);
                                startActivity(intent);
                            }
                        });
                        holder.weakTagLayout.addView(textView);
                    }
                }
                // A new listener is made on each bind and captures the current position, so a
                // recycled row never keeps a stale one.
                holder.ruleText.setOnClickListener(new RuleClickListener(position));
                holder.classNameText.setText(gradeName + rankItem.classname);
                holder.rankingText.setText(String.valueOf(rankItem.rank));

                // A class with no students shows dashes instead of statistics.
                if (rankItem.student_sum == 0) {
                    holder.submitText.setText("-");
                    holder.rateText.setText("-");
                    holder.timeText.setText("-");
                    holder.faultText.setText("-");
                    holder.classCountText.setText("-");
                }else {
                    holder.submitText.setText(String.valueOf(rankItem.student_submited));
                    // The average correct rate becomes a whole percent; for example, 0.856 gives
                    // 86%.
                    holder.rateText.setText(Math.round(rankItem.correct_rate_avg * 100) + "%");
                    // Completion time is divided by 60 and shown with an m suffix, so a value of
                    // 180 shows as 3m.
                    holder.timeText.setText(String.valueOf(Math.round(rankItem.avg_completion_time / 60)) + "m");
                    holder.faultText.setText(String.valueOf(rankItem.student_failed));
                    holder.classCountText.setText(getString(R.string.number_count, rankItem.student_sum));
                }
                // This block runs after those above, so it overrides them. When the completion
                // rate is zero, the rank and the statistics become dashes, and the student count
                // stays as set above.
                if (rankItem.completion_rate == 0) {
                    holder.rankingText.setText("-");
                    holder.submitText.setText("-");
                    holder.rateText.setText("-");
                    holder.timeText.setText("-");
                    holder.faultText.setText("-");
                }
            }
            return convertView;
        }

        /**
         * Opens the ranking-rule popup for the row it was created for.
         */
        private class RuleClickListener implements View.OnClickListener{

            private int position;

            public RuleClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                final TeacherStatisInfo.RankItem rankItem = items.get(position);
                // Acts only when the clicked view is the rule text.
                switch (v.getId()) {
                    case R.id.tv_rule:
                        View ruleView = LayoutInflater.from(PaperGroupRankActivity.this).inflate(R.layout.pop_rule_class, null);
                        TextView textView = (TextView) ruleView.findViewById(R.id.tv_content);
                        textView.setText(getString(R.string.paper_ranking_rule));
                        // The popup fills the screen. It is made focusable so it takes input focus
                        // while it is shown.
                        final PopupWindow popupWindow = new PopupWindow(ruleView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        popupWindow.setFocusable(true);
                        // The confirm button inside the popup closes it.
                        ruleView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                        // All touches are consumed. A release above or below the rule panel's
                        // bounds closes the popup.
                        ruleView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent ev) {
                                int top = v.findViewById(R.id.ll_rule).getTop();
                                int bottom = v.findViewById(R.id.ll_rule).getBottom();
                                int y = (int) ev.getY();
                                if (ev.getAction() == MotionEvent.ACTION_UP) {
                                    if (y < top || y > bottom) {
                                        popupWindow.dismiss();
                                    }
                                }
                                return true;
                            }
                        });
                        popupWindow.setAnimationStyle(R.style.teacher_popwindow_animation);
                        // Shown at the bottom of the activity's root view, with the animation
                        // style set just above.
                        popupWindow.showAtLocation((View) findViewById(R.id.activity_class_teacher), Gravity.BOTTOM, 0, 0);
                        break;
                }
            }
        }

        /**
         * Holds the row's child views, found once when the row is inflated.
         */
        public class RankViewHolder{
            private TextView mineText;
            private TextView ruleText;
            private TextView rankingText;
            private TextView classNameText;
            private TextView classCountText;
            private LinearLayout weakLayout;
            private FlowViewGroup weakTagLayout;
            private RelativeLayout mineLayout;
            private View divider;
            private TextView rateText;
            private TextView submitText;
            private TextView faultText;
            private TextView timeText;

            public RankViewHolder(View view) {
                mineText = (TextView) view.findViewById(R.id.tv_mine);
                ruleText = (TextView) view.findViewById(R.id.tv_rule);
                rankingText = (TextView) view.findViewById(R.id.tv_ranking);
                classNameText = (TextView) view.findViewById(R.id.tv_class_name);
                classCountText = (TextView) view.findViewById(R.id.tv_class_count);
                weakLayout = (LinearLayout) view.findViewById(R.id.ll_weak);
                weakTagLayout = (FlowViewGroup) view.findViewById(R.id.tl_weak);
                mineLayout = (RelativeLayout) view.findViewById(R.id.rl_mine);
                divider = view.findViewById(R.id.view);
                rateText = (TextView) view.findViewById(R.id.tv_rate);
                submitText = (TextView) view.findViewById(R.id.tv_submit);
                faultText = (TextView) view.findViewById(R.id.tv_fault);
                timeText = (TextView) view.findViewById(R.id.tv_time);
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requests the grade rank list for this task. It serves both the first load and pull-down
     * refresh.
     */
    private void loadRankList() {
        PaperGroupSeekInput input = new PaperGroupSeekInput();
        input.action = "m_get_grade_rank_list_by_resource";
        input.task_id = taskId;
        input.task_type = taskType;
        input.class_ids = classIds;
        // The call runs on the IO scheduler and delivers on the main thread. It unsubscribes on
        // DESTROY, so no callback touches the views after the activity is destroyed.
        TeacherApi.getService().getGradeRankList(input.toMap()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                compose(this.<TeacherStatisInfo>bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY)).
                subscribe(new Subscriber<TeacherStatisInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure the current rows stay as they were; only the loading dialog
                        // and the refresh indicator are cleared.
                        dismissLoadingDialog();
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onNext(TeacherStatisInfo info) {
                        showRankList(info);
                    }

                    private void showRankList(TeacherStatisInfo info) {
                        dismissLoadingDialog();
                        // A non-zero retcode leaves the previous rows in place but still ends the
                        // refresh below.
                        if (info.retcode == 0) {
                            // Own classes go first, so their count equals the index of the first
                            // grade row. For example, 2 own classes and 10 ranked ones give 12
                            // rows, with the grade header on row 2.
                            rankItems.clear();
                            adapter.setMyClassCount(info.myclasses.size());
                            rankItems.addAll(info.myclasses);
                            rankItems.addAll(info.rank_info);
                            adapter.notifyDataSetChanged();
                        }
                        listView.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Pull-down reloads the whole list and replaces the rows on success.
        loadRankList();
    }

    /**
     * Pull-up loads nothing more.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {

    }
}
