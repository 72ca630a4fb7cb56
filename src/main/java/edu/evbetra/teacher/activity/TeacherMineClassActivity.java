/*
 * Lists the classes of the logged-in teacher's subject and, when there are two or more, draws a
 * histogram comparing their average correct rates. onResume calls loadClassList, so the list is
 * fetched again each time the screen comes back, e.g. after returning from a class detail screen;
 * the response refills classList in place and drives showClassStats. classList is created in
 * initData and handed to ClassAdapter in initViews, and the adapter keeps that same list object,
 * so initData must run first and the list must be updated rather than replaced. Tapping a row's
 * more area opens ClassDetailManagerActivity for that class.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.view.InnerListView;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.model.ClassMineInfo;
import edu.evbetra.teacher.model.student.QueryStuMemberStateInput;
import edu.evbetra.teacher.view.HistogramView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的班级
 */
public class TeacherMineClassActivity extends BaseActivity {
    private InnerListView listView;
    private HistogramView histogramView;
    private LinearLayout comparedLayout;

    private List<ClassMineInfo.ClassInfo> classList;
    private ClassAdapter classAdapter;

    /**
     * Subject of the logged-in teacher, read once in initData and sent with every class list
     * request.
     */
    private long subjectId;

    /**
     * 班级列表
     */
    private void loadClassList() {
        showLoadingDialog(R.string.loading);

        QueryStuMemberStateInput input = new QueryStuMemberStateInput();
        input.action = "get_my_class_list";
        input.subjectid = subjectId;

        // Results come back on the main thread and stop after destroy; an error or a non-zero
        // retcode only dismisses the dialog and keeps the previous list.
        TeacherApi.getInstance().getMyClassList(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ClassMineInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<ClassMineInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(ClassMineInfo classInfo) {
                        dismissLoadingDialog();
                        if (classInfo.retcode == 0) {
                            // Clears and refills the adapter's own list object, then notifies it;
                            // assigning a new list here would leave the adapter showing the old
                            // one.
                            classList.clear();
                            classList.addAll(classInfo.ret_list);
                            classAdapter.notifyDataSetChanged();
                            showClassStats(classInfo);
                        }
                    }
                });
    }

    /**
     * Reads ret_list from the response. Each avg_radio is a fraction turned into a rounded whole
     * percent, e.g. 0.756 gives 75.6, rounded to 76; each bar label is grade_name and class_name
     * joined with no separator.
     */
    private void showClassStats(ClassMineInfo classInfo) {
        List<ClassMineInfo.ClassInfo> classes = classInfo.ret_list;

        List<Long> percents = new ArrayList<Long>();
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < classes.size(); i++) {
            percents.add(Math.round(classes.get(i).avg_radio * 100.0));
            items.add(classes.get(i).grade_name + classes.get(i).class_name);
        }

        // A comparison needs at least two classes; with none or one, the whole compared layout is
        // hidden.
        if (percents.size() > 1) {
            comparedLayout.setVisibility(View.VISIBLE);
            histogramView.setData(percents, items);
        } else {
            comparedLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_mine_class;
    }

    @Override
    protected void initViews() {
        listView = findViewById(R.id.lv_content);
        histogramView = findViewById(R.id.hv_rate);
        comparedLayout = findViewById(R.id.ll_compared);

        // Needs classList from initData; a null list would make getCount return 0.
        classAdapter = new ClassAdapter(classList);
        listView.setAdapter(classAdapter);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleText = findViewById(R.id.teacher_title_content);
        titleText.setText(getString(R.string.teacher_myclass));
    }

    @Override
    protected void initData() {
        subjectId = AppConfig.getLoginResponse().subjectid;
        classList = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        // Fetches on every resume, including the first, so initViews starts no load of its own;
        // each call shows the loading dialog.
        super.onResume();
        loadClassList();
    }


    /**
     * Holds the list it is given by reference, so it displays whatever classList holds after
     * notifyDataSetChanged.
     */
    public class ClassAdapter extends BaseAdapter {
        private List<ClassMineInfo.ClassInfo> classes;

        public ClassAdapter(List<ClassMineInfo.ClassInfo> classes) {
            this.classes = classes;
        }

        @Override
        public int getCount() {
            return classes == null ? 0 : classes.size();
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
            ViewHolder holder;

            // Rows are recycled: a new row gets a ViewHolder stored as its tag, and a reused row
            // takes its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_class_mine, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ClassMineInfo.ClassInfo info = classes.get(position);
            if (info != null) {
                holder.invitationCodeText.setText(getString(R.string.item_invition_code) + " " + info.invitecode);
                holder.classNameText.setText(info.grade_name + info.class_name);

                // Only the number part is coloured: the span runs from the end of the label to the
                // end of the text, e.g. a 4-character label followed by a 2-character count
                // colours characters 4 to 6.
                String content = getString(R.string.teacher_class_student_count) + getString(R.string.number_count, info.student_num);
                int length = getString(R.string.teacher_class_student_count).length();
                SpannableString spanString = new SpannableString(content);
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.mine_class_text));
                spanString.setSpan(span, length, content.length(), 0);
                holder.studentCountText.setText(spanString);

                // The rate uses the same rounding as the histogram, e.g. avg_radio 0.5 shows 50%,
                // and colours the part after the average_right label.
                String str = getString(R.string.average_right) + Math.round(info.avg_radio * 100.0) + "%";
                int len = getString(R.string.average_right).length();
                SpannableString sp = new SpannableString(str);
                ForegroundColorSpan sp1 = new ForegroundColorSpan(getResources().getColor(R.color.mine_class_text));
                sp.setSpan(sp1, len, str.length(), 0);

                holder.rateText.setText(sp);
                // The listener is set on every bind, so a recycled row opens the class it now
                // shows; the extras carry the class id, its combined name, its invite code and
                // style 1.
                holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TeacherMineClassActivity.this, ClassDetailManagerActivity.class);
                        intent.putExtra("classId", info.class_id);
                        intent.putExtra("calssName", info.grade_name + info.class_name);
                        intent.putExtra("classInviteCode", info.invitecode);
                        intent.putExtra("style", 1);
                        startActivity(intent);
                    }
                });
            }

            return convertView;
        }

        /**
         * Caches the row's views once per inflated row, so getView does not look them up again
         * when the row is reused.
         */
        private class ViewHolder {
            private TextView invitationCodeText;
            private TextView classNameText;
            private TextView studentCountText;
            private TextView rateText;
            private LinearLayout moreLayout;

            public ViewHolder(View view) {
                invitationCodeText = view.findViewById(R.id.tv_invition);
                classNameText = view.findViewById(R.id.tv_class_name);
                studentCountText = view.findViewById(R.id.tv_class_number);
                rateText = view.findViewById(R.id.tv_rate);
                moreLayout = view.findViewById(R.id.ll_more);
            }
        }
    }
}
