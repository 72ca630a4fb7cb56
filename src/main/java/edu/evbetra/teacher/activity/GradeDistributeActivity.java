/*
 * Shows how the students of one or more classes spread over four score bands for a homework, as a
 * ring chart plus a grid of the students in the selected band. The class list arrives as an intent
 * extra. buildDistributionData turns each class's four user-to-ratio maps into four student lists,
 * fetching name and avatar from TeacherDatabase, and keys them by class id. refreshDistribution
 * gives the current class's counts to the AnnulusView, picks a default band and fills the shared
 * displayList that the grid adapter reads. A class picker popup writes classId and className
 * through ClassSelectAdapter, and its confirm button applies them by re-running
 * refreshDistribution; a second popup shows a rule page.
 */
package edu.evbetra.teacher.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import edu.evbetra.library.view.AnnulusView;
import edu.evbetra.library.view.InnerGridView;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.HomeworkDetailInfo;
import edu.evbetra.teacher.model.StudentInfo;
import edu.evbetra.teacher.model.StudentResultInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 成绩 -- 成绩分布
 */
public class GradeDistributeActivity extends BaseActivity implements View.OnClickListener {
    private AnnulusView annulusView;
    private TextView titleText;
    private TextView noDetailText;
    private TextView classText;
    private InnerGridView gridView;
    private ScrollView contentScroll;

    private StudentGridAdapter studentAdapter;
    private ClassSelectAdapter classAdapter;

    private List<HomeworkDetailInfo.ClassItem> classItems; //所有班级待分类学生成绩集合
    /**
     * After building, this holds four lists by position: 0 from pass_ratio_user, 1 from
     * bad_ratio_user, 2 from good_ratio_user and 3 from excellent_ratio_user. refreshDistribution
     * and section clicks index into it by these positions.
     */
    private List<List<StudentResultInfo>> distributionGroups; //当前班级，按成绩分类学生集合
    private Map<Long, List<List<StudentResultInfo>>> classGroupsMap; //所有班级上述集合的映射
    /**
     * The grid adapter holds this same list object, so it is cleared and refilled in place rather
     * than reassigned. notifyDataSetChanged then shows the new students.
     */
    private List<StudentResultInfo> displayList; //用于当前展示
    /**
     * Filled by refreshDistribution from distributionGroups. The local lists with the same names
     * in buildDistributionData fill different positions.
     */
    private List<StudentResultInfo> qualifiedList, attentionList, betterList, bestList; //当前班级 四类待分类成绩集合

    /**
     * Also written by ClassSelectAdapter when a checkbox is tapped, before confirm. The class
     * popup's outside-tap handler restores it.
     */
    private long classId; //当前班级
    private String className; //当前班级名

    @Override
    protected int getLayoutId() {
        return R.layout.activity_grade_distribute;
    }

    @Override
    protected void initViews() {
        annulusView = (AnnulusView) findViewById(R.id.av_distibution);
        gridView = (InnerGridView) findViewById(R.id.gv_distribution);
        titleText = (TextView) findViewById(R.id.tv_distribution);
        noDetailText = (TextView) findViewById(R.id.tv_no_detail);
        contentScroll = (ScrollView) findViewById(R.id.sv_content);
        classText = (TextView) findViewById(R.id.tv_class);
        classText.setOnClickListener(this);
        annulusView.setFocusable(true);
        annulusView.setFocusableInTouchMode(true);
        annulusView.requestFocus(); //设置控件聚焦

        // The adapter keeps the displayList reference. classItems must already be set here,
        // because ClassSelectAdapter's constructor walks it. initData assigns both.
        studentAdapter = new StudentGridAdapter(displayList);
        gridView.setAdapter(studentAdapter);

        classAdapter = new ClassSelectAdapter(classItems);

        // Building must come first: it sets distributionGroups, which refreshDistribution reads at
        // indices 0 to 3.
        buildDistributionData();
        refreshDistribution();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GradeDistributeActivity.this.finish();
            }
        });
        ((TextView)findViewById(R.id.teacher_title_content)).setText(getText(R.string.grade_location));
        // The title bar's refresh slot is reused as a help icon. Its click opens the rule popup
        // under the teacher_title_refresh case in onClick.
        ImageView refreshImg = (ImageView)findViewById(R.id.teacher_title_refresh);
        refreshImg.setBackgroundResource(R.drawable.grade_distribute_question);
        float ratio = getApplicationContext().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) refreshImg.getLayoutParams();
        // The density is multiplied before truncating, so a density of 1.5 gives 30 px, which is
        // 20dp.
        lp.height = (int)(ratio * 20);
        lp.width = (int)(ratio * 20);
        refreshImg.setLayoutParams(lp);
        refreshImg.setVisibility(View.VISIBLE);
        refreshImg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // buildDistributionData reads element 0 of this list and the class adapter's constructor
        // iterates it, so it must be present and non-empty.
        classItems = (List<HomeworkDetailInfo.ClassItem>) getIntent().getSerializableExtra("sort");
        displayList = new ArrayList<StudentResultInfo>();
        distributionGroups = new ArrayList<List<StudentResultInfo>>();
        classGroupsMap = new HashMap<Long, List<List<StudentResultInfo>>>();
    }

    /**
     * Grid of the students in the selected band, each with avatar, name and correctness ratio. It
     * reads the list it was given on every call, so callers change that list and then call
     * notifyDataSetChanged.
     */
    public class StudentGridAdapter extends BaseAdapter {
        private List<StudentResultInfo> students;

        public StudentGridAdapter(List<StudentResultInfo> students) {
            this.students = students;
        }

        @Override
        public int getCount() {
            return students == null ? 0 : students.size();
        }

        @Override
        public Object getItem(int position) {
            return students.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StudentItemViewHolder viewHolder = null;
            // A recycled row already carries its holder in the tag, which saves repeating the
            // findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_fragment_class_student, null);
                viewHolder = new StudentItemViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (StudentItemViewHolder) convertView.getTag();
            }
            StudentResultInfo info = students.get(position);
            viewHolder.ratioText.setVisibility(View.VISIBLE);
            if (info != null) {
                if(!TextUtils.isEmpty(info.avatar_url)){
                    viewHolder.avatarView.setImageURI(Uri.parse(info.avatar_url));
                } else {
                    //默认头像
                    viewHolder.avatarView.setImageURI(Uri.parse("res://"+getApplication().getPackageName()+"/2131231273"));
                }
                if(!TextUtils.isEmpty(info.realname)){
                    viewHolder.nameText.setText(info.realname);
                } else {
                    viewHolder.nameText.setText("");
                }
                // ratio is already a rounded whole percent string, for example "86", shown as
                // "86%".
                viewHolder.ratioText.setText(info.ratio + "%");
            }
            return convertView;
        }

        private class StudentItemViewHolder{
            private SimpleDraweeView avatarView;
            private TextView nameText;
            private TextView ratioText; //正确率

            public StudentItemViewHolder(View view) {
                avatarView = (SimpleDraweeView) view.findViewById(R.id.sv_item_fragment_group_grid);
                nameText = (TextView) view.findViewById(R.id.tv_item_fragment_group_grid);
                ratioText = (TextView) view.findViewById(R.id.tv_rate);
            }
        }
    }

    /**
     * 构建成绩分布数据
     */
    private void buildDistributionData () {
        // For each class, turns each entry of the four user-id-to-ratio maps into a
        // StudentResultInfo, with one database query per student. A class whose maps are all empty
        // gets four empty lists.
        classGroupsMap.clear();
        for (int i=0; i < classItems.size(); i++) {
            List<List<StudentResultInfo>> groups = new ArrayList<List<StudentResultInfo>>(); //某一班级内的数据
            HomeworkDetailInfo.ClassItem classItem = classItems.get(i);
            Iterator iterator1 = classItem.bad_ratio_user.keySet().iterator();
            Iterator iterator2 = classItem.excellent_ratio_user.keySet().iterator();
            Iterator iterator3 = classItem.good_ratio_user.keySet().iterator();
            Iterator iterator4 = classItem.pass_ratio_user.keySet().iterator();
            List<StudentResultInfo> qualifiedList = new ArrayList<StudentResultInfo>();
            List<StudentResultInfo> attentionList = new ArrayList<StudentResultInfo>();
            List<StudentResultInfo> betterList = new ArrayList<StudentResultInfo>();
            List<StudentResultInfo> bestList = new ArrayList<StudentResultInfo>();
            // Keys of bad_ratio_user go into the local qualifiedList, which ends up at index 1. A
            // ratio of 0.856 becomes Math.round(85.6) = 86, stored as "86".
            while (iterator1.hasNext()) { //需注意
                StudentResultInfo info = new StudentResultInfo();
                String userId = (String) iterator1.next();
                // Every user id in the four ratio maps must resolve in TeacherDatabase. The result is
                // dereferenced with no null check.
                StudentInfo studentInfo = TeacherDatabase.getInstance().queryStudentsByIds(Collections.singletonList(userId)).get(0);
                info.avatar_url = studentInfo.getAvatar_url();
                info.user_id = studentInfo.getId();
                info.realname = studentInfo.getRealname();
                info.ratio = String.valueOf(Math.round(classItem.bad_ratio_user.get(userId).doubleValue() * 100.0));
                qualifiedList.add(info);
            }
            // pass_ratio_user fills the local attentionList, which is placed at index 0.
            while (iterator4.hasNext()) {
                StudentResultInfo info = new StudentResultInfo();
                String userId = (String) iterator4.next();
                StudentInfo studentInfo = TeacherDatabase.getInstance().queryStudentsByIds(Collections.singletonList(userId)).get(0);
                info.avatar_url = studentInfo.getAvatar_url();
                info.user_id = studentInfo.getId();
                info.realname = studentInfo.getRealname();
                info.ratio = String.valueOf(Math.round(classItem.pass_ratio_user.get(userId).doubleValue() * 100.0));
                attentionList.add(info);
            }
            // good_ratio_user fills betterList, which is placed at index 2.
            while (iterator3.hasNext()) {
                StudentResultInfo info = new StudentResultInfo();
                String userId = (String) iterator3.next();
                StudentInfo studentInfo = TeacherDatabase.getInstance().queryStudentsByIds(Collections.singletonList(userId)).get(0);
                info.avatar_url = studentInfo.getAvatar_url();
                info.user_id = studentInfo.getId();
                info.realname = studentInfo.getRealname();
                info.ratio = String.valueOf(Math.round(classItem.good_ratio_user.get(userId).doubleValue() * 100.0));
                betterList.add(info);
            }
            // excellent_ratio_user fills bestList, which is placed at index 3.
            while (iterator2.hasNext()) {
                StudentResultInfo info = new StudentResultInfo();
                String userId = (String) iterator2.next();
                StudentInfo studentInfo = TeacherDatabase.getInstance().queryStudentsByIds(Collections.singletonList(userId)).get(0);
                info.avatar_url = studentInfo.getAvatar_url();
                info.user_id = studentInfo.getId();
                info.realname = studentInfo.getRealname();
                info.ratio = String.valueOf(Math.round(classItem.excellent_ratio_user.get(userId).doubleValue() * 100.0));
                bestList.add(info);
            }
            // This insertion order fixes the positions that refreshDistribution, the titles and
            // the section clicks rely on.
            groups.add(attentionList);
            groups.add(qualifiedList);
            groups.add(betterList);
            groups.add(bestList);
            // If two class items share a class_id, the later one replaces the earlier entry.
            classGroupsMap.put(classItem.class_id, groups);
        }
        // The first class is shown at start. An empty classItems list throws here.
        classId = classItems.get(0).class_id;
        className = classItems.get(0).class_name;
        classText.setText(className);
        distributionGroups = classGroupsMap.get(classId);
    }

    private void refreshDistribution () {
        // Reads distributionGroups by position, so index 0 pairs with the qualified title, 1 with
        // attention, 2 with better and 3 with best, in the same order as the counts below.
        qualifiedList = distributionGroups.get(0);
        attentionList = distributionGroups.get(1);
        betterList = distributionGroups.get(2);
        bestList = distributionGroups.get(3);
        final List<Integer> studentCounts = new ArrayList<Integer>();
        studentCounts.add(qualifiedList.size());
        studentCounts.add(attentionList.size());
        studentCounts.add(betterList.size());
        studentCounts.add(bestList.size());
        final List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.qualified_distribution));
        titles.add(getString(R.string.attention_distribution));
        titles.add(getString(R.string.better_distribution));
        titles.add(getString(R.string.best_distribution));
        int totalCount = qualifiedList.size() + attentionList.size() + betterList.size() + bestList.size();
        // With no students in any band, the content is swapped for the no-detail text, though the
        // chart still receives its data.
        if (totalCount == 0) {
            contentScroll.setVisibility(View.GONE);
            noDetailText.setVisibility(View.VISIBLE);
        } else {
            contentScroll.setVisibility(View.VISIBLE);
            noDetailText.setVisibility(View.GONE);
        }
        annulusView.setData(titles, studentCounts, totalCount);
        final List<Double> distributionRatios = new ArrayList<Double>();
        // Each ratio is a fraction of the class total. Counts 5, 3, 2, 0 give 0.5, 0.3, 0.2, 0.0.
        // A total of 0 makes each one 0.0/0, which is NaN in double division.
        for (int i=0; i< studentCounts.size(); i++) {
            Double ratio = (double)studentCounts.get(i) / totalCount;
            distributionRatios.add(ratio);
        }
        // On its first pass the loop picks 3 if that band has students, else 2, else 0, else 1,
        // and breaks. Only when all four counts are 0 does it run every pass and leave 0. Counts
        // 5, 3, 2, 0 pick index 2.
        int distributionIndex = 0;
        for(int i = studentCounts.size() - 1; i >= 0; i--){ //设置默认选项
            if(studentCounts.get(3) != 0){
                distributionIndex = 3;
                break;
            }else if(studentCounts.get(2) != 0){
                distributionIndex = 2;
                break;
            }else if(studentCounts.get(0) != 0){
                distributionIndex = 0;
                break;
            }else if(studentCounts.get(1) !=0 ){
                distributionIndex = 1;
                break;
            }
        }
        annulusView.setSelect(distributionIndex);
        displayList.clear();
        displayList.addAll(distributionGroups.get(distributionIndex));
        studentAdapter.notifyDataSetChanged();
        // The "#.0" pattern keeps one decimal, so 0.2 * 100 becomes "20.0%" in the title, followed
        // by the band's count.
        final DecimalFormat df = new DecimalFormat("#.0");
        titleText.setText(getString(R.string.distribution_title, titles.get(distributionIndex), df.format(distributionRatios.get(distributionIndex) * 100) + "%", studentCounts.get(distributionIndex)));
        // Set on every refresh. The listener captures this call's titles, counts and ratios, but
        // reads the distributionGroups field at click time, so a section index selects that band
        // of the class currently shown.
        annulusView.setOnClickListener(new AnnulusView.OnSectionClickListener(){
            @Override
            public void onClick(int index) {
                //改变列表和标题
                displayList.clear();
                displayList.addAll(distributionGroups.get(index));
                studentAdapter.notifyDataSetChanged();
                titleText.setText(getString(R.string.distribution_title, titles.get(index), df.format(distributionRatios.get(index) * 100) + "%", studentCounts.get(index)));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The class label opens a class picker popup and the help icon opens a rule popup. Both
        // are full-screen and shown at the bottom of ll_grade.
        switch (v.getId()) {
            case R.id.tv_class:
                final View classContentView = LayoutInflater.from(this).inflate(R.layout.pop_class_distribute, null);
                final PopupWindow classPopupWindow = new PopupWindow(classContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Snapshot of the shown class, so an outside tap can undo a checkbox pick that was
                // never confirmed.
                final long shownClassId = classId;
                final String shownClassName = className;
                classPopupWindow.setFocusable(true);
                ListView listView = (ListView) classContentView.findViewById(R.id.lv_content);
                TextView confirmText = (TextView) classContentView.findViewById(R.id.tv_confirm);
                // The same classAdapter serves every opening, so its checkedMap keeps state
                // between popups.
                listView.setAdapter(classAdapter);
                confirmText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Applies the classId and className the last checkbox tap set. With no
                        // pick they still name the shown class, and the chart is rebuilt
                        // unchanged.
                        classText.setText(className);
                        distributionGroups = classGroupsMap.get(classId);
                        refreshDistribution();
                        classPopupWindow.dismiss();
                    }
                });
                classContentView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A lift that dismisses the window sets classId and className back to
                        // the shown class. Both fields are what the confirm handler reads.
                        int height = classContentView.findViewById(R.id.lv_class_distribute).getTop(); //内容有关控件的顶
                        int y = (int) event.getY();
                        int bottom = classContentView.findViewById(R.id.lv_class_distribute).getBottom(); //内容有关控件的底
                        // Only an ACTION_UP above the list's top or below its bottom counts as an
                        // outside tap. Returning true consumes every touch on the content view.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (y < height || y > bottom) {
                                // Unmarks the pending class before restoring. If nothing was
                                // picked, this unmarks the shown class, which getView marks again
                                // because it matches classId.
                                classAdapter.checkedMap.put(classId, false);
                                classId = shownClassId;
                                className = shownClassName;
                                classPopupWindow.dismiss();
                            }
                        }
                        return true;
                    }
                });
                classPopupWindow.setAnimationStyle(R.style.teacher_popwindow_animation);
                classPopupWindow.showAtLocation((View) findViewById(R.id.ll_grade), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.teacher_title_refresh:
                final View answerContentView = LayoutInflater.from(this).inflate(R.layout.pop_grade_distribute, null);
                final PopupWindow answerPopupWindow = new PopupWindow(answerContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                answerPopupWindow.setFocusable(true);
                // Confirm only closes the rule popup and changes no state.
                answerContentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        answerPopupWindow.dismiss();
                    }
                });
                answerContentView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Same outside-tap rule as the class picker, measured against ll_rule.
                        int height = answerContentView.findViewById(R.id.ll_rule).getTop(); //内容有关控件的顶
                        int y = (int)event.getY();
                        int bottom = answerContentView.findViewById(R.id.ll_rule).getBottom(); //内容有关控件的底
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (y<height || y>bottom) {
                                answerPopupWindow.dismiss();
                            }
                        }
                        return true;
                    }
                });
                answerPopupWindow.setAnimationStyle(R.style.teacher_popwindow_animation);
                answerPopupWindow.showAtLocation((View) findViewById(R.id.ll_grade), Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * Class list with one checkbox per row. checkedMap, keyed by class_id, records which row is
     * ticked, and the activity's classId decides the tick when rows are bound.
     */
    public class ClassSelectAdapter extends BaseAdapter {

        private List<HomeworkDetailInfo.ClassItem> classItems;
        private HashMap<Long, Boolean> checkedMap = new HashMap<Long, Boolean>();

        public ClassSelectAdapter(List<HomeworkDetailInfo.ClassItem> classItems) {
            this.classItems = classItems;
            // Every class starts unticked.
            for (int i=0; i<classItems.size(); i++) {
                checkedMap.put(classItems.get(i).class_id, false);
            }
        }

        @Override
        public int getCount() {
            return classItems == null ? 0 : classItems.size();
        }

        @Override
        public Object getItem(int position) {
            return classItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ClassItemViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_class_select, null);
                viewHolder = new ClassItemViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ClassItemViewHolder) convertView.getTag();
            }
            final HomeworkDetailInfo.ClassItem classItem = classItems.get(position);
            if (classItem != null) {
                viewHolder.nameText.setText(classItem.class_name);
                // The row for the class in classId is forced ticked on each bind, so the current
                // class appears ticked when the popup opens.
                if(classId == classItem.class_id){
                    checkedMap.put(classItems.get(position).class_id, true);
                }
                final ClassItemViewHolder finalViewHolder = viewHolder;
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a ticked box keeps it ticked. Tapping another row unticks every
                        // class, ticks this one and writes the activity's classId and className,
                        // which confirm later applies.
                        if (checkedMap.get(classItem.class_id)) {
                            finalViewHolder.checkBox.setChecked(true);
                        } else {
                            //重置classItems中checked状态
                            int size = classItems.size();
                            for(int i = 0; i < size; i++){
                                checkedMap.put(classItems.get(i).class_id, false);
                            }
                            checkedMap.put(classItem.class_id, true); //当前项选中
                            classId = classItem.class_id;
                            className = classItem.class_name;
                            notifyDataSetChanged();
                        }
                    }
                });
                // The null check covers class ids missing from the map. Both branches call
                // setChecked, so a recycled row cannot keep an old tick.
                if (checkedMap.get(classItem.class_id) != null && checkedMap.get(classItem.class_id)) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
            }
            return convertView;
        }

        private class ClassItemViewHolder{
            private TextView nameText;
            private CheckBox checkBox;

            public ClassItemViewHolder(View view) {
                nameText = (TextView) view.findViewById(R.id.class_name);
                checkBox = (CheckBox) view.findViewById(R.id.cb_choose);
            }
        }
    }
}
