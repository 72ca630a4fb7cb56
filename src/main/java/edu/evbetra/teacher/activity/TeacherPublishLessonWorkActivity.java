/*
 * Lets a teacher pick classes, groups and students from a checkable tree, then publish either
 * regular homework or lesson homework to the chosen students. initViews starts a student-list
 * request. buildTree builds the tree from the local TeacherDatabase, listing every class and group
 * that has students, each with its students beneath it. On confirm, onClick validates the
 * suggested time, collects and de-duplicates the selected nodes, and turns the selected students
 * into a recipients string. That string goes out with either PublishSameHomeWorkInput or
 * PublishLessonHomeWorkInput. The tree's state string is stored in the saved-instance bundle under
 * treeStatesKey and read back in onAfterCreate.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.unnamed.b.atv.model.TreeNode;
import com.facebook.drawee.view.SimpleDraweeView;

import edu.evbetra.library.util.NetworkUtil;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ClassInfo;
import edu.evbetra.teacher.model.FetchAllStudentsInput;
import edu.evbetra.teacher.model.GroupInfo;
import edu.evbetra.teacher.model.PublishLessonHomeWorkInput;
import edu.evbetra.teacher.model.PublishSameHomeWorkInput;
import edu.evbetra.teacher.model.StudentInfo;
import edu.evbetra.teacher.model.TeacherClassListInfo;
import edu.evbetra.teacher.network.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherPublishLessonWorkActivity extends BaseActivity implements
        View.OnClickListener, TreeNode.TreeNodeClickListener {
    /**
     * Rebuilt on each buildTree call; it holds only classes and groups that have at least one
     * student.
     */
    private List<TeacherClassListInfo> classList;

    /**
     * 树形控件的相关内容
     */
    private com.unnamed.b.atv.view.AndroidTreeView treeView;
    /**
     * Root whose children are class and group nodes, with student nodes one level further down.
     */
    private com.unnamed.b.atv.model.TreeNode rootNode;
    private ViewGroup treeContainer;
    /**
     * Bundle key under which the tree state string is saved and restored.
     */
    private final String treeStatesKey = "tree_states";

    private TextView confirmView;
    private EditText finishTimeEdit;
    private EditText descEdit;
    /**
     * Selects the title shown and, on confirm, which input type and subscriber are used.
     */
    private int publishType;
    private long lessonId;
    private long examId;
    private long taskId;
    /**
     * Forwarded only for lesson homework, and only when not empty.
     */
    private String questionList;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_publishlesson_activity;
    }

    @Override
    protected void initData() {
        questionList = getIntent().getStringExtra("question_list");
        lessonId = getIntent().getLongExtra("lessonid", 0);
        publishType = getIntent().getIntExtra("flag", 0);//flag：为 1 时布置作业，否则布置课后作业
        examId = getIntent().getLongExtra("examid", 0);//作业id
        taskId=getIntent().getLongExtra("id",0);//课后作业包id
    }

    @Override
    protected void initListeners() {
        // set header
        findViewById(R.id.teacher_title_back_img).setOnClickListener(
                new PublishLessonCloseListener(this));
        // Reads publishType, so initData must already have run.
        TextView tv = (TextView) findViewById(R.id.teacher_title_content);
        if (publishType == 1) {
            tv.setText(R.string.publish_homework);
        } else {
            tv.setText(R.string.publish_lesson_work);
        }
    }
    @Override
    protected void initViews() {
        confirmView = (TextView) findViewById(R.id.confirm_publishlesson_tv);
        confirmView.setOnClickListener(this);
        finishTimeEdit = (EditText) findViewById(R.id.input_finish_time_edit);
        descEdit = (EditText) findViewById(R.id.input_des_edit);
        // The description length is capped by an integer resource.
        NetworkUtil.limitInputLength(descEdit, getResources().getInteger(R.integer.homework_description_max_length));
        treeContainer = (ViewGroup) findViewById(R.id.classinfo_tree_container);
        FetchAllStudentsInput input = new FetchAllStudentsInput();
        // This only starts the request. treeView is created only in buildTree, so it is null until
        // that has run.
        fetchAllStudents(input);

    }

    @Override
    public void onClick(TreeNode view, Object data) {
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Restoring has an effect only if the tree already exists at this point.
        if (savedInstanceState != null && treeView != null) {
            String treeState = savedInstanceState.getString(treeStatesKey);
            if (!TextUtils.isEmpty(treeState)) {
                treeView.restoreState(treeState);
            }
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped while the tree has not been built, so no state key is written.
        if (this.treeView != null) {
            outState.putString(treeStatesKey, this.treeView.getSaveState());
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_publishlesson_tv:
                // 发布
                showLoadingDialog(R.string.publishing);
                // The loading dialog is already showing, so every early exit below dismisses it
                // first.
                String desc = descEdit.getText().toString();
                String finishTimeStr = finishTimeEdit.getText().toString();
                // An empty time skips this check and later defaults to 30. Any other text must
                // parse to at least 1. Text such as "abc" or a number too large for int leaves
                // time at 0, so it fails the same way "0" or "-5" does, and the toast is shown.
                if (!TextUtils.isEmpty(finishTimeStr)) {
                    int time = 0;
                    try {
                        time = Integer.valueOf(finishTimeStr);
                    } catch (Exception e) {
                    }
                    if (time < 1) {
                        Toast.makeText(this.getApplicationContext(),
                                R.string.suggest_time_must_bigger_than_0,
                                Toast.LENGTH_SHORT).show();
                        dismissLoadingDialog();
                        return;
                    }
                }
                // Holds the values of selected nodes: class and group items (type 1) as well as
                // student items (type 2).
                List<TreeNodeItem> result = treeView.getSelectedValues(TreeNodeItem.class);
                if (result == null || result.size() == 0) {
                    dismissLoadingDialog();
                    if (1 == publishType) {
                        ToastUtils.showToast(this.getApplicationContext(),
                                R.string.select_the_class_to_publish);
                    } else {
                        ToastUtils.showToast(this.getApplicationContext(),
                                R.string.select_the_class_or_student);
                    }
                    return;
                }
                // Drops every later entry whose id matches an earlier one, keeping the first
                // occurrence and the order. A student listed under two classes is sent once. Both
                // id and type are compared.
                for (int i = 0; i < result.size(); i++) {
                    // Walking j downward means removing index j never shifts an index that is
                    // still to be compared.
                    for (int j = result.size() - 1; j > i; j--) {
                        if (result.get(i).id == result.get(j).id
                                && result.get(i).type == result.get(j).type) {
                            result.remove(j);
                        }
                    }
                }
                StringBuilder result_string = new StringBuilder();
                result_string.append("[");
                for (TreeNodeItem item : result) {
                    // Only student items become recipients; a selected class adds nothing unless
                    // its students are selected too. For example, students 7 "A" and 9 "B" give
                    // [[7,"A"],[9,"B"], before the trailing comma is removed and the closing
                    // bracket added.
                    if (item.type == 2) {
                        result_string.append("[").append(item.id).append(",").append("\"").append(item.name).append("\"],");
                    }
                }
                // A length of 1 means only the opening bracket was written: the selection held
                // classes but no students.
                if (result_string.toString().length() > 1) {
                    //去丢最后一个逗号
                    result_string.deleteCharAt(result_string.lastIndexOf(",")).append("]");
                } else {
                    dismissLoadingDialog();
                    Toast.makeText(this.getApplicationContext(),
                            R.string.no_selected_student,
                            Toast.LENGTH_SHORT).show();
                    // break leaves the switch and so ends the method, like the returns above.
                    break;
                }

                // 收件人
                // [[1,"apple"],[2,"orange"]]
                SimpleDateFormat formatter = new SimpleDateFormat(
                        getString(R.string.format_date));//用于取作业名称时取不到用户自行定义的作业名称时显示系统生成的默认作业名称
                if (publishType == 1) {
                    PublishSameHomeWorkInput publishHomeWork = new PublishSameHomeWorkInput();
                    publishHomeWork.taskid = examId;
                    publishHomeWork.recipients = result_string.toString();
                    // finishTimeStr is either empty, which gives the "30" fallback, or already
                    // passed the parse check above, so Integer.valueOf succeeds.
                    publishHomeWork.suggestspendtime = Integer.valueOf(TextUtils.isEmpty(finishTimeStr) ? "30" : finishTimeStr);

                    String dateValue = formatter.format(new Date());
                    String homeworkName = dateValue + getString(R.string.homework);//默认作业名称
                    // An empty description is replaced by the formatted current date followed by
                    // the homework string.
                    publishHomeWork.desc = !TextUtils.isEmpty(desc) ? desc : homeworkName;
                    publishSameHomework(publishHomeWork);
                } else {
                    PublishLessonHomeWorkInput publishLessonHomeWork = new PublishLessonHomeWorkInput();
                    // 作业名称
                    String dateValue = formatter.format(new Date());
                    String homeworkName = dateValue + getString(R.string.default_desc_lesson);//默认作业名称
                    // Same fallback as for regular homework, but using the lesson default string.
                    publishLessonHomeWork.desc = TextUtils.isEmpty(desc) ? homeworkName : desc;
                    publishLessonHomeWork.lessonid = lessonId;
                    publishLessonHomeWork.taskid=taskId;//课后作业包id
                    publishLessonHomeWork.recipients = result_string.toString();
                    if (!TextUtils.isEmpty(questionList)) {
                        publishLessonHomeWork.questionlist = questionList;
                    }
                    publishLessonHomeWork.suggestspendtime = Integer.valueOf(TextUtils.isEmpty(finishTimeStr) ? "30" : finishTimeStr);
                    publishLessonHomework(publishLessonHomeWork);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Unlike the publish requests, the result is observed on an io thread, not on the main thread.
     */
    private void fetchAllStudents(FetchAllStudentsInput input) {
        showLoadingDialog(R.string.loading);
        ApiClient.getService().getStudentList(input.toMap())
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new StudentListSubscriber(this));
    }

    /**
     * 根据数据创建树形控件的树
     * 从本地数据库城取数据
     */
    final void buildTree() {
        // Closes the dialog opened by fetchAllStudents.
        dismissLoadingDialog();
        rootNode = com.unnamed.b.atv.model.TreeNode.root();
        // Each call starts a fresh root and list, then adds a new tree view to treeContainer.
        classList = new ArrayList<TeacherClassListInfo>();
        // 行政班
        //将班级显示在树图上有学生就显示没有就不显示
        List<ClassInfo> clazzList = TeacherDatabase.getInstance().getAllClasses();
        for (int i = 0; i < clazzList.size(); i++) {
            TeacherClassListInfo classInfo = new TeacherClassListInfo();
            classInfo.setClassId(clazzList.get(i).getId());
            classInfo.setClassName(clazzList.get(i).getName());
            classInfo.setGradeId(clazzList.get(i).getGradeid());
            // The grade name is blank, so the node label is the class name alone.
            classInfo.setGradeName("");
            List<StudentInfo> students = TeacherDatabase.getInstance().getClassStudents(clazzList.get(i).getId());
            // Classes without students are skipped. As a result, every class node added below has
            // children.
            if (students.size() == 0) {
                continue;
            }
            classList.add(classInfo);
        }
        //只把有学生的教学组显示在树图上
        List<GroupInfo> groupList = TeacherDatabase.getInstance().getAllGroups();
        for (GroupInfo groupInfo : groupList) {
            TeacherClassListInfo classListInfo = new TeacherClassListInfo();
            classListInfo.setClassName(groupInfo.getName());
            // Group entries set groupId but never classId, so the checks below rely on getClassId
            // returning 0 for them.
            classListInfo.setGroupId(groupInfo.getId());
            classListInfo.setGradeName("");
            List<StudentInfo> students = TeacherDatabase.getInstance().getGroupStudents(groupInfo.getId());
            if (students.size() == 0) {
                continue;
            }
            classList.add(classListInfo);
        }
        for (TeacherClassListInfo classinfo : classList) {
            TreeNodeItem infoItem = new TreeNodeItem();
            // The node id is the class id for a class and the group id for a group. Both are type
            // 1, so a class and a group with equal ids match in the de-duplication, but type 1
            // items never become recipients.
            if (0 != classinfo.getClassId()) {
                infoItem.id = classinfo.getClassId();
            } else {
                infoItem.id = classinfo.getGroupId();
            }

            infoItem.name = classinfo.getGradeName() + classinfo.getClassName();
            infoItem.type = 1;
            TreeNode node = new TreeNode(infoItem).setViewHolder(new StudentNodeViewHolder(this));
            rootNode.addChild(node);

            List<StudentInfo> mStudents;
            if (0 != classinfo.getClassId()) {
                mStudents = TeacherDatabase.getInstance().getClassStudents(classinfo.getClassId());
            } else {
                mStudents = TeacherDatabase.getInstance().getGroupStudents(classinfo.getGroupId());
            }
            // A student who belongs to several classes or groups gets a node under each; the
            // de-duplication on confirm sends such a student once.
            for (StudentInfo info : mStudents) {
                TreeNodeItem item = new TreeNodeItem();
                item.id = info.getUser_id();
                item.name = info.getRealname();
                item.avatarUrl = info.getAvatar_url();
                item.type = 2;
                TreeNode treeInfo = new TreeNode(item)
                        .setViewHolder(new StudentNodeViewHolder(this));
                node.addChild(treeInfo);
            }
        }
        treeView = new com.unnamed.b.atv.view.AndroidTreeView(this, rootNode);
        // Selection mode is what getSelectedValues reads from in onClick.
        treeView.setSelectionModeEnabled(true);
        treeView.setDefaultAnimation(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom, false);
        treeContainer.addView(treeView.getView());
        // Node taps go to onClick(TreeNode, Object), which does nothing.
        treeView.setDefaultNodeClickListener(this);
    }

    /**
     * 自定义树节点ViewHolder
     */
    public class StudentNodeViewHolder extends TreeNode.BaseNodeViewHolder<TreeNodeItem> {
        /**
         * Each node gets its own holder, so these fields always refer to that one node's views.
         */
        public CheckBox selectAllCheckBox;
        private CheckBox selectOneCheckBox;
        private ImageView arrowView;
        private SimpleDraweeView iconView;

        public StudentNodeViewHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, TreeNodeItem value) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.teacher_publishlesson_stu_node,
                    null, false);

            selectAllCheckBox = (CheckBox) view
                    .findViewById(R.id.select_student_checkbox_all);
            selectOneCheckBox = (CheckBox) view
                    .findViewById(R.id.select_one_stu_checkbox);

            arrowView = (ImageView) view
                    .findViewById(R.id.imageview_tree_right_arrow);
            iconView = (SimpleDraweeView) view
                    .findViewById(R.id.icon);
            // 设置班级名称
            TextView textView = (TextView) view.findViewById(R.id.grade_class_name_tv);
            textView.setText(value.name);
            // Class and group nodes sit directly under the root; a level above 1 marks a student
            // node.
            if (node.getLevel() > 1) {

                view.setBackgroundColor(context.getResources()
                        .getColor(R.color.yjyx_content_gray));
                arrowView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(value.avatarUrl)) {
                    iconView.setImageURI(Uri.parse(value.avatarUrl));
                }
                selectAllCheckBox.setVisibility(View.GONE);
                selectOneCheckBox.setVisibility(View.VISIBLE);
                // Student rows report selection through WorkCheckedChangeListener. Class rows
                // instead use LessonWorkSelectAllClickListener on the select-all box.
                selectOneCheckBox
                        .setOnCheckedChangeListener(new WorkCheckedChangeListener(
                                this, node));
            } else {
                view.setBackgroundColor(Color.WHITE);
                iconView.setVisibility(View.GONE);
                selectAllCheckBox
                        .setOnClickListener(new LessonWorkSelectAllClickListener(
                                this, node));
            }
            return view;


        }

        @Override
        public void toggle(boolean selected) {
            // 展开的图片
            if (mNode.getParent().isRoot() && selected) {
                arrowView
                        .setBackgroundResource(R.drawable.select_textbook_edition_down);

            } else { // 关闭的图片
                arrowView
                        .setBackgroundResource(R.drawable.select_textbook_edition);

            }
        }

        @Override
        public void toggleSelectionMode(boolean checked) {
            // The checked argument is ignored, and each box mirrors its node's own selected flag.
            // Leaves are always students, because buildTree never adds a class or group without
            // students.
            if (mNode.isLeaf()) { // 单个checkbox
                selectOneCheckBox.setChecked(mNode.isSelected());
                return;
            }
            // 全选checkbox
            selectAllCheckBox.setChecked(mNode.isSelected());
        }
    }

    /**
     * 自定义树型Item
     */
    public class TreeNodeItem {
        public String avatarUrl;
        public String name;
        /**
         * The student's user id when type is 2; the class or group id when type is 1.
         */
        public long id;
        public int type;// 1=班级，2=学生
    }

    /**
     * 布置课后作业请求
     */
    private void publishLessonHomework(PublishLessonHomeWorkInput input) {
        showLoadingDialog(R.string.loading);
        // Both publish methods call the same publishHomework endpoint. They differ only in the
        // input map and in the subscriber that handles the result.
        ApiClient.getService().publishHomework(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PublishLessonResultSubscriber(this));
    }

    /**
     * 布置作业请求
     */
    private void publishSameHomework(PublishSameHomeWorkInput input) {
        showLoadingDialog(R.string.loading);
        ApiClient.getService().publishHomework(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimplePublishResultSubscriber(this));
    }
}
