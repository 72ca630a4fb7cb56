/*
 * Shows the teacher's classes and locally stored groups in one list. On every resume, getClassList
 * rebuilds the rows. Classes come from the JSON array held in the login response, and each one is
 * paired with an invite code looked up in TeacherDatabase. Groups from the database come after all
 * classes. ClassAdapter then swaps in the new list and redraws, showing the grade plus the class
 * name, and the invite code only when one exists. onResume relies on the adapter that initViews
 * creates, and row clicks go to ClassItemClickListener.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.GroupInfo;
import edu.evbetra.teacher.model.TeacherClassListInfo;
import edu.evbetra.teacher.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TeacherClassActivity extends BaseActivity {

    private ListView listView;
    private ClassAdapter classAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_class;
    }

    @Override
    protected void initData() {

    }

    protected void handleEvent(int eventType) {

    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.teacher_title_content)).setText(getString(R.string.teacher_myclass));
        setStatusBarColor(ActivityUtils.getStatusBarColor(this));
    }

    @Override
    protected void initViews() {
        listView = (ListView)findViewById(R.id.teacher_listView_class);
        // The adapter starts with an empty list so the ListView can be attached before any data
        // exists; onResume supplies the real rows.
        classAdapter = new ClassAdapter(getApplicationContext(), new ArrayList<TeacherClassListInfo>());
        listView.setAdapter(classAdapter);
        listView.setOnItemClickListener(new ClassItemClickListener(this));

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here rather than once at creation means database changes made on other screens
        // appear when the user returns to this one.
        classAdapter.setClasses(getClassList());
    }

    /**
     * Rows come in a fixed order: all classes first, then all groups. Each element of the classes
     * string must itself be an array laid out as [classId, className, gradeId, gradeName]. For
     * example, [12, "Class 2", 3, "Grade 1"] becomes a row with classId 12, which the adapter
     * labels "Grade 1Class 2". When the login response is null, only group rows are returned.
     */
    public List<TeacherClassListInfo> getClassList() {
        List<TeacherClassListInfo> jsonList = new ArrayList<>();
        if (AppConfig.getLoginResponse() != null) {
            String classes = AppConfig.getLoginResponse().school.classes;
            try {
                JSONArray classesArr = new JSONArray(classes);
                for (int i = 0; i < classesArr.length(); i++) {
                    JSONArray itemArr = classesArr.getJSONArray(i);
                    TeacherClassListInfo item = new TeacherClassListInfo();
                    item.setClassId(itemArr.getLong(0));
                    item.setClassName(itemArr.getString(1));
                    item.setGradeId(itemArr.getLong(2));
                    item.setGradeName(itemArr.getString(3));

                    //根据班级ID读取邀请码
                    item.setInvitecode(TeacherDatabase.getInstance().getClassInviteInfo(itemArr.getLong(0)).getInvitecode());

                    jsonList.add(item);
                }
            } catch (Exception e) {
                Log.i("", "");
            }
        }
        //本地加上组名
        List<GroupInfo> groups = TeacherDatabase.getInstance().getAllGroups();
        // Group rows carry only a groupId and a name, with no classId or invite code. gradeName is
        // set to an empty string so the adapter's grade-plus-name label shows just the group name.
        for(GroupInfo groupInfo : groups){
            TeacherClassListInfo item = new TeacherClassListInfo();
            item.setClassName(groupInfo.getName());
            item.setGroupId(groupInfo.getId());
            item.setGradeName("");
            jsonList.add(item);
        }

        return jsonList;
    }

    /**
     * Backs the ListView with the current row list and reuses row views through ClassViewHolder.
     */
    private class ClassAdapter extends BaseAdapter {

        private List<TeacherClassListInfo> classes;
        private Context context;

        public ClassAdapter(Context context, List<TeacherClassListInfo> classes) {
            this.classes = classes;
            this.context = context;
        }

        /**
         * The given list is kept as is, and notifyDataSetChanged makes the ListView requery the
         * count and rows.
         */
        public void setClasses(List<TeacherClassListInfo> classes) {
            this.classes = classes;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return classes == null ? 0 : classes.size();
        }

        @Override
        public Object getItem(int position) {
            // For a null or empty list, a fresh empty TeacherClassListInfo is returned instead of
            // indexing into the list.
            return (classes == null || classes.size() < 1) ? new TeacherClassListInfo() : classes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ClassViewHolder holder;
            // Inflation and view lookups happen only for a new row; recycled rows get their cached
            // views back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.teacher_item_myclass, null);
                holder = new ClassViewHolder();
                holder.classNameView = (TextView) convertView.findViewById(R.id.textView_class);
                holder.inviteCountView = (TextView) convertView.findViewById(R.id.textView_invition_number);
                holder.inviteCodeView = (TextView) convertView.findViewById(R.id.textView_invition_code);
                convertView.setTag(holder);
            } else {
                holder = (ClassViewHolder) convertView.getTag();
            }

            // Both visibility branches below set state explicitly because a recycled row may still
            // show the previous row's invite code.
            TeacherClassListInfo classInfo = classes.get(position);
            if (classInfo != null) {
                holder.classNameView.setText(classInfo.getGradeName() + classInfo.getClassName());
                String code = classInfo.getInvitecode();
                if (!TextUtils.isEmpty(code)) {
                    holder.inviteCountView.setVisibility(View.VISIBLE);
                    holder.inviteCodeView.setVisibility(View.VISIBLE);
                    // The code text goes into inviteCountView, while inviteCodeView is only made
                    // visible alongside it.
                    holder.inviteCountView.setText(classInfo.getInvitecode());
                } else {
                    holder.inviteCodeView.setVisibility(View.INVISIBLE);
                    holder.inviteCountView.setVisibility(View.INVISIBLE);
                }
            }

            return convertView;
        }


    }

    private class ClassViewHolder {
        public TextView classNameView;
        public TextView inviteCountView;
        public TextView inviteCodeView;

    }

}
