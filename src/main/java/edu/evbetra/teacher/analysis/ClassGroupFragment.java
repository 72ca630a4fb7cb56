/*
 * Shows, for one stored group of students, each school class that has members of that group, with
 * the class label above a grid of those students' names and avatars. loadData parses the class
 * list held in the login response, then buildGroupList loads the group's students from
 * TeacherDatabase. It matches them against each class's student ids, fills classStudents, and
 * attaches a new ClassGroupAdapter over only the classes that matched. Each adapter row looks up
 * its students in classStudents by class id and hands them to a StudentGridAdapter for the nested
 * grid.
 */
package edu.evbetra.teacher.analysis;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ClassInfo;
import edu.evbetra.teacher.model.GroupInfo;
import edu.evbetra.teacher.model.StudentInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;

/**
 * use for group class info sort by some group
 */
public class ClassGroupFragment extends BaseFragment {
    /**
     * Replaced by a new instance on each buildGroupList call; loadData then notifies whichever
     * adapter was just attached.
     */
    private ClassGroupAdapter classAdapter;
    private ListView listView;
    /**
     * Every class parsed from the login response, whether or not it holds group members.
     */
    private List<ClassInfo> classes;
    private List<Long> classIds;
    /**
     * Members of the group picked by groupId, loaded from TeacherDatabase in buildGroupList.
     */
    private List<StudentInfo> students;
    /**
     * Keyed by class id, as a string, in a TreeMap, so classes with the same name keep separate
     * entries.
     */
    private Map<String, List<StudentInfo>> classStudents;

    /**
     * Read from the "groupid" argument; Bundle.getLong gives 0 when the key is absent.
     */
    private long groupId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; bindViews looks the list view up again in rootView and
        // overwrites this reference.
        View classUserLay = inflater.inflate(R.layout.fragment_class_group_over_user, null);
        listView = (ListView) classUserLay.findViewById(R.id.lv_fragment_class_group_user);
        return classUserLay;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_class_group_over_user;
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        // The collections are created here, so this must run before loadData, which clears and
        // refills them.
        classStudents = new TreeMap<String, List<StudentInfo>>();
        classes = new ArrayList<ClassInfo>();
        classIds = new ArrayList<Long>();
        students = new ArrayList<StudentInfo>();

        groupId = arguments.getLong("groupid");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadData() {
        //load class information
        classes.clear();
        // Cleared so that a repeated load starts from no group members before buildGroupList
        // appends them again.
        students.clear();

        // Expected to be JSON text: an array of arrays whose positional fields are id, name, grade
        // id and grade name.
        String classesInfo = AppConfig.getLoginResponse().school.classes;
        try {
            // For example, [[12,"Class 1",3,"Grade 3"]] yields one ClassInfo with id 12, name
            // "Class 1", grade id 3 and grade name "Grade 3".
            JSONArray classArray = new JSONArray(classesInfo);
            for (int i = 0; i < classArray.length(); i++) {
                JSONArray classInfoArr = classArray.getJSONArray(i);
                ClassInfo info = new ClassInfo();
                info.setId(classInfoArr.getLong(0));
                info.setName(classInfoArr.getString(1));
                info.setGradeid(classInfoArr.getLong(2));
                info.setGradename(classInfoArr.getString(3));
                classes.add(info);
            }// end for classes
        } catch (Exception e) {
        }
        // Runs even after a parse error, over whichever classes were added before the failing
        // entry.
        buildGroupList();
        classAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_fragment_class_group_user);
    }

    /**
     * 构建分组信息的列表
     */
    private void buildGroupList() {
        // Collects only the classes holding at least one group member, kept in login-response
        // order.
        List<ClassInfo> classInfoAdapter = new ArrayList<>();
        List<GroupInfo> groupInfos = TeacherDatabase.getInstance().getAllGroups();
        //遍历获取所有学生列表的数据
        for (int i = 0; i < groupInfos.size(); i++) {
            // Students load only when a stored group has this groupId. With no match, students
            // stays empty, no class matches below, and the list shows no rows.
            if (groupInfos.get(i).getId() == groupId) {
                List<StudentInfo> infos = TeacherDatabase.getInstance().getGroupStudents(groupId);
                students.addAll(infos);
            }
        }

        for (int i = 0; i < classes.size(); i++) {
            List<StudentInfo> studentsOfClass = new ArrayList<>();
            boolean flag = false;
            // Ids come back as strings and are parsed with Long.valueOf, so a non-numeric id
            // throws NumberFormatException out of loadData.
            List<String> ids = TeacherDatabase.getInstance().getClassStudentIds(classes.get(i).getId());
            // Compares every class id with every group member. For ids ["15","16"] and members
            // with user ids 15 and 20, studentsOfClass becomes [member 15] and flag turns true.
            for (int j = 0; j < ids.size(); j++) {
                for (int k = 0; k < students.size(); k++) {
                    if (Long.valueOf(ids.get(j)).longValue() == students.get(k).getUser_id()) {
                        flag = true;
                        studentsOfClass.add(students.get(k));
                    }
                }
            }
            // flag is true exactly when studentsOfClass gained at least one member.
            if (flag) {
                classInfoAdapter.add(classes.get(i));
                // Stored under the class id, the same key the adapter looks up for each row.
                classStudents.put(String.valueOf(classes.get(i).getId()), studentsOfClass);
            }
        }
        // The adapter holds the same classStudents map object, not a copy, so later entries are
        // visible to it.
        classAdapter = new ClassGroupAdapter(classInfoAdapter, classStudents, getActivity());
        listView.setAdapter(classAdapter);
    }

    /**
     * One row per matched class: a text label and a nested grid of that class's group members.
     */
    public class ClassGroupAdapter extends BaseAdapter {
        private List<ClassInfo> classes;
        private Context context;
        private Map<String, List<StudentInfo>> studentsByClass;

        public ClassGroupAdapter(List<ClassInfo> classes, Map<String, List<StudentInfo>> studentsByClass, Context context) {
            this.classes = classes;
            this.studentsByClass = studentsByClass;
            this.context = context;
        }

        @Override
        public int getCount() {
            return (classes == null) ? 0 : classes.size();
        }

        @Override
        public Object getItem(int position) {
            return classes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassGroupViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_group_user, null);
                holder = new ClassGroupViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ClassGroupViewHolder) convertView.getTag();
            }
            ClassInfo classInfo = classes.get(position);
            // The grade name and class name are joined with no separator.
            holder.nameView.setText(classInfo.getGradename() + classInfo.getName());
            // An id missing from the map gives null, which StudentGridAdapter shows as an empty
            // grid.
            List<StudentInfo> infos = studentsByClass.get(String.valueOf(classInfo.getId()));
            // A fresh grid adapter on every bind, so a recycled row shows the current class's
            // students rather than the previous one's.
            StudentGridAdapter adapter = new StudentGridAdapter(infos, context);
            holder.gridView.setAdapter(adapter);
            return convertView;
        }

        public class ClassGroupViewHolder {
            TextView nameView;
            GridView gridView;

            public ClassGroupViewHolder(View itemView) {
                nameView = (TextView) itemView.findViewById(R.id.tv_item_fragment_group_name);
                gridView = (GridView) itemView.findViewById(R.id.gv_item_fagment_group_content);
            }
        }
    }

    /**
     * Fills the nested grid with one cell per student, showing the real name and avatar image.
     */
    public class StudentGridAdapter extends BaseAdapter {
        private List<StudentInfo> students;
        private Context context;

        public StudentGridAdapter(List<StudentInfo> students, Context context) {
            this.students = students;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list gives zero cells, so getItem and getView are never reached with it.
            return (students == null) ? 0 : students.size();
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
            StudentViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_class_student, null);
                holder = new StudentViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (StudentViewHolder) convertView.getTag();
            }
            StudentInfo studentInfo = students.get(position);
            // A null entry leaves the recycled cell showing whatever it displayed before.
            if (null != studentInfo) {
                // Empty names or avatar addresses clear the view's current text or image.
                if (!TextUtils.isEmpty(studentInfo.getRealname())) {
                    holder.nameView.setText(studentInfo.getRealname());
                } else {
                    holder.nameView.setText("");
                }
                if (!TextUtils.isEmpty(studentInfo.getAvatar_url())) {
                    holder.avatarView.setImageURI(Uri.parse(studentInfo.getAvatar_url()));
                } else {
                    holder.avatarView.setImageURI((Uri) null);
                }
            }
            return convertView;
        }

        public class StudentViewHolder {
            TextView nameView;
            SimpleDraweeView avatarView;

            public StudentViewHolder(View itemView) {
                nameView = (TextView) itemView.findViewById(R.id.tv_item_fragment_group_grid);
                avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sv_item_fragment_group_grid);
            }
        }
    }

}
