/*
 * Collects which classes, groups and students get a homework, and sends the publish request.
 * initData copies the homework parameters from the launching intent, and initViews wires the
 * inputs and starts a student request on an io thread. buildClassTree then reads classes, groups
 * and their students from TeacherDatabase and shows them as a two-level selectable tree, with one
 * ClassTreeNodeBinder per node. The tree's selection state is saved in the instance bundle; if a
 * restore arrives before the tree exists, it waits in pendingTreeState. publishHomework sends a
 * PublishHomeworkInput and reports to PublishResultSubscriber on the main thread.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.util.NetworkUtil;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ClassInfo;
import edu.evbetra.teacher.model.FetchAllStudentsInput;
import edu.evbetra.teacher.model.GroupInfo;
import edu.evbetra.teacher.model.PublishHomeworkInput;
import edu.evbetra.teacher.model.StudentInfo;
import edu.evbetra.teacher.model.TeacherClassListInfo;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherConfirmPublishActivity extends BaseActivity {
    /**
     * Filled from intent extras in initData; missing extras leave examId 0, topicId -1, taskRead
     * -1, preview false and the strings null.
     */
    String preList;
    long examId;
    long topicId;
    String taskDetail;
    int taskRead;
    String bookTextIds;
    boolean preview;
    /**
     * Null until buildClassTree runs, which is why both state callbacks check for null before
     * touching it.
     */
    com.unnamed.b.atv.view.AndroidTreeView classTree;
    private ViewGroup classTreeContainer;
    private com.unnamed.b.atv.model.TreeNode treeRoot;
    private Button confirmButton;
    EditText nameEdit;
    EditText descriptionEdit;
    EditText finishTimeEdit;
    /**
     * Rebuilt on each buildClassTree call: classes first, then groups, keeping only entries that
     * have at least one student in TeacherDatabase.
     */
    private List<TeacherClassListInfo> classList;

    private final String treeStatusKey = "tree_status";
    /**
     * Set only when onAfterCreate gets a saved state before the tree exists; buildClassTree
     * applies it and clears it.
     */
    private String pendingTreeState;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_confirm_publish;
    }

    @Override
    protected void initData() {
        preList = getIntent().getStringExtra("pre_list");
        examId = getIntent().getLongExtra("examid", 0L);
        topicId = getIntent().getLongExtra("topicid", -1L);
        taskDetail = getIntent().getStringExtra("task_detail");
        taskRead = getIntent().getIntExtra("task_read", -1);
        bookTextIds = getIntent().getStringExtra("booktextids");
        preview = getIntent().getBooleanExtra("isPreview", false);

        // An examid of 0, which is also the value when the extra is missing, shows the
        // homework-name row; any other id hides it.
        if (examId == 0) {
            findViewById(R.id.rl_homework_name).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_homework_name).setVisibility(View.GONE);
        }

    }

    @Override
    protected void initListeners() {
        ((TextView)findViewById(R.id.teacher_title_content)).setText(R.string.confirm_publish_homework_title);
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new ConfirmPublishFinishListener(this));
    }



    @Override
    protected void initViews() {
        classTreeContainer = (ViewGroup) this.findViewById(R.id.class_tree_container);
        confirmButton = (Button) findViewById(R.id.confirm_publish_btn);
        confirmButton.setOnClickListener(new ConfirmPublishClickListener(this));
        nameEdit = ((EditText) findViewById(R.id.input_name_edit));
        descriptionEdit = ((EditText) findViewById(R.id.input_des_edit));
        NetworkUtil.limitInputLength(nameEdit, getResources().getInteger(R.integer.homework_name_max_length));
        NetworkUtil.limitInputLength(descriptionEdit, getResources().getInteger(R.integer.homework_description_max_length));

        finishTimeEdit = ((EditText) findViewById(R.id.input_finish_time_edit));
        // Sent with no fields set, so the request carries only what FetchAllStudentsInput.toMap
        // produces by default.
        FetchAllStudentsInput input = new FetchAllStudentsInput();
        fetchAllStudents(input);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String state = savedInstanceState.getString(treeStatusKey);
            if (!TextUtils.isEmpty(state)) {
                if (classTree != null) {
                    classTree.restoreState(state);
                } else {
                    // the tree is built later, once the students have been loaded
                    pendingTreeState = state;
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // the tree only exists once the students have been loaded
        if (classTree != null) {
            outState.putString(treeStatusKey, classTree.getSaveState());
        }
    }

    private void fetchAllStudents(FetchAllStudentsInput input) {
        showLoadingDialog(R.string.loading);
        // Both subscribeOn and observeOn use the io scheduler, so ConfirmPublishStudentSubscriber
        // gets its callbacks off the main thread, unlike publishHomework. bindUntilEvent(DESTROY)
        // unsubscribes when the activity is destroyed.
        ApiClient.getService().getAllStudents(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ConfirmPublishStudentSubscriber(this));
    }

    final void buildClassTree() {
        // Closes the loading dialog opened by fetchAllStudents. The method adds views to
        // classTreeContainer, so it has to run on the main thread.
        dismissLoadingDialog();
        treeRoot = com.unnamed.b.atv.model.TreeNode.root();

        classList = new ArrayList<>();

        List<ClassInfo> clazz = TeacherDatabase.getInstance().getAllClasses();
        for (int i = 0; i < clazz.size(); i ++) {
            TeacherClassListInfo classinfo = new TeacherClassListInfo();
            classinfo.setClassId(clazz.get(i).getId());
            classinfo.setClassName(clazz.get(i).getName());
            classinfo.setGradeId(clazz.get(i).getGradeid());
            classinfo.setGradeName("");
            // A class's students are read here only to drop empty classes; the loop below reads
            // them again to build the student nodes.
            List<StudentInfo> studentList = TeacherDatabase.getInstance().getClassStudents(clazz.get(i).getId());
            if (studentList.size() != 0) {
                classList.add(classinfo);
            }
        }

        List<GroupInfo> groups = TeacherDatabase.getInstance().getAllGroups();
        for (GroupInfo groupInfo : groups) {
            // Group entries set only the group id and name, leaving the class id unset; the loop
            // below uses a class id of 0 to tell a group from a class.
            TeacherClassListInfo classinfo = new TeacherClassListInfo();
            classinfo.setClassName(groupInfo.getName());
            classinfo.setGroupId(groupInfo.getId());
            classinfo.setGradeName("");
            List<StudentInfo> studentList = TeacherDatabase.getInstance().getGroupStudents(groupInfo.getId());
            if (studentList.size() != 0) {
                classList.add(classinfo);
            }
        }

        for (TeacherClassListInfo teacherClassInfo : classList) {
            TreeNodeData classData = new TreeNodeData();
            // Example: a class entry with classId 12 gives node id 12; a group entry with classId
            // 0 and groupId 5 gives node id 5. Both kinds get type 1.
            if (0L != teacherClassInfo.getClassId()) {
                classData.id = teacherClassInfo.getClassId();
            } else {
                classData.id = teacherClassInfo.getGroupId();
            }
            classData.name = teacherClassInfo.getClassName();
            classData.type = 1;
            // Each node gets a new binder, because a binder keeps the checkbox of the row it
            // built.
            com.unnamed.b.atv.model.TreeNode classTreeNode = new com.unnamed.b.atv.model.TreeNode(classData).setViewHolder(new ClassTreeNodeBinder(this));
            treeRoot.addChild(classTreeNode);
            List<StudentInfo> studentList;
            if (0L != teacherClassInfo.getClassId()) {
                studentList = TeacherDatabase.getInstance().getClassStudents(teacherClassInfo.getClassId());
            } else {
                studentList = TeacherDatabase.getInstance().getGroupStudents(teacherClassInfo.getGroupId());
            }
            for (StudentInfo studentInfo : studentList) {
                TreeNodeData studentData = new TreeNodeData();
                studentData.id = studentInfo.getUser_id();
                studentData.name = studentInfo.getRealname();
                studentData.avatarUrl = studentInfo.getAvatar_url();
                studentData.type = 2;

                com.unnamed.b.atv.model.TreeNode studentTreeNode = new com.unnamed.b.atv.model.TreeNode(studentData).setViewHolder(new ClassTreeNodeBinder(this));
                classTreeNode.addChild(studentTreeNode);
            }
        }
        // The tree view is created only after every node has been added under treeRoot. Selection
        // mode makes the library call toggleSelectionMode on each binder.
        classTree = new com.unnamed.b.atv.view.AndroidTreeView(this, treeRoot);
        classTree.setSelectionModeEnabled(true);
        classTree.setDefaultAnimation(false);
        classTree.setDefaultContainerStyle(R.style.TreeNodeStyleCustom, false);
        classTreeContainer.addView(classTree.getView());
        // Restored only after the nodes exist and the view is attached, so the saved state has
        // nodes to match.
        if (!TextUtils.isEmpty(pendingTreeState)) {
            classTree.restoreState(pendingTreeState);
            pendingTreeState = null;
        }
    }

    // publish homework
    void publishHomework(PublishHomeworkInput input) {
        showLoadingDialog(R.string.loading);
        // Results are observed on the main thread, so PublishResultSubscriber can update the UI
        // directly.
        ApiClient.getService().publishHomework(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new PublishResultSubscriber(this));
    }

    /**
     * Inner class, so each instance holds a reference to the activity.
     */
    public class TreeNodeData {
        public int type; //1 is class, 2 is student
        public String name;
        public long id;
        public String avatarUrl;
    }

    public class ClassTreeNodeBinder extends com.unnamed.b.atv.model.TreeNode.BaseNodeViewHolder<TreeNodeData> {
        public ClassTreeNodeBinder(Context context) {
            super(context);
        }

        public CheckBox checkBox;

        @Override
        public View createNodeView(com.unnamed.b.atv.model.TreeNode node, TreeNodeData value) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with a null parent, so root layout params from the XML are not applied
            // against a container.
            View root = inflater.inflate(R.layout.teacher_classes_tree_node, null, false);
            SimpleDraweeView avatar = (SimpleDraweeView) root.findViewById(R.id.class_icon);
            // When the node's level is above 1, the row shows the student's avatar, or a bundled image if
            // the URL is empty. Otherwise the row always gets a different bundled image.
            if (mNode.getLevel() > 1) {
                if (!TextUtils.isEmpty(value.avatarUrl)) {
                    avatar.setImageURI(Uri.parse(value.avatarUrl));
                } else {
                    avatar.setImageURI(Uri.parse("res://" + TeacherConfirmPublishActivity.this.getPackageName() + "/2130838127"));
                }
            } else {
                avatar.setImageURI(Uri.parse("res://" + TeacherConfirmPublishActivity.this.getPackageName() + "/2130838134"));
            }

            TextView classTextView = (TextView) root.findViewById(R.id.class_name);
            classTextView.setText(value.name);
            // checkBox keeps the view of the last row this binder built, and toggleSelectionMode acts on
            // that view. buildClassTree gives every node its own binder.
            checkBox = (CheckBox) root.findViewById(R.id.student_select_box);
            // Both listeners get this binder and its node: one handles clicks, the other changes
            // of the checked state.
            checkBox.setOnClickListener(new CheckAllClickListener(this, node));
            checkBox.setOnCheckedChangeListener(new ConfirmSubjectCheckListener(this, node));
            return root;
        }

        @Override
        public void toggleSelectionMode(boolean visible) {
            // Requires createNodeView to have run first, since checkBox is only assigned there.
            checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The checked state is re-applied from the node every time the visibility changes.
            checkBox.setChecked(mNode.isSelected());
        }
    }
}
