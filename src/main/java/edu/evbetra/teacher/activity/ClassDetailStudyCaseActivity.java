/*
 * Lists the weak knowledge points of either a whole class or a group of students, merged across
 * students, and opens ClassDetailStudyKnowActivity for a tapped point. initData chooses the
 * student ids from the local database. initViews attaches the adapter over the shared weakItems
 * list and starts loadWeakPoints, whose request is subscribed with WeakPointSubscriber.
 * showWeakPoints turns a response into one row per knowledge id, summing wrong counts, or shows an
 * empty-state view when there are none.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ClassStuWeakPointInfo;
import edu.evbetra.teacher.model.ClassStuWeakPointInput;
import edu.evbetra.teacher.model.StudentInfo;
import edu.evbetra.teacher.model.WeakItem;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// 薄弱点
public class ClassDetailStudyCaseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private LinearLayout knowledgeLayout;
    private LinearLayout noWeakView;

    /**
     * Boxed; 0 when the classId extra is missing, which together with a nonzero groupId selects
     * group mode.
     */
    private Long classId;
    private Long groupId;
    private String className;
    /**
     * Shared with the adapter and only appended to, so entries must be added to this same list.
     */
    List<WeakItem> weakItems;
    private List<String> studentIds;
    private WeakItemAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_detail_study_case;
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new StudyCaseCloseListener(this));
        TextView name_view = ((TextView) findViewById(R.id.teacher_title_content));
        name_view.setText(className);
    }

    /**
     * The group is used only when classId is 0 and groupId is not; otherwise the class's ids are
     * used, even when classId is 0 too. Group user ids are converted from long to String so both
     * paths give a List<String>.
     */
    @Override
    protected void initData() {
        studentIds = new ArrayList<>();
        weakItems = new ArrayList<>();
        classId = getIntent().getLongExtra("classId", 0);
        className = getIntent().getStringExtra("className");
        groupId = getIntent().getLongExtra("groupId", 0);
        if(classId == 0  && groupId != 0){
            List<StudentInfo> studentInfos = TeacherDatabase.getInstance().getGroupStudents(groupId);
            for (int i = 0; i < studentInfos.size(); i++) {
                long id = studentInfos.get(i).getUser_id();
                studentIds.add(String.valueOf(id));
            }

        }else {
            studentIds = TeacherDatabase.getInstance().getClassStudentIds(classId);
        }

    }

    /**
     * Needs the lists from initData; the request starts as soon as the adapter is attached.
     */
    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.lv_main_class_detail_study_case);
        noWeakView = (LinearLayout) findViewById(R.id.iv_main_class_weak_no);
        listView.setOnItemClickListener(this);
        knowledgeLayout = (LinearLayout) findViewById(R.id.ll_main_class_detail_study_know);
        adapter = new WeakItemAdapter(weakItems, this);
        listView.setAdapter(adapter);
        loadWeakPoints();
    }


    /**
     * The request input gets a new list holding a copy of studentIds.
     */
    private void loadWeakPoints() {
        ClassStuWeakPointInput pointInput = new ClassStuWeakPointInput();
        List<String> studentlist = new ArrayList<>();
        studentlist.addAll(studentIds);
        pointInput.suids = studentlist;
        ApiClient.getService().getClassStuWeakPoints(pointInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WeakPointSubscriber(this));
    }

    /**
     * A null weakpoints leaves the screen unchanged. The value is re-serialized with Gson and
     * parsed as a JSONObject whose keys each hold an array of point records; the text {} means no
     * entries and shows the no-weak view instead.
     */
    void showWeakPoints(ClassStuWeakPointInfo stuWeakPointInfo) {
        if (stuWeakPointInfo.weakpoints != null) {
            String str =new Gson().toJson(stuWeakPointInfo.weakpoints);
            if (!"{}".equals(str)) {
                noWeakView.setVisibility(View.GONE);
                knowledgeLayout.setVisibility(View.VISIBLE);
                this.findViewById(R.id.view_weak_point).setVisibility(View.VISIBLE);

                try {
                    JSONObject wrongpoints = new JSONObject(str);
                    Iterator<String> iterator = wrongpoints.keys();
                    String key = null;
                    List<WeakItem> weakpoints = new ArrayList<>();
                    // Merges by knowledgeid across all keys: if one array has k1 with wrongcounter
                    // 2 and another has k1 with 3, a single k1 row with 5 is kept, holding the
                    // other fields of the first k1 record seen.
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        JSONArray array = wrongpoints.optJSONArray(key);
                        for (int j = 0; j < array.length(); j++) {
                            WeakItem weakItem = new WeakItem();
                            JSONObject object = array.optJSONObject(j);
                            weakItem.knowledgeid = object.optString("knowledgeid");
                            weakItem.knowledgename = object.optString("knowledgename");
                            weakItem.user_id = object.optLong("user_id");
                            weakItem.id = object.optLong("id");
                            weakItem.wrongcounter = object.optInt("wrongcounter");
                            boolean iscontain= false;
                            // weakpoints never holds two equal ids, so at most one entry can match
                            // here.
                            for(int k =0;k<weakpoints.size();k++) {
                               if( weakpoints.get(k).knowledgeid.equals(weakItem.knowledgeid)){
                                   weakpoints.get(k).wrongcounter += weakItem.wrongcounter;
                                   iscontain = true;
                               }
                            }
                            if(!iscontain){
                                weakpoints.add(weakItem);
                            }

                        }
                    }
                    // Rows are appended only after all parsing, so a JSONException leaves
                    // weakItems unchanged, though the adapter is still notified; a second call
                    // appends again without clearing.
                    weakItems.addAll(weakpoints);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            } else {
                noWeakView.setVisibility(View.VISIBLE);
                knowledgeLayout.setVisibility(View.GONE);
                this.findViewById(R.id.view_weak_point).setVisibility(View.GONE);

            }
        }
    }

    /**
     * A plain ListView with no header, so position indexes weakItems directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ClassDetailStudyKnowActivity.class);
        intent.putExtra("weakname", weakItems.get(position).knowledgename);
        intent.putExtra("weakid", weakItems.get(position).knowledgeid);
        startActivity(intent);
    }


    /**
     * Shows only the knowledge name on each row; wrong counts are not displayed.
     */
    public class WeakItemAdapter extends BaseAdapter {
        private List<WeakItem> weakItems;
        private Context context;

        public WeakItemAdapter(List<WeakItem> weakItems, Context context) {
            this.weakItems = weakItems;
            this.context = context;
        }

        @Override
        public int getCount() {
            return weakItems == null ? 0 : weakItems.size();
        }

        @Override
        public Object getItem(int position) {
            return weakItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row inflates the layout and caches its name view in the tag; a recycled row reuses
         * it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WeakItemViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_class_detail_study_case, null);
                viewHolder = new WeakItemViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (WeakItemViewHolder) convertView.getTag();
            }
            WeakItem item = weakItems.get(position);
            if (item != null) {
                viewHolder.nameView.setText(item.knowledgename);

            }
            return convertView;
        }

        public class WeakItemViewHolder {
            TextView nameView;

            public WeakItemViewHolder(View convertView) {
                nameView = (TextView) convertView.findViewById(R.id.tv_item_class_detail_study_case);
            }
        }

    }
}
