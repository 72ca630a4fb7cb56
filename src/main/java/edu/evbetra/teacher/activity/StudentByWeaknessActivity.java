/*
 * Shows a list of students, passed in through the launching intent, as a five-column grid of
 * avatars and names, with their count above the grid. initData reads the title and the student
 * list from the intent extras. initViews and initListeners then read those fields, so both depend
 * on initData having run first. StudentAdapter keeps its own copy of the list and binds each entry
 * to a StudentViewHolder.
 */
package edu.evbetra.teacher.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.StudentWeaknessBean;

import java.util.ArrayList;
import java.util.List;

public class StudentByWeaknessActivity extends BaseActivity{

    private TextView countView;
    private RecyclerView studentRecycler;
    private TextView publishButton;

    private String title;
    private List<StudentWeaknessBean> weaknesses;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_by_weakness;
    }

    @Override
    protected void initViews() {
        countView = (TextView) findViewById(R.id.tv_count);
        studentRecycler = (RecyclerView) findViewById(R.id.rv_student);
        publishButton = (TextView) findViewById(R.id.tv_publish_homework);

        // Shows how many students were passed in. If the "STUDENT_WEAKNESSES" extra is missing,
        // weaknesses is null and this call throws a NullPointerException.
        countView.setText(weaknesses.size() + "");

        // Five cells per row; for example, 12 students fill two full rows and put two cells in a
        // third.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        studentRecycler.setLayoutManager(layoutManager);
        StudentAdapter adapter = new StudentAdapter(weaknesses);
        studentRecycler.setAdapter(adapter);

        publishButton.setOnClickListener(new PointPublishClickListener(this));
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(
                new CloseClickListener(this));
        TextView title = (TextView) findViewById(R.id.teacher_title_content);
        // Uses the field read in initData; the local TextView named title shadows it, hence the
        // explicit this.
        title.setText(this.title);
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        // This is an unchecked cast. The extra must hold a serializable List of
        // StudentWeaknessBean, or reading its items later fails with a ClassCastException.
        weaknesses = (List<StudentWeaknessBean>) getIntent().getSerializableExtra("STUDENT_WEAKNESSES");
    }

    class StudentViewHolder extends RecyclerView.ViewHolder {

        public final SimpleDraweeView avatarView;
        public final TextView nameView;

        public StudentViewHolder(View contentView) {
            super(contentView);
            avatarView = (SimpleDraweeView) contentView.findViewById(R.id.sv_item_fragment_group_grid);
            nameView = (TextView) contentView.findViewById(R.id.tv_item_fragment_group_grid);
        }
    }

    class StudentAdapter extends RecyclerView.Adapter<StudentViewHolder> {

        /**
         * The adapter owns this list, so later changes to the caller's list do not reach the grid.
         */
        private List<StudentWeaknessBean> students = new ArrayList<StudentWeaknessBean>();

        public StudentAdapter(List<StudentWeaknessBean> students) {
            // A null list gives an empty grid here, although initViews has already called size()
            // on it by this point.
            if (students != null) {
                this.students.addAll(students);
            }
        }

        @Override
        public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new StudentViewHolder(inflater.inflate(
                    R.layout.item_fragment_class_student, null));
        }

        @Override
        public void onBindViewHolder(StudentViewHolder viewHolder, int position) {
            StudentWeaknessBean student = students.get(position);
            viewHolder.nameView.setText(student.student_name);
            // A null or empty avatar URL skips the image request, so no image is loaded for that
            // cell.
            if (!TextUtils.isEmpty(student.avartar)) {
                viewHolder.avatarView.setImageURI(student.avartar);
            }
        }

        @Override
        public int getItemCount() {
            return students.size();
        }
    }

}
