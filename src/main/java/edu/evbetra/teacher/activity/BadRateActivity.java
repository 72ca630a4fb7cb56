/*
 * Lists the students passed in the intent, keyed by the time each took when bad_type is "time" and
 * by ratio otherwise, and lets the teacher flip the sort order. initData reads the list and the
 * type. initViews sets the header text and hands that same list object to StudentAdapter. The
 * order icon sorts the list in place and asks the adapter to redraw. Each row shows a student's
 * avatar, name and either a formatted duration or a percentage.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.model.StudentResultInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BadRateActivity extends BaseActivity implements View.OnClickListener {
    private String className;

    private List<StudentResultInfo> students;

    private String badType;

    /**
     * Starts false, so the first tap on the order icon sorts descending and turns the icon 180
     * degrees. Each later tap flips the order again.
     */
    private boolean descending;

    private ListView listView;

    private TextView descriptionView;

    private ImageView orderIcon;

    private StudentAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bad_rate;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.lv_content);
        descriptionView = (TextView) findViewById(R.id.tv_bad_description);
        orderIcon = (ImageView) findViewById(R.id.iv_order);
        // Ratio mode also puts the student count in the header after a tab; time mode shows only
        // its label.
        if ("time".equals(badType)) {
            descriptionView.setText(getString(R.string.bad_time));
        } else {
            descriptionView.setText(getString(R.string.bad_rate) + "\t" + getString(R.string.number_count, students.size()));
        }
        orderIcon.setOnClickListener(this);
        // The adapter holds the same list object, so sorting students in onClick reorders what it
        // shows.
        adapter = new StudentAdapter(students);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        ((TextView) findViewById(R.id.teacher_title_content)).setText(getString(R.string.bad_rate));
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent data = getIntent();
        className = data.getStringExtra("className");
        // Unchecked cast of the serialized extra to a list of StudentResultInfo.
        students = (List<StudentResultInfo>) data.getSerializableExtra("studentlist");
        badType = data.getStringExtra("bad_type");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_order:
                descending = !descending;
                Collections.sort(students, new Comparator<StudentResultInfo>() {
                    @Override
                    public int compare(StudentResultInfo o1, StudentResultInfo o2) {
                        // Slow students compare by time. Ratios are scaled by 100 and cut to int
                        // before comparing: 0.456 and 0.459 both become 45 and count as equal.
                        int temp1 = "time".equals(badType) ? o1.time : (int) (o1.bad_ratio_user * 100L);
                        int temp2 = "time".equals(badType) ? o2.time : (int) (o2.bad_ratio_user * 100L);
                        // Returns -1, 0 or 1, with the sign flipped when descending. Example in
                        // time mode with times 30 and 50: ascending gives -1, so 30 comes first;
                        // descending gives 1, so 50 comes first. Collections.sort is stable, so
                        // students with equal keys keep their previous order.
                        return temp1 < temp2 ? (descending ? 1 : -1) : (temp1 == temp2 ? 0 : (descending ? -1 : 1));
                    }
                });
                orderIcon.setRotation(descending ? 180 : 0);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public class StudentAdapter extends BaseAdapter {

        public List<StudentResultInfo> students;

        public StudentAdapter(List<StudentResultInfo> students) {
            this.students = students;
        }

        @Override
        public int getCount() {
            // A missing list shows as empty instead of failing.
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
            ViewHolder holder;

            if (convertView == null) {
                // Rows are recycled. A new row is inflated only when none is offered, and its
                // holder is stored in the tag for later binds.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_homework_finish_student, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            StudentResultInfo info = students.get(position);

            if (info != null) {
                if (!TextUtils.isEmpty(info.avatar_url)) {
                    holder.avatarView.setImageURI(Uri.parse(info.avatar_url));
                } else {
                    holder.avatarView.setImageURI(Uri.parse("res://" + getPackageName() + "/2131231273"));
                }
                if (!TextUtils.isEmpty(info.realname)) {
                    holder.nameView.setText(info.realname);
                } else {
                    holder.nameView.setText("");
                }
                holder.percentView.setTextColor(getResources().getColor(R.color.teacher_exchange_record));
                holder.percentView.setVisibility(View.VISIBLE);
                if ("time".equals(badType)) {
                    holder.percentView.setText(CommonUtils.formatDuration(info.time));
                } else {
                    // The label prints the ratio field, while the sort in onClick reads
                    // bad_ratio_user.
                    holder.percentView.setText(getString(R.string.precent_name) + info.ratio + "%");
                }
            }

            return convertView;
        }

        /**
         * Caches a row's child views so getView does not look them up on every bind.
         */
        public class ViewHolder {

            public SimpleDraweeView avatarView;
            public TextView nameView;
            public TextView timeView;
            public TextView percentView;


            public ViewHolder(View view) {
                avatarView = (SimpleDraweeView) view.findViewById(R.id.sv_student);
                nameView = (TextView) view.findViewById(R.id.tv_student_name);
                timeView = (TextView) view.findViewById(R.id.tv_spend_time);
                percentView = (TextView) view.findViewById(R.id.tv_student_percent);
            }
        }
    }

}
