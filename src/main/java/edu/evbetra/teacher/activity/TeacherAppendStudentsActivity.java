/*
 * Lets a teacher add more students to an already published task. The task id, task type and
 * related resource id come from the launching intent. initViews shows a loading dialog and asks
 * the server which students can be added. loadTree then builds a checkable tree from classList,
 * with students read from the local TeacherDatabase and filtered by selectedUserIds. The confirm
 * button posts the ids of the checked students for the task.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ConfirmAddStudentInput;
import edu.evbetra.teacher.model.FetchAllStudentsInput;
import edu.evbetra.teacher.model.FetchCanAddStudentInput;
import edu.evbetra.teacher.model.StudentInfo;
import edu.evbetra.teacher.model.TeacherClassListInfo;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Adds students to a published task: a tree of classes holding the students that can still be
 * added, each class with a select-all box, and the number selected.
 */
public class TeacherAppendStudentsActivity extends BaseActivity {

    /**
     * User ids that loadTree lets into the tree: a student cached for a class appears only if its
     * user id is in this list.
     */
    List<Long> selectedUserIds;
    List<TeacherClassListInfo> classList;
    View confirmButton;
    ViewGroup treeContainer;
    /**
     * Stays null until loadTree runs; confirmAppend returns early while it is null.
     */
    com.unnamed.b.atv.view.AndroidTreeView treeView;
    TextView selectedNumView;
    private long taskId;
    private int taskType;
    private long relatedResourceId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_append_students;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Each missing extra falls back to 0.
        taskId = intent.getLongExtra("taskid", 0);
        taskType = intent.getIntExtra("taskType", 0);
        relatedResourceId = intent.getLongExtra("relatedresourceid", 0);
        selectedUserIds = new ArrayList<>();
        classList = new ArrayList<>();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new CloseAppendStudentsClickListener(this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.append_students);
    }

    @Override
    protected void initViews() {
        treeContainer = (ViewGroup) findViewById(R.id.rl_tree);
        selectedNumView = (TextView) findViewById(R.id.tv_selected_num);
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAppend();
            }
        });
        // The loading dialog goes up before the request; CanAddStudentsSubscriber receives the
        // response on the main thread.
        showLoadingDialog(R.string.loading);
        FetchCanAddStudentInput input = new FetchCanAddStudentInput();
        input.taskid = taskId;
        ApiClient.getService().getCanAddStudent(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CanAddStudentsSubscriber(this));
    }

    final void fetchAllStudents(FetchAllStudentsInput input) {
        // Unlike the other two requests, this one is observed on an io thread, so
        // AllStudentListSubscriber runs off the main thread.
        ApiClient.getService().getAllStudents(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new AllStudentListSubscriber(this));
    }

    /**
     * One node per class of classList, holding only its students that can be added.
     */
    final void loadTree() {
        // Every class in classList gets a node, even one with no student whose id is in
        // selectedUserIds; such a class node has no children.
        com.unnamed.b.atv.model.TreeNode root = com.unnamed.b.atv.model.TreeNode.root();
        for (TeacherClassListInfo classInfo : classList) {
            com.unnamed.b.atv.model.TreeNode classNode = new com.unnamed.b.atv.model.TreeNode(classInfo.getClassName())
                    .setViewHolder(new StudentNodeHolder(this));
            for (StudentInfo student : TeacherDatabase.getInstance().getClassStudents(classInfo.getClassId())) {
                if (selectedUserIds.contains(student.getUser_id())) {
                    classNode.addChild(new com.unnamed.b.atv.model.TreeNode(student).setViewHolder(new StudentNodeHolder(this)));
                }
            }
            root.addChild(classNode);
        }
        treeView = new com.unnamed.b.atv.view.AndroidTreeView(this, root);
        // Selection mode lets nodes be marked selected, and confirmAppend reads them back through
        // getSelected.
        treeView.setSelectionModeEnabled(true);
        treeContainer.addView(treeView.getView());
        // The count starts at 0 because no node is selected when the tree is first built.
        selectedNumView.setText(String.valueOf(0));
    }

    /**
     * Counts only nodes whose value is a StudentInfo; selected class nodes hold the class name and
     * add nothing.
     */
    final int getSelectedStudentTotal(List<com.unnamed.b.atv.model.TreeNode> nodes) {
        int total = 0;
        for (com.unnamed.b.atv.model.TreeNode node : nodes) {
            if (node.getValue() instanceof StudentInfo) {
                total++;
            }
        }
        return total;
    }

    private void confirmAppend() {
        // No request is sent before the tree exists or while no student node is selected, so
        // recipients is never empty when posted.
        if (treeView == null || getSelectedStudentTotal(treeView.getSelected()) == 0) {
            return;
        }
        // The recipients are sent as a JSON array of student ids, e.g. [5,7].
        List<Long> recipients = new ArrayList<>();
        for (com.unnamed.b.atv.model.TreeNode node : treeView.getSelected()) {
            if (node.getValue() instanceof StudentInfo) {
                recipients.add(((StudentInfo) node.getValue()).getUser_id());
            }
        }
        ConfirmAddStudentInput input = new ConfirmAddStudentInput();
        // List.toString gives "[5, 7]"; stripping the spaces yields "[5,7]".
        input.recipients = recipients.toString().replace(" ", "");
        input.tasktype = taskType;
        input.taskid = taskId;
        input.relatedresourceid = relatedResourceId;
        // A second loading dialog covers the submit; ConfirmStatusSubscriber receives the result
        // on the main thread.
        showLoadingDialog(R.string.add_students);
        ApiClient.getService().postGeneralTaskResult(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConfirmStatusSubscriber(this));
    }

    /**
     * A class row with its select-all box, or a student row with its own box.
     */
    public class StudentNodeHolder extends com.unnamed.b.atv.model.TreeNode.BaseNodeViewHolder<Object> {
        final TeacherAppendStudentsActivity activity = TeacherAppendStudentsActivity.this;
        CheckBox selectAllCheckBox;

        public StudentNodeHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(com.unnamed.b.atv.model.TreeNode node, Object value) {
            // Inflated without a parent, so the returned view is not yet attached to any layout.
            View view = LayoutInflater.from(context).inflate(R.layout.item_append_student_node, null, false);
            TextView nameView = (TextView) view.findViewById(R.id.tv_name);
            // Each node gets its own holder in loadTree, so this field always refers to that
            // node's box.
            selectAllCheckBox = (CheckBox) view.findViewById(R.id.cb_select);
            // The stored state is applied before any listener is attached, so restoring it does
            // not fire a listener.
            selectAllCheckBox.setChecked(node.isSelected());
            // Student rows react to check changes on their box; class rows react to clicks through
            // SelectAllClickListener.
            if (value instanceof StudentInfo) {
                nameView.setText(((StudentInfo) value).getRealname());
                selectAllCheckBox.setOnCheckedChangeListener(new StudentCheckedChangeListener(this, node));
            } else {
                nameView.setText(String.valueOf(value));
                selectAllCheckBox.setOnClickListener(new SelectAllClickListener(this, node));
            }
            return view;
        }
    }
}
