/*
 * Lets a teacher manage the members of one study group through a two-level tree of classes and
 * their students, in the mode given by the intent extra "style". In style 1 the tree lists, per
 * class, the students not yet in the group with checkboxes, and confirming posts the checked
 * student ids to updateStudyGroup. In style 2 it lists the group's current students per class with
 * delete icons, and the title confirm reopens this screen in style 1. initData fills style,
 * groupId and the empty collections, initListeners finds the title views, and initViews loads the
 * group's students and calls buildTree, which needs confirmText and backImage already found. The
 * activity, the TreeItemView rows and the popup handlers share classStudents, currentGroupStudents
 * and treeView.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ClassAddStudentGroupInput;
import edu.evbetra.teacher.model.ClassInfo;
import edu.evbetra.teacher.model.GroupInfo;
import edu.evbetra.teacher.model.StudentInfo;
import edu.evbetra.teacher.model.TeacherClassDeleteStudentInput;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassTeacherGroupTreeActivity extends BaseActivity implements View.OnClickListener,
        com.unnamed.b.atv.model.TreeNode.TreeNodeClickListener {

    /**
     * Bundle key under which the tree's string state from treeView.getSaveState() is saved and later
     * restored.
     */
    private static final String TREE_STATUS_KEY = "tree_status";
    /**
     * Mode from the intent: 1 shows students to add with checkboxes, 2 shows current members with
     * delete icons; any other value (default 0) leaves the tree with no nodes.
     */
    private int style;
    /**
     * Header count of selected students, rewritten by each class row built in style 1 through
     * countChecked.
     */
    TextView groupHeadText;
    /******************* 组树 ***********************/
    private ViewGroup treeContainer;

    private LinearLayout newGroupLayout;

    private TextView confirmText;
    private ImageView backImage;

    /**
     * Built at the end of buildTree; onSaveInstanceState, onAfterCreate and the back handlers all
     * read it, so they rely on buildTree having run.
     */
    com.unnamed.b.atv.view.AndroidTreeView treeView;
    private com.unnamed.b.atv.model.TreeNode rootNode;
    /**
     * Class node most recently added in style 1; buildTree hangs that class's student nodes on it
     * right after creating it.
     */
    private com.unnamed.b.atv.model.TreeNode groupNode;

    /**
     * Group whose members are shown or extended, from the "groupid" extra (0 if absent); sent as
     * the first argument of updateStudyGroup.
     */
    long groupId;
    int count;
    int pendingCount;
    // 组中已有的学生
    private List<StudentInfo> currentGroupStudents;
    /**
     * Title text, and passed on unchanged when style 2 reopens this screen in style 1.
     */
    String groupName;
    Set<Long> classIdSet;
    // 每个班级对应的学生列表
    private Map<Long, List<StudentInfo>> classStudents;
    // 年级班级信息
    private List<ClassInfo> classes;
    // 选中的组学生
    private List<StudentInfo> groupStudents;
    /**
     * Copy of classes used only by the style 2 branch of buildTree.
     */
    private List<ClassInfo> allClasses1;
    /**
     * Set in style 2 when any class has a student not equal to one in groupStudents; it gates the
     * title confirm that switches to style 1.
     */
    boolean hasStudentsToAdd = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_teacher_group_tree;
    }

    @Override
    protected void initListeners() {

        // groupName and style are read here, so initData must have run; the back and confirm views
        // found here get their click listeners later in buildTree.
        backImage = (ImageView) findViewById(R.id.teacher_title_back_img);
        TextView nameText = (TextView) findViewById(R.id.teacher_title_content);
        nameText.setText(groupName);
        confirmText = (TextView) findViewById(R.id.teacher_title_confirm);
        newGroupLayout = (LinearLayout) findViewById(R.id.head_class_new_group);

        if (1 == style) {
            confirmText.setText(R.string.teacher_class_new_over);
            newGroupLayout.setVisibility(View.VISIBLE);
        } else if (2 == style) {
            confirmText.setText(R.string.teacher_class_group_add_user);
            // Only the right padding is doubled, e.g. 16 becomes 32, leaving room for the longer
            // confirm label.
            int paddingRight = nameText.getPaddingRight() * 2;
            nameText.setPadding(nameText.getPaddingLeft(), nameText.getPaddingTop(), paddingRight, nameText.getPaddingBottom());
            newGroupLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {
        Intent i = getIntent();
        // Missing extras give style 0, groupId 0 and a null groupName.
        style = i.getIntExtra("style", 0);
        groupId = i.getLongExtra("groupid", 0);
        groupName = i.getStringExtra("groupname");
        // rootNode receives the class nodes in buildTree and then backs the AndroidTreeView.
        rootNode = com.unnamed.b.atv.model.TreeNode.root();
        classStudents = new HashMap<Long, List<StudentInfo>>();    // 每个班级对应的学生列表
        classes = new ArrayList<ClassInfo>();// 年级班级信息
        classIdSet = new TreeSet<Long>();
        groupStudents = new ArrayList<StudentInfo>();
        allClasses1 = new ArrayList<ClassInfo>();

    }

    /**
     * Reads the school's classes from the login response, fills rootNode for the current style,
     * then wraps it in an AndroidTreeView inside class_tree_container. It appends to classes,
     * allClasses1 and groupStudents without clearing them, so a second call would add duplicates.
     */
    private void buildTree() {
        // 初始化年级班级信息

        String classes_json = AppConfig.getLoginResponse().school.classes;
        // The classes JSON is an array of arrays, each read as [id, name, gradeid, gradename]; a
        // parse error ends the loop, keeping the classes parsed so far, and is otherwise ignored.
        try {
            JSONArray jsonArray = new JSONArray(classes_json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray ja = jsonArray.getJSONArray(i);

                ClassInfo ci = new ClassInfo();
                ci.setId(ja.getLong(0));
                ci.setName(ja.getString(1));
                ci.setGradeid(ja.getLong(2));
                ci.setGradename(ja.getString(3));

                classes.add(ci);
            }
        } catch (Exception e) {
        }
        // Style 1: one node per class that still has students outside the group, each with those
        // students as children. Example: a class of 30 with 5 already in the group gives a class
        // node with 25 children; if all 30 are in, the class gets no node.
        if (1 == style) {
            for (ClassInfo classInfo : classes) {
                TreeItem item = new TreeItem();
                item.id = classInfo.getId();
                item.name = classInfo.getGradename() + classInfo.getName(); // 三年级一班
                item.type = 1;                                                // type = 1 班级
                List<StudentInfo> studentArr;
                // The containsKey check skips a class id already handled, so a repeated id adds no
                // second node. Class id 0 gets no node and no map entry.
                if (!(classStudents.containsKey(classInfo.getId()))) {
                    studentArr = new ArrayList<StudentInfo>();
                    if (0 != classInfo.getId()) {
                        for (int i = 0; i < classes.size(); i++) {
                            long classId = classes.get(i).getId();
                            if (classId == classInfo.getId()) {           //当前班级的id等于classInfo的id
                                List<StudentInfo> groupAllStudents = TeacherDatabase.getInstance().getGroupStudents(groupId);//所有已经选择的组的学生集合
                                List<String> studentIdsStr = TeacherDatabase.getInstance().getClassStudentIds(classId);
                                List<StudentInfo> students = TeacherDatabase.getInstance().queryStudentsByIds(studentIdsStr);
                                List<StudentInfo> tempList = new ArrayList<StudentInfo>();
                                for (int j = 0; j < students.size(); j++) {
                                    for (int k = 0; k < groupAllStudents.size(); k++) {//所有已经选择的组的学生集合
                                        // Students are matched to group members by user_id;
                                        // tempList keeps the objects taken from students, so
                                        // removeAll below can drop them from studentArr.
                                        if (students.get(j).getUser_id() == groupAllStudents.get(k).getUser_id()) {
                                            tempList.add(students.get(j));
                                        }
                                    }
                                }
                                studentArr.addAll(students);
                                studentArr.removeAll(tempList);
                            }
                        }
                        // A node is added only when at least one student remains, while studentArr
                        // is stored even when empty so createNodeView can look it up by class id.
                        if (studentArr.size() != 0) {
                            groupNode = new com.unnamed.b.atv.model.TreeNode(item).setViewHolder(new TreeItemView(this));
                            rootNode.addChild(groupNode);
                        }
                        classStudents.put(classInfo.getId(), studentArr);
                    }
                    // Children go on groupNode, the node just created for this class, in
                    // studentArr order; createNodeView relies on that order matching
                    // classStudents.
                    for (StudentInfo studentInfo : studentArr) {
                        TreeItem gradeTree = new TreeItem();
                        gradeTree.id = studentInfo.getUser_id();
                        gradeTree.name = studentInfo.getRealname();
                        gradeTree.avatarUrl = studentInfo.getAvatar_url();
                        gradeTree.type = 2; //type = 2 学生
                        com.unnamed.b.atv.model.TreeNode treeNode1 = new com.unnamed.b.atv.model.TreeNode(gradeTree).setViewHolder(new TreeItemView(this));
                        groupNode.addChild(treeNode1);
                    }
                }
            }
        } else if (2 == style) {

            // Style 2: groupStudents holds the members of groupId, loaded only if getAllGroups
            // lists that group.
            List<GroupInfo> allGroupsInfo = TeacherDatabase.getInstance().getAllGroups();
            allClasses1.addAll(classes);

            for (int i = 0; i < allGroupsInfo.size(); i++) {
                if (allGroupsInfo.get(i).getId() == groupId) {
                    List<StudentInfo> groupAllStudents = TeacherDatabase.getInstance().getGroupStudents(groupId);
                    groupStudents.addAll(groupAllStudents);
                }
            }

            // For each class, studentArr collects the group members whose user_id appears among
            // the class's students, and isEqual records that at least one did; only then is a
            // class node added. Example: members 7 and 9, where class A has student 7, give class
            // A one child.
            for (int j = 0; j < allClasses1.size(); j++) {
                List<StudentInfo> studentArr = new ArrayList<StudentInfo>();
                List<String> studentIdsStr = TeacherDatabase.getInstance().getClassStudentIds(allClasses1.get(j).getId());
                List<StudentInfo> students = TeacherDatabase.getInstance().queryStudentsByIds(studentIdsStr);
                boolean isEqual = false;
                for (int h = 0; h < students.size(); h++) {
                    for (int k = 0; k < groupStudents.size(); k++) {
                        if (students.get(h).getUser_id() == groupStudents.get(k).getUser_id()) {//在组中添加过了
                            isEqual = true;
                            studentArr.add(groupStudents.get(k));
                        }
                    }
                }

                for (int l = 0; l < groupStudents.size(); l++) {
                    for (int m = 0; m < students.size(); m++) {
                        if (groupStudents.get(l).getUser_id() == students.get(m).getUser_id()) {//在组中添加过了

                        }
                    }

                }
                //判断是否有未选择的学生
                for (StudentInfo studentInfo : students) {
                    // contains compares with StudentInfo.equals, unlike the user_id checks above;
                    // any class student not found in groupStudents sets hasStudentsToAdd.
                    if (!(groupStudents.contains(studentInfo))) {
                        hasStudentsToAdd = true;
                    }
                }

                if (isEqual) {
                    TreeItem gradeTree = new TreeItem();
                    gradeTree.id = allClasses1.get(j).getId();
                    gradeTree.name = allClasses1.get(j).getGradename() + allClasses1.get(j).getName();
                    gradeTree.type = 1;
                    com.unnamed.b.atv.model.TreeNode treeNode = new com.unnamed.b.atv.model.TreeNode(gradeTree).setViewHolder(new TreeItemView(this));
                    rootNode.addChild(treeNode);

                    // Student children are added only the first time a class id is seen; class id
                    // 0 gets its children but no map entry.
                    if (!(classStudents.containsKey(allClasses1.get(j).getId()))) {
                        if (0 != allClasses1.get(j).getId()) {
                            classStudents.put(allClasses1.get(j).getId(), studentArr);
                        }
                        for (StudentInfo studentInfo : studentArr) {
                            TreeItem gradeTree2 = new TreeItem();
                            gradeTree2.id = studentInfo.getUser_id();
                            gradeTree2.name = studentInfo.getRealname();
                            gradeTree2.avatarUrl = studentInfo.getAvatar_url();
                            gradeTree2.type = 2;
                            com.unnamed.b.atv.model.TreeNode treeNode2 = new com.unnamed.b.atv.model.TreeNode(gradeTree2).setViewHolder(new TreeItemView(this));
                            treeNode.addChild(treeNode2);
                        }
                    }
                }

            }
        }
        // Selection mode shows the row checkboxes, animation is off, and this activity receives
        // node clicks.
        treeContainer = (ViewGroup) findViewById(R.id.class_tree_container);
        groupHeadText = (TextView) findViewById(R.id.tv_head_class_teacher_group);
        confirmText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        treeView = new com.unnamed.b.atv.view.AndroidTreeView(this, rootNode);
        treeView.setSelectionModeEnabled(true);
        treeView.setDefaultAnimation(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom, false);
        treeContainer.addView(treeView.getView());
        treeView.setDefaultNodeClickListener(this);
    }


    /**
     * currentGroupStudents is loaded before buildTree so the rows built from the tree can
     * pre-select existing members.
     */
    @Override
    protected void initViews() {
        // 获取已选中学生数据
        currentGroupStudents = TeacherDatabase.getInstance().getGroupStudents(groupId);
        buildTree();
    }

    /**
     * Value stored in each tree node: id is a class id when type is 1 and a student user id when
     * type is 2; avatarUrl is set only for students.
     */
    public class TreeItem {
        public long id;
        public String name;
        public String avatarUrl;
        public int type;
    }

    /**
     * Node clicks do nothing here; the row checkbox listeners handle selection.
     */
    @Override
    public void onClick(com.unnamed.b.atv.model.TreeNode node, Object value) {

    }

    @Override
    public void onClick(View v) {

        // Handles the title buttons and the two buttons of newOverPopup, which showNewOverPopup
        // wires to this activity.
        switch (v.getId()) {

            case R.id.teacher_title_back_img:
                // In style 1, leaving with any selected node asks through newOverPopup whether to
                // save; with none it just closes.
                if (1 == style) {
                    if (treeView.getSelectedValues(ClassTeacherGroupTreeActivity.TreeItem.class).size() == 0) {
                        finish();
                    } else {
                        showNewOverPopup();
                    }
                } else {
                    finish();
                }

                break;
            case R.id.tv_pop_class_teacher_new_dismiss1:    //点击取消按钮
                // Cancel in the popup discards the selection and closes the screen.
                newOverPopup.dismiss();
                finish();
                break;
            case R.id.tv_pop_class_teacher_new_confirm1:

                // Confirm shows a loading dialog, then either posts the selected students or hides
                // the dialog again with a toast when no student was picked.
                showLoadingDialog(R.string.add_students);
                List<TreeItem> selectedStudents = treeView.getSelectedValues(ClassTeacherGroupTreeActivity.TreeItem.class);

                if (null == selectedStudents || selectedStudents.size() == 0) {
                    Toast.makeText(getApplicationContext(), R.string.select_student, Toast.LENGTH_SHORT).show();
                    dismissLoadingDialog();
                } else {


                    // Drops later items with an id and type already seen, keeping the first. A
                    // class and a student with equal ids are kept apart by their type.
                    // Scanning j downward keeps indices valid after each removal.
                    for (int i = 0; i < selectedStudents.size(); i++) {
                        for (int j = selectedStudents.size() - 1; j > i; j--) {
                            if (selectedStudents.get(i).id == selectedStudents.get(j).id
                                    && selectedStudents.get(i).type == selectedStudents.get(j).type) {
                                selectedStudents.remove(j);
                            }
                        }
                    }

                    // Builds a bracketed id list from student items only; e.g. selected class 3
                    // with students 12 and 15 gives "[12,15]". A length above 1 means at least one
                    // id followed the opening bracket, and the last comma is removed before
                    // closing.
                    StringBuilder studentId = new StringBuilder();
                    studentId.append("[");
                    for (TreeItem item : selectedStudents) {
                        if (item.type == 2) {
                            studentId.append(item.id).append(",");
                        }
                    }
                    if (studentId.toString().length() > 1) {
                        studentId.deleteCharAt(studentId.lastIndexOf(",")).append("]");

                        addStudentsToGroup(studentId);
                        // The popup is dismissed as soon as the request is started; its result
                        // goes to GroupTreeCreateSubscriber.
                        newOverPopup.dismiss();
                    } else {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), R.string.select_student, Toast.LENGTH_SHORT).show();
                    }
                }


                break;

            case R.id.teacher_title_confirm:

                // In style 1 the title confirm acts like back; in style 2 it reopens this screen
                // in style 1 for the same group and closes this one, unless no class has students
                // left to add.
                if (1 == style) {
                    if (treeView.getSelectedValues(ClassTeacherGroupTreeActivity.TreeItem.class).size() == 0) {
                        finish();
                    } else {
                        showNewOverPopup();
                    }
                } else if (2 == style) {
                    if (hasStudentsToAdd) {
                        Intent intent = new Intent(ClassTeacherGroupTreeActivity.this, ClassTeacherGroupTreeActivity.class);
                        intent.putExtra("style", 1);
                        intent.putExtra("groupid", groupId);
                        intent.putExtra("groupname", groupName);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast(R.string.no_student_to_add);
                    }
                }

                break;
        }

    }

    /*
    *   删除组的学生的popuWindow
    * */
    PopupWindow deletePopup;

    /**
     * 删除的学生时弹出框的监听器
     */
    class StudentDeleteListener implements View.OnClickListener {
        final ClassTeacherGroupTreeActivity activity = ClassTeacherGroupTreeActivity.this;
        long studentId = 0;
        com.unnamed.b.atv.model.TreeNode node;

        public StudentDeleteListener(long studentId, com.unnamed.b.atv.model.TreeNode node) {
            this.studentId = studentId;
            this.node = node;
        }


        @Override
        public void onClick(View v) {
            // Cancel only closes deletePopup; confirm sends a one-id list, e.g. "[42]", to
            // updateStudyGroup for groupId using the delete input, and GroupTreeDeleteSubscriber
            // handles the result.
            switch (v.getId()) {
                case R.id.tv_pop_class_teacher_new_dismiss:    //点击取消按钮
                    deletePopup.dismiss();
                    break;
                case R.id.tv_pop_class_teacher_new_confirm:
                    StringBuilder sBuilder = new StringBuilder();
                    sBuilder.append("[").append(studentId).append("]");
                    long groupId1 = groupId;
                    TeacherClassDeleteStudentInput input1 = new TeacherClassDeleteStudentInput();
                    input1.student_id_list = sBuilder;
                    ApiClient.TeacherApi service = ApiClient.getService();
                    // The network call runs on the io scheduler and the subscriber is called on
                    // the Android main thread.
                    service.updateStudyGroup(String.valueOf(groupId1), input1.toMap())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new GroupTreeDeleteSubscriber(this));
                    break;
            }
        }
    }

    /**
     * 元素节点类
     */
    @SuppressWarnings("ConstantConditions")
    public class TreeItemView extends com.unnamed.b.atv.model.TreeNode.BaseNodeViewHolder<TreeItem> {
        final ClassTeacherGroupTreeActivity activity = ClassTeacherGroupTreeActivity.this;

        private View classLayout;
        private View studentLayout;
        private ImageView deleteImage;
        private ImageView arrowImage;
        private SimpleDraweeView avatarView;
        /************* 组树元素 *****************/
        public CheckBox allCheckBox;
        private CheckBox studentCheckBox;

        public TreeItemView(Context context) {
            super(context);
        }

        /**
         * Inflates one row and sets it up for a class or student node and for the current style;
         * the checkbox and delete listeners receive this holder, the node and its item.
         */
        @Override
        public View createNodeView(final com.unnamed.b.atv.model.TreeNode node, final TreeItem item) {

            View view = LayoutInflater.from(context).inflate(R.layout.item_class_new_group_tree, null, false);

            allCheckBox = (CheckBox) view.findViewById(R.id.select_student_checkbox_all);
            studentCheckBox = (CheckBox) view.findViewById(R.id.select_one_stu_checkbox);
            arrowImage = (ImageView) view.findViewById(R.id.imageview_tree_right_arrow);
            classLayout = view.findViewById(R.id.ll_group_class);
            studentLayout = view.findViewById(R.id.ll_group_student);
            avatarView = (SimpleDraweeView) view.findViewById(R.id.sv_item_class_teacher_notice);
            deleteImage = (ImageView) view.findViewById(R.id.iv_item_class_notice_group_del);

            TextView nameText = ((TextView) view.findViewById(R.id.grade_class_name_tv));

            nameText.setText(item.name);

            //如果是学生节点,选择框就只是单选框,如果是班级节点,选择框就是全选框(combox)
            if (node.getLevel() > 1) {
                // Class rows sit directly under the root, so any deeper node is a student row: no
                // arrow, no select-all box, avatar shown.
                arrowImage.setVisibility(View.GONE);
                allCheckBox.setVisibility(View.INVISIBLE);

                classLayout.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);

                // An empty or null URL leaves the avatar view's default image.
                if (!TextUtils.isEmpty(item.avatarUrl)) {
                    avatarView.setImageURI(Uri.parse(item.avatarUrl));
                }
                if (style == 1) {
                    studentCheckBox.setVisibility(View.VISIBLE);
                    deleteImage.setVisibility(View.GONE);
                    // Style 1 pre-selects the node when its id equals the user_id of a student
                    // already in the group.
                    if (currentGroupStudents != null && currentGroupStudents.size() != 0) {
                        for (int i = 0; i < currentGroupStudents.size(); i++) {
                            if (item.id == currentGroupStudents.get(i).getUser_id()) {
                                node.setSelected(true);
                            }
                        }
                    }
                    studentCheckBox.setOnCheckedChangeListener(new GroupTreeCheckedChangeListener(this,node,item));
                }else if (2 == style) {
                    // Style 2 student rows get a delete icon instead of a checkbox.
                    deleteImage.setVisibility(View.VISIBLE);
                    studentCheckBox.setVisibility(View.GONE);
                    deleteImage.setOnClickListener(new GroupTreeDeletePopupListener(this, node, item));
                }


            } else {
                //如果是班级节点,遍历子节点:
                // 如果子节点全部为选中状态,那么班级节点则置选中状态
                if (style == 1) {

                    allCheckBox.setVisibility(View.VISIBLE);

                    // Marks children already in the group; index i of arr is paired with child i,
                    // which holds because buildTree added the children in classStudents order.
                    List<com.unnamed.b.atv.model.TreeNode> childrenNodes = node.getChildren();
                    List<StudentInfo> arr = classStudents.get(item.id);
                    for (int i = 0; i < arr.size(); i++) {
                        for (int j = 0; j < currentGroupStudents.size(); j++) {
                            if (arr.get(i).getUser_id() == currentGroupStudents.get(j).getUser_id()) {
                                childrenNodes.get(i).setSelected(true);
                            }
                        }
                    }
                    // The class node is selected only when every child is selected; a class with
                    // no children counts as all selected.
                    boolean checked = true;
                    for (int i = 0; i < childrenNodes.size(); i++) {
                        if (!childrenNodes.get(i).isSelected()) {
                            checked = false;
                        }
                    }

                    if (checked) {
                        node.setSelected(true);
                    }

                    // The header count is recomputed from treeView.getSelected() each time a class row is
                    // built.
                    groupHeadText.setText(String.valueOf(countChecked(treeView.getSelected())));

                    allCheckBox.setOnClickListener(new GroupTreeSelectAllListener(this, node));
                }else if (2 == style){
                    // Style 2 class rows have no select-all box.
                    allCheckBox.setVisibility(View.GONE);
                }

            }

            return view;
        }

        /**
         * Points the arrow down while a class row (parent is root) is expanded, and right
         * otherwise.
         */
        @Override
        public void toggle(boolean arg0) {
            if (mNode.getParent().isRoot() && arg0) {
                arrowImage.setBackgroundResource(R.drawable.select_textbook_edition_down);
            } else {
                arrowImage.setBackgroundResource(R.drawable.select_textbook_edition);
            }
        }

        /**
         * Syncs the visible checkbox with the node's selected state: the student box for leaves,
         * the select-all box for class nodes.
         */
        @Override
        public void toggleSelectionMode(boolean checked) {
            if (mNode.isLeaf()) {        //如果是最后一个节点
                studentCheckBox.setChecked(mNode.isSelected());
            } else {        //分界节点：即班级节点
                allCheckBox.setChecked(mNode.isSelected());
            }
        }
    }

    /**
     * Created anew on each showNewOverPopup call; the popup handlers in onClick dismiss the latest
     * one.
     */
    PopupWindow newOverPopup;

    /**
     * 添加组的完成之后弹出提示框
     */
    private void showNewOverPopup() {
        // Full-screen, focusable popup anchored at the bottom of ll_group_tree; its two buttons
        // route to this activity's onClick, and touches on its content go to
        // ClassTeacherGroupTreeTouchListener.
        View contView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_class_teacher_new_over, null);
        newOverPopup = new PopupWindow(contView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        newOverPopup.setFocusable(true);
        View dismissView = contView.findViewById(R.id.tv_pop_class_teacher_new_dismiss1);
        View overView = contView.findViewById(R.id.tv_pop_class_teacher_new_confirm1);
        dismissView.setOnClickListener(this);
        overView.setOnClickListener(this);
        contView.setOnTouchListener(new ClassTeacherGroupTreeTouchListener(this));
        newOverPopup.setAnimationStyle(R.style.teacher_popwindow_animation);
        newOverPopup.showAtLocation((View) findViewById(R.id.ll_group_tree), Gravity.BOTTOM, 0, 0);
    }

    //把选中的学生提交到服务器,添加到组中
    private void addStudentsToGroup(final StringBuilder studentIdList) {
        // Posts the bracketed id list for groupId; GroupTreeCreateSubscriber receives the result
        // along with the same list.
        ClassAddStudentGroupInput input = new ClassAddStudentGroupInput();

        input.student_id_list = studentIdList;

        ApiClient.getService().updateStudyGroup(String.valueOf(groupId), input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GroupTreeCreateSubscriber(this,studentIdList));
    }

    /**
     * Restores the tree state string saved by onSaveInstanceState; treeView must already be built
     * here, and a null or empty saved string is skipped.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String treeState = savedInstanceState.getString(TREE_STATUS_KEY);
            if (!TextUtils.isEmpty(treeState))
                treeView.restoreState(treeState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TREE_STATUS_KEY, treeView.getSaveState());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in style 1 behaves like the title back button and is consumed here. Back in other
        // styles finishes the screen. super.onKeyDown runs afterwards for every other case.
        if (keyCode == KeyEvent.KEYCODE_BACK && 1 == style) {
            if (treeView.getSelectedValues(ClassTeacherGroupTreeActivity.TreeItem.class).size() == 0) {
                finish();
            } else {
                showNewOverPopup();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 计算已经选中节点总数
     */
    int countChecked(List<com.unnamed.b.atv.model.TreeNode> nodes) {
        // Counts only leaves, so class nodes with children are left out. Example: a fully selected
        // class with 3 students gives 4 selected nodes and a count of 3.
        int count = 0;

        for (com.unnamed.b.atv.model.TreeNode node : nodes) {
            if (node.isLeaf()) count++;
        }
        return count;
    }

}
