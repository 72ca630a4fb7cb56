/*
 * Shows the teacher's classes and study groups as one pull-to-refresh list, with a footer row that
 * opens a popup for creating a new study group. Classes are requested from the API when the views
 * are built, on each pull-down, and on each resume once a "refresh_class" broadcast has set
 * needRefresh. On restart the list is instead rebuilt locally, from the classes JSON in the login
 * response plus the groups stored in TeacherDatabase. The activity and ClassTeacherAdapter share
 * one items list by reference, so every change to it must be followed by notifyDataSetChanged to
 * redraw the rows.
 */
package edu.evbetra.teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ClassInfo;
import edu.evbetra.teacher.model.ClassNewsGroupInput;
import edu.evbetra.teacher.model.ClassTeacherListInput;
import edu.evbetra.teacher.model.GroupInfo;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassTeacherActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    PullToRefreshListView refreshListView;
    ClassTeacherAdapter adapter;
    PopupWindow popupWindow;
    private EditText groupNameInput;
    private TextView titleConfirmView;
    private LinearLayout newGroupLayout;
    /**
     * Holds ClassInfo and GroupInfo objects mixed together, classes first; the adapter keeps this
     * same list instance, so it is cleared and refilled in place rather than replaced.
     */
    List<Object> items;
    private RefreshClassReceiver refreshReceiver;

    @Override
    protected void setStatusBarColor(int color) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_teacher;
    }

    @Override
    protected void initListeners() {
        // Hides the back arrow and turns the title's confirm text into a button, which onClick
        // routes to TeacherNoticeActivity.
        findViewById(R.id.teacher_title_back_img).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.teacher_title_content)).setText(R.string.teacher_class_name);
        titleConfirmView = (TextView) findViewById(R.id.teacher_title_confirm);
        titleConfirmView.setText(R.string.publish_notice_home);
        titleConfirmView.setOnClickListener(this);
        setStatusBarHeight(ActivityUtils.getStatusBarHeight(this));
    }

    @Override
    protected void initData() {
        items = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_class_teacher_show);

        loadClasses();

        // The footer inflated here is not a list item, so adapter positions still map one-to-one
        // onto items; its "new" layout is the click target for the create-group popup.
        View foot = LayoutInflater.from(this).inflate(R.layout.foot_class_home_group, null);
        newGroupLayout = (LinearLayout) foot.findViewById(R.id.ll_item_class_teacher_new);
        newGroupLayout.setOnClickListener(this);

        ListView listView = refreshListView.getRefreshableView();
        listView.addFooterView(foot);
        // Passes the shared items list, not a copy, so onRestart's clear and refill is visible to
        // the adapter.
        adapter = new ClassTeacherAdapter(items, this);

        // Only pulling from the top is enabled, so onPullUpToRefresh is left empty.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setAdapter(adapter);
    }

    /**
     * Sends the request built from a fresh ClassTeacherListInput, does the network work on the io
     * scheduler, and hands the result to ClassListSubscriber on the main thread.
     */
    private void loadClasses() {
        ClassTeacherListInput listInput = new ClassTeacherListInput();
        ApiClient.getService()
                .getStudentList(listInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ClassListSubscriber(this));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds the list without the network: classes are read from the login response and
        // groups from the local database.
        items.clear();
        String groupClass = AppConfig.getLoginResponse().school.classes;

        JSONArray ss = null;
        try {
            // Each class entry is expected to be an array of id, name, grade id, grade name; for
            // example, [[12,"A",3,"Grade 3"]] gives one ClassInfo with id 12 and grade id 3.
            ss = new JSONArray(groupClass);
            for (int i = 0; i < ss.length(); i++) {

                JSONArray oneClass = ss.getJSONArray(i);
                ClassInfo cl = new ClassInfo();
                cl.setId(oneClass.getLong(0));
                cl.setName(oneClass.getString(1));
                cl.setGradeid(oneClass.getLong(2));
                cl.setGradename(oneClass.getString(3));
                // The student count is the number of student ids cached for that class id, and the
                // invite code is the cached invite info for the same id.
                cl.classSize = TeacherDatabase.getInstance().getClassStudentIds(oneClass.getLong(0)).size();
                cl.setInvitecode(TeacherDatabase.getInstance().getClassInviteInfo(oneClass.getLong(0)).getInvitecode());
                items.add(cl);
            }
        } catch (Exception e) {

        }
        // Groups are appended after all classes, which gives the list its classes-then-groups
        // order.
        items.addAll(TeacherDatabase.getInstance().getAllGroups());


        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadClasses();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check keeps the receiver from being registered twice, since onStart runs again
        // after every stop; it stays registered until onDestroy.
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshClassReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("refresh_class");
            registerReceiver(refreshReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * Set only by RefreshClassReceiver; once it is true, every later onResume reloads until a
     * broadcast carries false.
     */
    private boolean needRefresh = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            loadClasses();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_item_class_teacher_new:
                LayoutInflater inflater = LayoutInflater.from(this);
                View view1 = inflater.inflate(R.layout.pop_class_teacher_new, null);
                groupNameInput = (EditText) view1.findViewById(R.id.et_pop_class_teacher_group);
                // Caps the typed group name at 20 characters.
                groupNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                // Each tap builds a new popup and overwrites popupWindow and groupNameInput, which
                // PopupClickListener reads when its buttons are pressed.
                popupWindow = new PopupWindow(view1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Focusable is needed so the EditText inside the popup can take keyboard input.
                popupWindow.setFocusable(true);
                view1.findViewById(R.id.tv_pop_class_teacher_new_dismiss).setOnClickListener(new PopupClickListener(this));
                view1.findViewById(R.id.tv_pop_class_teacher_new_confirm).setOnClickListener(new PopupClickListener(this));

                view1.setOnTouchListener(new ClassTeacherActivityTouchListener(this));

                popupWindow.setAnimationStyle(R.style.teacher_popwindow_animation);

                // Anchored to the activity's root layout and shown against the bottom edge; with
                // MATCH_PARENT on both sides it covers the screen.
                popupWindow.showAtLocation((View) findViewById(R.id.activity_class_teacher), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.teacher_title_confirm:
                this.startActivity(new Intent(this, TeacherNoticeActivity.class));
                break;
        }
    }

    class RefreshClassReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("refresh_class".equals(action)) {
                // A missing "refresh" extra counts as false and clears any pending reload.
                needRefresh = intent.getBooleanExtra("refresh", false);
            }
        }
    }

    class PopupClickListener implements View.OnClickListener {
        final ClassTeacherActivity activity = ClassTeacherActivity.this;
        Context context;

        public PopupClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_pop_class_teacher_new_dismiss:
                    popupWindow.dismiss();
                    break;
                case R.id.tv_pop_class_teacher_new_confirm:
                    // The name is trimmed first, so input made only of spaces counts as empty and
                    // produces the toast instead of a request.
                    final String nName = groupNameInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(nName)) {
                        ClassNewsGroupInput group = new ClassNewsGroupInput();
                        group.newgroupname = nName;
                        // The trimmed name is passed to GroupCreateSubscriber together with the
                        // request, so the result handler receives the same name that was sent.
                        ApiClient.getService().postNewStudyGroup(group.toMap())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new GroupCreateSubscriber(this, nName));
                    } else {
                        ToastUtils.showToast(getApplicationContext(), R.string.teacher_class_group_name);
                    }

                    break;
            }
        }
    }

    public class ClassTeacherAdapter extends BaseAdapter {
        final ClassTeacherActivity activity = ClassTeacherActivity.this;
        private List<Object> items;
        private Context context;

        public ClassTeacherAdapter(List<Object> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items == null ? 2 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, so it does not follow an item when the list is rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_class_teacher, null);
                holder = new ClassItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ClassItemHolder) convertView.getTag();
            }
            // Recycled rows may come from either kind of item, so every bind resets the shared
            // views; the "new" layout inside a row is always hidden because creation goes through
            // the footer.
            holder.addLayout.setVisibility(View.INVISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
            if (items.get(position) instanceof ClassInfo) {
                final ClassInfo info = (ClassInfo) items.get(position);
                if (info != null) {
                    holder.backgroundImage.setBackgroundResource(R.drawable.class_teacher_home_class);
                    // numText is made visible here and hidden in the group branch; without both
                    // calls a recycled class row would keep its invite line on a group row.
                    holder.numText.setVisibility(View.VISIBLE);
                    // The row title joins grade name, class name and the formatted student count;
                    // for example, grade "Grade 3", name "A" and a count of 30 give "Grade 3A"
                    // followed by the students_count text for 30.
                    holder.nameText.setText(info.getGradename() + info.getName()
                            + getString(R.string.students_count, info.classSize));
                    holder.numText.setText(getString(R.string.teacher_class_invite) + info.getInvitecode());
                    // Fresh listeners are attached on every bind so a recycled row never opens the
                    // details of the item it showed before.
                    holder.memberText.setOnClickListener(new ClassInfoDetailClickListener(this, info));
                    holder.weakPointText.setOnClickListener(new ClassInfoStudyCaseClickListener(this, info));
                    holder.memberText.setText(getString(R.string.class_member));
                }
            } else if (items.get(position) instanceof GroupInfo) {
                final GroupInfo info = (GroupInfo) items.get(position);
                if (info != null) {
                    holder.backgroundImage.setBackgroundResource(R.drawable.class_teacher_home_group);
                    holder.numText.setVisibility(View.GONE);
                    holder.nameText.setText(info.getName());
                    holder.memberText.setOnClickListener(new GroupInfoStudentListClickListener(this, info));
                    holder.weakPointText.setOnClickListener(new GroupInfoStudyCaseClickListener(this, info));
                    holder.memberText.setText(getString(R.string.group_member_name));
                }
            }
            return convertView;

        }


        /**
         * Caches the row's child views once per inflated row so getView does not repeat
         * findViewById on recycled rows.
         */
        public class ClassItemHolder {
            private TextView nameText;
            private TextView numText;
            private ImageView backgroundImage;
            private LinearLayout addLayout;
            private TextView memberText;
            private TextView weakPointText;

            public ClassItemHolder(View v) {
                nameText = (TextView) v.findViewById(R.id.tv_item_class_teacher_name);
                numText = (TextView) v.findViewById(R.id.tv_item_class_teacher_num);
                backgroundImage = (ImageView) v.findViewById(R.id.iv_item_class_teacher_back);
                addLayout = (LinearLayout) v.findViewById(R.id.ll_item_class_teacher_new);
                memberText = (TextView) v.findViewById(R.id.tv_class_member);
                weakPointText = (TextView) v.findViewById(R.id.tv_weak_point);
            }
        }

    }

}
