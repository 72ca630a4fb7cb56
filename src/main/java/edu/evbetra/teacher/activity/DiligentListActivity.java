/*
 * Shows a points ranking of students, either school-wide or for one class, over the current month
 * or year. Both filters live in one FetchErrorQuestionListInput: the month and year toggles set
 * its type, and the class picker sets its class_id, with 0 meaning the whole school. Every filter
 * change, and each pull in either direction, sends that same input to TeacherApi, and the answer
 * replaces the adapter's whole list on the main thread. initData must run before initViews,
 * because initViews triggers the first fetch, and its callbacks use pullList and rankAdapter,
 * which initList creates.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.model.ClassInfo;
import edu.evbetra.teacher.model.DiligentInfo;
import edu.evbetra.teacher.model.FetchErrorQuestionListInput;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 勤奋榜
 */

public class DiligentListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared request state; the period toggles and the class picker change it in place, and every
     * fetch resends it as it stands.
     */
    private FetchErrorQuestionListInput fetchInput;
    private View viewRanking;
    private TextView tvRanking;
    private TextView tvMonth;
    private TextView tvYear;
    private RankAdapter rankAdapter;
    private String rankName;
    private OptionsPickerView pvClass;
    private PullToRefreshListView pullList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diligent_list;
    }

    @Override
    protected void initData() {
        readIntent();
        // Creates pullList and rankAdapter, which the first fetch, started in initViews, needs.
        initList();
    }

    @Override
    protected void initListeners() {
        ImageView ivBack = (ImageView) findViewById(R.id.teacher_title_back_img);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.teacher_title_content);
        tvTitle.setText(R.string.hard_rank);
    }

    private void readIntent() {
        pvClass = new OptionsPickerView<>(this);
        fetchInput = new FetchErrorQuestionListInput();
        // Starts as the school-wide ranking; class_id 0 is the same id the picker gives its first
        // entry.
        fetchInput.action = "integral_rank";
        fetchInput.class_id = 0L;
        rankName = getIntent().getStringExtra("name");
    }

    @Override
    protected void initViews() {
        viewRanking = findViewById(R.id.view_ranking);
        viewRanking.setOnClickListener(this);
        tvRanking = (TextView) findViewById(R.id.tv_ranking);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        tvYear = (TextView) findViewById(R.id.tv_year);
        findViewById(R.id.view_month).setOnClickListener(this);
        findViewById(R.id.view_year).setOnClickListener(this);
        // Marks month as the active period and sends the first request.
        selectPeriod(tvMonth, tvYear, "month");
        tvRanking.setText(getString(R.string.school_ranking));
    }

    /**
     * Sets the activated state on one label and clears it on the other, stores the period type,
     * and fetches again right away.
     */
    private void selectPeriod(View viewSelect, View vieUnselect, String type) {
        ViewCompat.setActivated(viewSelect, true);
        ViewCompat.setActivated(vieUnselect, false);
        fetchInput.type = type;
        fetchRanking(fetchInput);
    }

    private void fetchRanking(FetchErrorQuestionListInput fetchInput) {
        // Completion and error both stop the pull spinner; a non-zero retcode shows the server
        // message and keeps the old rows.
        TeacherApi.getInstance().getIntegralRank(fetchInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DiligentInfo>() {
                    @Override
                    public void onCompleted() {
                        pullList.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        pullList.onRefreshComplete();
                        ToastUtils.showToast(getApplicationContext(),R.string.fetch_failed);
                    }

                    @Override
                    public void onNext(DiligentInfo diligentInfo) {
                        if (diligentInfo.retcode != 0) {
                            ToastUtils.showToast(getApplicationContext(), diligentInfo.msg);
                        }else{
                            // All rows are replaced, not appended to.
                            rankAdapter.updateItems(diligentInfo.result_list);
                        }
                    }
                });
    }

    private    void initList() {
        pullList = (PullToRefreshListView) findViewById(R.id.pl_diligent);
        // Both pull directions call the same fetch with the same input, so pulling up reloads the
        // full ranking rather than adding a page.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchRanking(fetchInput);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchRanking(fetchInput);
            }
        });
        List<DiligentInfo.OneStudentIntegral> homeworks = new ArrayList<>();
        // The adapter starts empty and keeps this list; updateItems clears and refills it.
        rankAdapter = new RankAdapter(this, homeworks);
        pullList.setAdapter(rankAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_month:
                selectPeriod(tvMonth, tvYear, "month");
                break;
            case R.id.view_ranking:
                showClassPicker();
                break;
            case R.id.view_year:
                selectPeriod(tvYear, tvMonth, "year");
                break;
        }
    }

    /**
     * Builds parallel lists of labels and class ids with the school-wide entry at index 0, so the
     * picker's selected index reads the matching id directly.
     */
    private void showClassPicker() {
        final ArrayList<String> optionsItems = new ArrayList<>();
        final List<Long> classIds = new ArrayList<>();
        String classes = AppConfig.getLoginResponse().school.classes;
        optionsItems.add(getString(R.string.school_ranking));
        classIds.add(0L);
        try {
            // classes holds a JSON array of arrays; each row is read as id at 0, class name at 1,
            // grade id at 2 and grade name at 3, and the label is the grade name followed by the
            // class name.
            JSONArray jsonArrayAll = new JSONArray(classes);
            for (int i=0;i<jsonArrayAll.length();i++) {
                JSONArray jsonArray = jsonArrayAll.getJSONArray(i);
                ClassInfo classinfo = new ClassInfo();
                classinfo.setId(jsonArray.getLong(0));
                classinfo.setName(jsonArray.getString(3) + jsonArray.getString(1));
                classinfo.setGradeid(jsonArray.getLong(2));
                classinfo.setGradename(jsonArray.getString(3));
                // For each row, TeacherDatabase is also queried for the class's student ids and
                // its invite info.
                classinfo.classSize = TeacherDatabase.getInstance().getClassStudentIds(jsonArray.getLong(0)).size();
                classinfo.setInvitecode(TeacherDatabase.getInstance().getClassInviteInfo(jsonArray.getLong(0)).getInvitecode());
                optionsItems.add(classinfo.getName());
                classIds.add(classinfo.getId());
            }
        } catch (Exception e) {
            // keep the classes parsed so far
        }

        pvClass.setPicker(optionsItems);
        pvClass.setCyclic(false);
        // The picker always opens on the first entry, not on the current choice.
        pvClass.setSelectOptions(0, 0);
        pvClass.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                if (optionsItems.size() < 1) {
                    return;
                }

                // Changes only the class filter, keeps the current period type, and fetches again.
                fetchInput.class_id = classIds.get(options1);
                tvRanking.setText(optionsItems.get(options1));
                fetchRanking(fetchInput);
            }
        });
        pvClass.show();
    }

    private class RankAdapter extends BaseAdapter {
        private Context context;
        private List<DiligentInfo.OneStudentIntegral> items;

        private RankAdapter(Context context, List<DiligentInfo.OneStudentIntegral> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * A null list leaves the current rows in place.
         */
        private void updateItems(List<DiligentInfo.OneStudentIntegral> result_list) {
            if(null != result_list) {
                items.clear();
                items.addAll(result_list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions get an empty placeholder item instead of throwing.
            return items != null && position < items.size() && position >= 0 ?
                    items.get(position) : new DiligentInfo.OneStudentIntegral();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankViewHolder holder;

            // A row is inflated once and its text views are cached in a holder on the tag for
            // reuse.
            if (convertView == null) {
                holder = new RankViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_for_diligent_list, null);
                holder.positionText = (TextView) convertView.findViewById(R.id.tv_position);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.totalText = (TextView) convertView.findViewById(R.id.tv_total);
                holder.collectionText = (TextView) convertView.findViewById(R.id.tv_collection);
                convertView.setTag(holder);
            } else {
                holder = (RankViewHolder) convertView.getTag();
            }

            DiligentInfo.OneStudentIntegral item = items.get(position);
            if (null != item) {
                // The rank is followed by an ideographic comma.
                holder.positionText.setText(item.rank + "、");
                holder.nameText.setText(item.student_name);
                holder.totalText.setText(item.total + "");
                // The second figure is the total minus the student's own points, e.g. a total of
                // 50 with 30 from the student gives 20.
                holder.collectionText.setText(getString(R.string.stu_and_parent_mark, item.student, (item.total - item.student)));
            }

            return convertView;
        }

        private class RankViewHolder {
            private TextView positionText;
            private TextView nameText;
            private TextView totalText;
            private TextView collectionText;
        }
    }
}
