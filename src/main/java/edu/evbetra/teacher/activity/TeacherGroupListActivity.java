/*
 * Shows the teacher's study groups in a pull-to-refresh list and lets the teacher create new
 * groups or delete selected ones through popups. Each list load asks the server for the groups,
 * replaces the contents of the shared groupList, and redraws the rows through GroupAdapter. A
 * title button switches edit mode, which shows row checkboxes and turns the bottom button from
 * "new group" into "delete". Checking a row records it in two maps keyed by group id, and the
 * delete popup and delete request read from those maps. One click handler serves the title and
 * bottom buttons and the buttons inside both popups, choosing the action by view id.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.library.view.InnerListView;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ClassNewGroupInfo;
import edu.evbetra.teacher.model.ClassNewsGroupInput;
import edu.evbetra.teacher.model.DeleteGroupsInput;
import edu.evbetra.teacher.model.GroupInfo;
import edu.evbetra.teacher.model.GroupListInfo;
import edu.evbetra.teacher.model.QueryVersionTextBookInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for its own buttons and for the popup buttons, and as the
 * pull-to-refresh listener for the list.
 */
public class TeacherGroupListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView listView;
    private GroupAdapter adapter;
    /**
     * Shared by the activity and the adapter, which holds this same list instance; loadGroups
     * clears and refills it in place so the adapter always sees the current groups.
     */
    private List<GroupListInfo.GroupsItem> groupList;
    private PopupWindow popupWindow;
    private EditText groupNameInput;
    /**
     * Maps group id to itself for each checked row; its values become the id list sent in the
     * delete request, and its size gates the delete popup.
     */
    private Map<Long, Long> selectedGroupIds;
    /**
     * Kept in step with selectedGroupIds under the same id keys; supplies the names shown in the
     * delete confirmation.
     */
    private Map<Long, String> selectedGroupNames;
    /**
     * When true, rows show their checkboxes and the bottom button deletes instead of creating.
     */
    private boolean editMode;
    private TextView editButton;
    private TextView actionButton;
    /**
     * Set when the user may have changed groups on another screen; once set, every later onResume
     * reloads the list.
     */
    private boolean needRefresh;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull from the top reloads the whole list from the server; onRefreshComplete in
        // loadGroups ends the spinner.
        loadGroups();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_group_list;
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_content);
        actionButton = (TextView) findViewById(R.id.textView_edition_confirm);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        actionButton.setOnClickListener(this);
        // The first load starts here; its result arrives later on the main thread and refills
        // groupList, which the adapter created just below shares.
        loadGroups();
        adapter = new GroupAdapter(groupList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.teacher_title_content)).setText(getString(R.string.my_create_group));
        editButton = (TextView) findViewById(R.id.teacher_title_confirm);
        editButton.setOnClickListener(this);
        editButton.setText(getString(R.string.lesson_edit));
    }

    @Override
    protected void initData() {
        groupList = new ArrayList<>();
        selectedGroupIds = new HashMap<>();
        selectedGroupNames = new HashMap<>();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id, covering the title and bottom buttons and the popup
        // buttons wired in showCreatePopup and showDeletePopup.
        switch (v.getId()) {
            case R.id.teacher_title_confirm:
                if (!editMode) {
                    actionButton.setText(getString(R.string.special_delete));
                    editButton.setText(getString(R.string.pickerview_cancel));
                    editMode = true;
                } else {
                    actionButton.setText(getString(R.string.new_group));
                    editButton.setText(getString(R.string.lesson_edit));
                    editMode = false;
                }
                // Redraws every row so getView shows or hides the checkboxes for the new mode.
                adapter.notifyDataSetChanged();
                break;
            case R.id.textView_edition_confirm:
                if (editMode) {
                    // Deleting needs at least one checked row; with none, a hint is shown and no
                    // popup opens.
                    if (selectedGroupIds.size() == 0) {
                        showToast(R.string.no_group_choose);
                        break;
                    }
                    showDeletePopup();
                } else {
                    showCreatePopup();
                }
                break;
            case R.id.tv_create_no:
                popupWindow.dismiss();
                break;

            case R.id.tv_create_yes:
                // Set before the name is checked, so the list also reloads on the next resume
                // after an empty-name attempt.
                needRefresh = true;
                // Surrounding spaces are dropped, so a name made only of spaces counts as empty
                // and takes the hint branch.
                final String groupName = groupNameInput.getText().toString().trim();
                if (!TextUtils.isEmpty(groupName)) {
                    showLoadingDialog(R.string.loading);
                    ClassNewsGroupInput newsGroupInput = new ClassNewsGroupInput();
                    newsGroupInput.newgroupname = groupName;
                    Subscriber<ClassNewGroupInfo> subscriber = new Subscriber<ClassNewGroupInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoadingDialog();
                            showToast(R.string.teacher_class_group_new_request);

                        }

                        @Override
                        public void onNext(ClassNewGroupInfo classNewGroupInfo) {
                            dismissLoadingDialog();
                            // A non-zero retcode is a server-side refusal: code 2 shows a fixed
                            // message, code 10002 shows the server's own msg, and any other code
                            // shows the generic creation-failed message.
                            if (classNewGroupInfo.retcode != 0) {
                                if (2 == classNewGroupInfo.retcode) {
                                    ToastUtils.showToast(getApplicationContext(), R.string.teacher_class_group_more);
                                } else if (10002 == classNewGroupInfo.retcode) {
                                    ToastUtils.showToast(getApplicationContext(), classNewGroupInfo.msg);
                                } else {
                                    ToastUtils.showToast(getApplicationContext(), R.string.teacher_class_group_new_request);
                                }
                            } else {
                                // On success the new group is saved to the local database under
                                // the server-assigned id and the typed name before the next screen
                                // opens.
                                GroupInfo info = new GroupInfo();
                                info.setId(classNewGroupInfo.id);
                                info.setName(groupName);
                                TeacherDatabase.getInstance().insertGroup(info);
                                // Opens the group tree screen for the new group, passing style 1
                                // with the id and name under the keys "groupid" and "groupname".
                                Intent intent = new Intent(TeacherGroupListActivity.this, ClassTeacherGroupTreeActivity.class);
                                intent.putExtra("style", 1);
                                intent.putExtra("groupid", classNewGroupInfo.id);
                                intent.putExtra("groupname", groupName);
                                startActivity(intent);
                                popupWindow.dismiss();
                            }
                        }
                    };
                    // The request runs on an IO thread and its result is delivered on the main
                    // thread, where the callbacks touch views.
                    TeacherApi.getInstance().postNewStudyGroup(newsGroupInput.toMap())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(subscriber);
                } else {
                    ToastUtils.showToast(getApplicationContext(), R.string.teacher_class_group_name);
                }
                // The popup is closed right after the request is started, without waiting for the
                // reply.
                popupWindow.dismiss();
                break;
            case R.id.tv_delete_no:
                popupWindow.dismiss();
                break;
            case R.id.tv_delete_yes:
                // Snapshot of the checked ids taken when the user confirms, so later changes to
                // the map do not alter this request.
                ArrayList<Long> list = new ArrayList<>(selectedGroupIds.values());
                showLoadingDialog(R.string.loading);
                DeleteGroupsInput groupsInput = new DeleteGroupsInput();
                // The action name tells the server which operation the request map carries.
                groupsInput.action = "delete_study_groups";
                groupsInput.group_ids = list;
                Subscriber<ClassNewGroupInfo> subscriber1 = new Subscriber<ClassNewGroupInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        showToast(R.string.error_delete_groups);
                    }

                    @Override
                    public void onNext(ClassNewGroupInfo classNewGroupInfo) {
                        dismissLoadingDialog();
                        // On failure the server's msg is shown and the selection and edit mode are
                        // kept, so the user can try again.
                        if (classNewGroupInfo.retcode != 0) {
                            Toast.makeText(TeacherGroupListActivity.this, classNewGroupInfo.msg, Toast.LENGTH_SHORT).show();
                        } else {
                            showToast(R.string.sec_delete_groups);
                            actionButton.setText(getString(R.string.new_group));
                            editButton.setText(getString(R.string.lesson_edit));
                            editMode = false;
                            // the deleted groups are no longer selectable
                            selectedGroupIds.clear();
                            selectedGroupNames.clear();
                            // Leaving edit mode and clearing both maps before the reload means the
                            // refreshed rows start unchecked and hidden from selection.
                            loadGroups();
                        }
                    }
                };
                TeacherApi.getInstance().deleteGroups(groupsInput.toMap())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber1);

                // As with creation, the confirmation popup closes as soon as the request is sent.
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after returning from the create flow or the student list, where groups may have
        // changed.
        if (needRefresh) {
            loadGroups();
        }
    }

    private void loadGroups() {
        QueryVersionTextBookInput check = new QueryVersionTextBookInput();
        // The request input is reused only to carry the action name for the group-list query.
        check.action = "list_study_group_new";
        Subscriber<GroupListInfo> subscriber = new Subscriber<GroupListInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                listView.onRefreshComplete();
            }

            @Override
            public void onNext(GroupListInfo groupListInfo) {
                // On a non-zero retcode the current list is left as it was and only the refresh
                // spinner and loading dialog are stopped.
                if (groupListInfo.retcode != 0) {
                    dismissLoadingDialog();
                    listView.onRefreshComplete();
                } else {
                    // The list is replaced rather than appended, so repeated loads never duplicate
                    // rows.
                    groupList.clear();
                    groupList.addAll(groupListInfo.groups);
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
            }
        };
        // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so a late
        // reply does not touch destroyed views.
        TeacherApi.getInstance().getGroupList(check.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(TeacherGroupListActivity.this.<GroupListInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(subscriber);
    }

    private void showCreatePopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_create_group, null);
        groupNameInput = (EditText) view.findViewById(R.id.et_pop_class_teacher_group);
        // Caps the typed group name at 20 characters.
        groupNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // The popup fills the screen so that touches outside the form card reach the root view's
        // touch listener below.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        view.findViewById(R.id.tv_create_no).setOnClickListener(this);
        view.findViewById(R.id.tv_create_yes).setOnClickListener(this);
        // a tap outside the popup content closes the popup
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Top and bottom of the form card in the popup root's coordinates; a lift at y
                // above the top or below the bottom counts as outside.
                final int height = v.findViewById(R.id.ll_pop_class_teacher_new_one).getTop();
                final int bottom = v.findViewById(R.id.ll_pop_class_teacher_new_one).getBottom();
                final int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom) {
                        popupWindow.dismiss();
                    }
                }
                // Every touch on the root is consumed, so touches outside the card never reach the
                // activity behind it.
                return true;
            }
        });
        popupWindow.setAnimationStyle(R.style.teacher_popwindow_animation);
        popupWindow.showAtLocation((View) this.findViewById(R.id.ll_teacher_group_list), Gravity.BOTTOM, 0, 0);
    }

    private void showDeletePopup() {
        // HashMap values come in the map's iteration order, not click order, so the listed names
        // follow that order.
        List<String> groupNames = new ArrayList<>(selectedGroupNames.values());
        StringBuffer sb = new StringBuffer();
        // at most the first three names are listed
        if (groupNames.size() <= 3) {
            for (int i = 0; i < groupNames.size(); i++) {
                sb.append(groupNames.get(i)).append(",");
            }
        } else {
            for (int i = 0; i < 3; i++) {
                sb.append(groupNames.get(i)).append(",");
            }
        }
        // Removes the trailing comma; for names A, B, C and D the loop builds "A,B,C," and this
        // leaves "A,B,C". The delete button's size check keeps the buffer from being empty here.
        sb.deleteCharAt(sb.lastIndexOf(","));
        View view = LayoutInflater.from(this).inflate(R.layout.item_delete_group, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.delete_group_name, sb.toString()));
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        view.findViewById(R.id.tv_delete_no).setOnClickListener(this);
        view.findViewById(R.id.tv_delete_yes).setOnClickListener(this);
        // Same outside-tap rule as the create popup: an ACTION_UP above or below the card closes
        // it, and all touches are consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int height = v.findViewById(R.id.ll_pop_class_teacher_new_one).getTop();
                final int bottom = v.findViewById(R.id.ll_pop_class_teacher_new_one).getBottom();
                final int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        popupWindow.setAnimationStyle(R.style.teacher_popwindow_animation);
        popupWindow.showAtLocation((View) findViewById(R.id.ll_teacher_group_list), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Binds each group to a reused home-style row, hiding the parts of that layout this screen
     * does not use and reading editMode from the activity to show checkboxes.
     */
    public class GroupAdapter extends BaseAdapter {
        public List<GroupListInfo.GroupsItem> groups;

        public GroupAdapter(List<GroupListInfo.GroupsItem> groups) {
            this.groups = groups;
        }

        @Override
        public int getCount() {
            // A null list counts as empty rather than failing.
            return groups == null ? 0 : groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not group ids; group ids are read from the items themselves.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                // A new row is inflated only when the list offers no recycled view; the ViewHolder
                // is stored as the tag so reused rows skip the findViewById calls.
                convertView = LayoutInflater.from(TeacherGroupListActivity.this.getApplicationContext()).inflate(R.layout.item_home, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final GroupListInfo.GroupsItem groupsItem = groups.get(position);
            if (groupsItem == null) {
                return convertView;
            }
            // Recycled rows come from the shared item layout, so these sections are hidden on
            // every bind, not only on first inflation.
            holder.weakLayout.setVisibility(View.GONE);
            holder.rankingText.setVisibility(View.GONE);
            holder.mineText.setVisibility(View.GONE);
            holder.ruleText.setVisibility(View.GONE);
            holder.classCountText.setVisibility(View.GONE);
            holder.mineRow.setVisibility(View.GONE);

            if (editMode) {
                holder.selectBox.setVisibility(View.VISIBLE);
            } else {
                holder.selectBox.setVisibility(View.GONE);
            }
            // Each bind attaches new listeners holding this position, replacing those left from
            // the row's earlier use.
            holder.classNumberButton.setOnClickListener(new GroupItemClickListener(position));
            holder.errorButton.setOnClickListener(new GroupItemClickListener(position));
            holder.weakButton.setOnClickListener(new GroupItemClickListener(position));
            holder.classNameText.setText(groupsItem.name);
            holder.invitationText.setText(getString(R.string.number_count, groupsItem.total_sudent));
            // With no students the three rates are shown as "-" instead of a percentage.
            if (groupsItem.total_sudent == 0) {
                holder.finishRateText.setText("-");
                holder.avgRateText.setText("-");
                holder.checkRateText.setText("-");
            } else {
                // Rates are fractions scaled to whole percents; a completed_rate of 0.456 gives
                // Math.round(45.6) = 46 and the text "46%".
                holder.finishRateText.setText(Math.round(groupsItem.completed_rate * 100.0) + "%");
                holder.avgRateText.setText(Math.round(groupsItem.correctratio * 100.0) + "%");
                holder.checkRateText.setText(Math.round(groupsItem.chehecked_rate * 100.0) + "%");
            }
            // The check state lives on the item, so a recycled row shows the state of the group it
            // now holds.
            holder.selectBox.setChecked(groupsItem.isChecked);
            // Toggling updates the item flag, the checkbox and both selection maps together, keyed
            // by group id; checking group 7 adds 7 to both maps and unchecking removes it from
            // both.
            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (! groupsItem.isChecked) {
                        groupsItem.isChecked = true;
                        holder.selectBox.setChecked(true);
                        selectedGroupIds.put(groupsItem.id, groupsItem.id);
                        selectedGroupNames.put(groupsItem.id, groupsItem.name);
                    } else {
                        groupsItem.isChecked = false;
                        holder.selectBox.setChecked(false);
                        selectedGroupIds.remove(groupsItem.id);
                        selectedGroupNames.remove(groupsItem.id);
                    }
                }
            });
            return convertView;
        }

        /**
         * Opens a detail screen for the group at a fixed row position; the id of the tapped button
         * picks the screen.
         */
        private class GroupItemClickListener implements View.OnClickListener {
            private int position;

            public GroupItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The item is read at click time, so it is whatever groupList holds at that
                // position after any reload.
                GroupListInfo.GroupsItem item = groups.get(position);
                switch (v.getId()) {
                    case R.id.tv_class_number:
                        // Returning from the student list reloads the groups through onResume,
                        // since membership may have changed there.
                        needRefresh = true;
                        Intent intent = new Intent(TeacherGroupListActivity.this, ClassStudentListFragmentActivity.class);
                        intent.putExtra("groupid", item.id);
                        intent.putExtra("groupname", item.name);
                        intent.putExtra("style", 1);
                        startActivity(intent);
                        break;
                    case R.id.tv_error:
                        // This screen and the study-case screen read camel-case keys "groupId" and
                        // "groupName" or "className", unlike the lower-case keys used for the
                        // student list.
                        Intent intent1 = new Intent(TeacherGroupListActivity.this, TeacherErrorQuestionActivity.class);
                        intent1.putExtra("groupId", item.id);
                        intent1.putExtra("groupName", item.name);
                        startActivity(intent1);
                        break;
                    case R.id.tv_weak:
                        Intent intent2 = new Intent(TeacherGroupListActivity.this, ClassDetailStudyCaseActivity.class);
                        intent2.putExtra("groupId", item.id);
                        intent2.putExtra("className", item.name);
                        startActivity(intent2);
                        break;
                }
            }
        }

        /**
         * Holds the views of one row, found once when the row is inflated; some fields are only
         * hidden or never used while binding a group.
         */
        public class ViewHolder {

            private TextView mineText;
            private TextView ruleText;
            private TextView rankingText;
            private TextView classNameText;
            private TextView classCountText;
            private TextView invitationText;
            private TextView finishRateText;
            private TextView avgRateText;
            private TextView checkRateText;
            private InnerListView homeworkList;
            private TextView errorButton;
            private TextView weakButton;
            private TextView classNumberButton;
            private LinearLayout mineLayout;
            private LinearLayout weakLayout;
            private RelativeLayout mineRow;
            private CheckBox selectBox;

            public ViewHolder(View itemView) {
                mineText = (TextView) itemView.findViewById(R.id.tv_mine);
                ruleText = (TextView) itemView.findViewById(R.id.tv_rule);
                rankingText = (TextView) itemView.findViewById(R.id.tv_ranking);
                classNameText = (TextView) itemView.findViewById(R.id.tv_class_name);
                classCountText = (TextView) itemView.findViewById(R.id.tv_class_count);
                invitationText = (TextView) itemView.findViewById(R.id.tv_invition);
                finishRateText = (TextView) itemView.findViewById(R.id.tv_finish_rate);
                avgRateText = (TextView) itemView.findViewById(R.id.tv_avg_rate);
                checkRateText = (TextView) itemView.findViewById(R.id.tv_check_rate);
                homeworkList = (InnerListView) itemView.findViewById(R.id.lv_homework_count);
                errorButton = (TextView) itemView.findViewById(R.id.tv_error);
                weakButton = (TextView) itemView.findViewById(R.id.tv_weak);
                classNumberButton = (TextView) itemView.findViewById(R.id.tv_class_number);
                mineLayout = (LinearLayout) itemView.findViewById(R.id.ll_mine);
                weakLayout = (LinearLayout) itemView.findViewById(R.id.ll_weak);
                mineRow = (RelativeLayout) itemView.findViewById(R.id.rl_mine);
                selectBox = (CheckBox) itemView.findViewById(R.id.student_select_box);
            }
        }
    }
}
