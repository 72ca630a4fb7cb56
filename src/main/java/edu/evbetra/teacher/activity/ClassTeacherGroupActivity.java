/*
 * Shows classes and study groups as expandable headers with their students as children, in one of
 * several modes chosen by the intent's "style" extra. Mode 1 adds a header with a selected-student
 * count and checkboxes on headers and children; any other mode shows a delete button on each
 * student instead. Headers come from the AllStudentList in the "info" extra, classes first and
 * then groups, and each header's students are loaded from TeacherDatabase. groupItems,
 * childStudents, groupCheckStates and childCheckStates are parallel lists indexed by header
 * position, and the adapter reads all of them. selectedStudents holds the chosen student ids
 * without duplicates, and countText always shows its size.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.AllStudentList;
import edu.evbetra.teacher.model.ClassInfo;
import edu.evbetra.teacher.model.GroupInfo;
import edu.evbetra.teacher.model.StudentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassTeacherGroupActivity extends BaseActivity {
    ExpandableListView expandableList;
    PopupWindow popupWindow;

    TextView confirmButton;
    GroupExpandableAdapter adapter;
    private TextView countText;
    List<Map<String, Boolean>> groupCheckStates;    //组group的勾选状态
    List<List<Map<String, Boolean>>> childCheckStates;  //组内子对象student的勾选状态

    /**
     * Each entry is a one-key map with "studentId" set to a boxed long; addStudent keeps the ids
     * unique.
     */
    private List<Map<String, Object>> selectedStudents;

    private List<Object> groupItems;
    List<List<StudentInfo>> childStudents;
    private AllStudentList studentList;
    View headView;

    /**
     * 1 selects the checkbox mode and 2 only changes the confirm text; any other value, including
     * the default 0, shows delete buttons.
     */
    int pageStyle = 0;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_teacher_group;
    }

    @Override
    protected void initListeners() {

        findViewById(R.id.teacher_title_back_img).setOnClickListener(new ClassTeacherGroupCloseListener(this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.teacher_class_new_group);
        confirmButton = (TextView) findViewById(R.id.teacher_title_confirm);
        expandableList = (ExpandableListView) findViewById(R.id.lv_class_teacher_group_show);

        headView = LayoutInflater.from(this).inflate(R.layout.head_class_new_group, null);

        // Relies on initData having already read pageStyle from the intent; otherwise it is still
        // 0 and neither the header nor either title applies.
        if (pageStyle == 1) {
            expandableList.addHeaderView(headView);
        }

        confirmButton.setOnClickListener(new ClassTeacherGroupAddClickListener(this));
        if (pageStyle == 1) {
            confirmButton.setText(R.string.teacher_class_new_over);
        } else if (pageStyle == 2) {
            confirmButton.setText(R.string.teacher_class_group_add_user);
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        pageStyle = intent.getIntExtra("style", 0);
        groupItems = new ArrayList<>();
        childStudents = new ArrayList<>();

        groupCheckStates = new ArrayList<Map<String, Boolean>>();
        childCheckStates = new ArrayList<List<Map<String, Boolean>>>();

        selectedStudents = new ArrayList<>();

        // Must be present, since initViews reads its classes and groups without a null check.
        studentList = (AllStudentList) intent.getSerializableExtra("info");
    }

    @Override
    protected void initViews() {
        expandableList.setGroupIndicator(null);
        // countText lives in headView, so it is found even when the header is not attached to the
        // list and addStudent can still update it.
        countText = (TextView) headView.findViewById(R.id.tv_head_class_teacher_group);
        groupItems.addAll(studentList.getClasses());
        groupItems.addAll(studentList.getGroups());

        // Each pass appends exactly one entry to childStudents, groupCheckStates and
        // childCheckStates, keeping all three aligned with groupItems by index.
        for (int i = 0; i < groupItems.size(); i++) {
            //child
            List<StudentInfo> cs = new ArrayList<>();

            if (groupItems.get(i) instanceof ClassInfo) {
                long id = (((ClassInfo) groupItems.get(i)).getId());
                List<String> ids = TeacherDatabase.getInstance().getClassStudentIds(id);
                // Class members are resolved in two steps, first the class's student ids and then
                // the students for those ids, while a group's students are read directly.
                cs = TeacherDatabase.getInstance().queryStudentsByIds(ids);
            } else {
                long id = ((GroupInfo) groupItems.get(i)).getId();
                cs = TeacherDatabase.getInstance().getGroupStudents(id);
            }
            childStudents.add(cs);
            // Every header and every student starts unchecked; the maps use the keys "G_CB" and
            // "C_CB", which the adapter and setChildrenChecked read.
            Map<String, Boolean> gCheckMap = new HashMap<String, Boolean>();
            gCheckMap.put("G_CB", false);
            groupCheckStates.add(gCheckMap);

            List<Map<String, Boolean>> childAllCheckMap = new ArrayList<Map<String, Boolean>>();
            for (int j = 0; j < cs.size(); j++) {
                Map<String, Boolean> cCheckMap = new HashMap<String, Boolean>();
                cCheckMap.put("C_CB", false);
                childAllCheckMap.add(cCheckMap);
            }
            childCheckStates.add(childAllCheckMap);
        }
        adapter = new GroupExpandableAdapter(groupItems, childStudents, this);
        expandableList.setAdapter(adapter);
        expandableList.setOnChildClickListener(new ClassTeacherGroupChildClickListener(this));

    }

    /**
     * Counts existing entries whose Long id equals the argument, since the stored value and the
     * boxed argument are both Long, and appends only when none match; adding 42 twice leaves one
     * entry and the count shows "1".
     */
    void addStudent(long studentId) {
        Map<String, Object> student = new HashMap<>();
        student.put("studentId", studentId);
        int size = 0;
        if (selectedStudents.size() > 0) {
            for (int m = 0; m < selectedStudents.size(); m++) {
                if (selectedStudents.get(m).get("studentId").equals(studentId)) {
                    size++;
                }
            }
        }
        if (size == 0) {
            selectedStudents.add(student);
        }
        countText.setText("" + selectedStudents.size());
    }

    void removeStudent(long studentId) {
        if (selectedStudents.size() > 0) {
            for (int m = 0; m < selectedStudents.size(); m++) {
                // Compares the decimal string forms, so the match holds whatever boxed numeric
                // type the stored value has.
                if (("" + selectedStudents.get(m).get("studentId")).equals("" + studentId)) {
                    selectedStudents.remove(m);
                }
            }
        }
        countText.setText("" + selectedStudents.size());
    }

    /**
     * Acts on the activity's popupWindow field: dismiss only closes it, while confirm opens
     * ClassStudentListFragmentActivity and then closes it.
     */
    class GroupPopupClickListener implements View.OnClickListener {
        private Context context;

        public GroupPopupClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_pop_class_teacher_new_dismiss:
                    popupWindow.dismiss();
                    break;
                case R.id.tv_pop_class_teacher_new_confirm:
                    Intent intent = new Intent(context, ClassStudentListFragmentActivity.class);
                    context.startActivity(intent);
                    popupWindow.dismiss();
                    break;
            }
        }
    }

    public class GroupExpandableAdapter extends BaseExpandableListAdapter {
        final ClassTeacherGroupActivity activity = ClassTeacherGroupActivity.this;
        private List<Object> groupItems;
        List<List<StudentInfo>> childStudents;
        private Context context;

        public GroupExpandableAdapter(List<Object> groupItems, List<List<StudentInfo>> childStudents, Context context) {
            this.groupItems = groupItems;
            this.childStudents = childStudents;
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return groupItems == null ? 0 : groupItems.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Indexes childStudents by header position, which works because initViews adds exactly
            // one student list per header.
            return childStudents == null ? 0 : childStudents.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupItems.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childStudents.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they are not stable across changes to the data.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_class_new_group_one, null);
                holder = new GroupViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            Object item = groupItems.get(groupPosition);
            if (item != null) {
                if (item instanceof ClassInfo) {
                    ClassInfo cl = (ClassInfo) item;
                    holder.nameText.setText(cl.getName());
                } else {
                    GroupInfo g = (GroupInfo) item;
                    holder.nameText.setText(g.getName());
                }
                // The arrow drawable follows the expanded state on every bind, so recycled header
                // views show the right arrow.
                holder.arrowImage.setBackgroundResource(isExpanded ? R.drawable.tree_middle_node_flag_collect : R.drawable.tree_middle_node_flag_expland);
                if (pageStyle == 1) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // The checkbox is rebound from groupCheckStates on each bind because recycled
                    // views would otherwise keep another header's checked state.
                    holder.checkBox.setChecked(groupCheckStates.get(groupPosition).get("G_CB"));
                    holder.checkBox.setOnClickListener(new GroupCheckAllClickListener(this, holder, groupPosition));
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
            }

            return convertView;

        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_class_new_group_two, null);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            Object item = groupItems.get(groupPosition);
            StudentInfo st = childStudents.get(groupPosition).get(childPosition);
            if (item != null && st != null) {
                holder.nameText.setText(st.getRealname());
                // An empty avatar URL sets a null URI so a recycled row does not keep the previous
                // student's picture.
                if (!TextUtils.isEmpty(st.getAvatar_url())) {
                    holder.avatarView.setImageURI(Uri.parse(st.getAvatar_url()));
                } else {
                    holder.avatarView.setImageURI((Uri) null);
                }
                if (pageStyle == 1) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.GONE);
                    // The child checkbox only reflects the stored "C_CB" flag; the change itself
                    // is handled by ClassTeacherGroupChildClickListener, set in initViews.
                    holder.checkBox.setChecked(childCheckStates.get(groupPosition).get(childPosition).get("C_CB"));
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    // The delete listener gets both positions so it can find the student in
                    // childStudents.
                    holder.deleteButton.setOnClickListener(new GroupPopupShowListener(this, groupPosition, childPosition));
                }

            }

            return convertView;

        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child taps reach the OnChildClickListener set in initViews.
            return true;
        }

        public class GroupViewHolder {
            TextView nameText;
            CheckBox checkBox;
            ImageView arrowImage;
            SimpleDraweeView avatarView;

            public GroupViewHolder(View v) {
                nameText = (TextView) v.findViewById(R.id.tv_item_class_group_name_one);
                checkBox = (CheckBox) v.findViewById(R.id.cb_item_class_notice_group_one);
                arrowImage = (ImageView) v.findViewById(R.id.iv_item_class_group_one);
                avatarView = (SimpleDraweeView) v.findViewById(R.id.sv_item_class_teacher_notice);
            }
        }

        public class ChildViewHolder {
            TextView nameText;
            CheckBox checkBox;
            SimpleDraweeView avatarView;
            ImageView deleteButton;

            public ChildViewHolder(View v) {
                nameText = (TextView) v.findViewById(R.id.tv_item_class_group_name_two);
                checkBox = (CheckBox) v.findViewById(R.id.cb_item_class_notice_group_two);
                avatarView = (SimpleDraweeView) v.findViewById(R.id.sv_item_class_teacher_notice);
                deleteButton = (ImageView) v.findViewById(R.id.iv_item_class_notice_group_del);
            }
        }

        /**
         * Writes isChecked into the "C_CB" flag of every child in the group and removes each of
         * those students' user ids from selectedStudents, which also refreshes countText.
         */
        final void setChildrenChecked(int groupPosition, Boolean isChecked) {
            for (int j = 0; j < childCheckStates.get(groupPosition).size(); j++) {
                childCheckStates.get(groupPosition).get(j).put("C_CB", isChecked);
                removeStudent(childStudents.get(groupPosition).get(j).getUser_id());
            }
        }
    }
}
