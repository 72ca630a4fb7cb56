/*
 * Shows the teacher's classes as an expandable tree with each class's students beneath it, and
 * opens the student info screen when a student is tapped. initData parses the class list from the
 * login response, loads each class's students from TeacherDatabase and builds the class and
 * student nodes under a root. initViews then wraps that root in an AndroidTreeView. The tree's
 * expansion state is saved to the instance state bundle under one key and restored from it.
 * StudentNodeBinder renders each node, choosing icons by the node's depth.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import edu.evbetra.library.log.Logger;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.StudentInfo;
import edu.evbetra.teacher.model.TeacherClassListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TeacherCollectionStudentActivity extends BaseActivity implements com.unnamed.b.atv.model.TreeNode.TreeNodeClickListener {

	private List<TeacherClassListInfo> classInfos;
	/**
	 * Students are keyed by class id. If a class id is already present, it is not queried again
	 * and gets no student nodes a second time.
	 */
	private Map<Long, List<StudentInfo>> classStudents;

	private ViewGroup treeContainer;
	private com.unnamed.b.atv.model.TreeNode treeManager;
	private com.unnamed.b.atv.view.AndroidTreeView treeView;

	private final String stateKey = "tree_states";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_collection_students;
	}

	@Override
	protected void initData() {
		treeManager = com.unnamed.b.atv.model.TreeNode.root();

		classInfos = new ArrayList<TeacherClassListInfo>();
		classStudents = new HashMap<Long, List<StudentInfo>>();

		// 获取用户班级信息列表
		String classes = AppConfig.getLoginResponse().school.classes;
		try {
			// Each element is itself an array read by position: class id, class name, grade id,
			// grade name. Any parsing error ends the loop silently, keeping the classes parsed
			// before it.
			JSONArray arr = new JSONArray(classes);
			for (int i = 0; i < arr.length(); i++) {
				JSONArray item = arr.getJSONArray(i);
				TeacherClassListInfo classInfo = new TeacherClassListInfo();
				classInfo.setClassId(item.getLong(0));
				classInfo.setClassName(item.getString(1));
				classInfo.setGradeId(item.getLong(2));
				classInfo.setGradeName(item.getString(3));
				classInfos.add(classInfo);
			}
		} catch (Exception e) {
		}

		for (TeacherClassListInfo classInfo : classInfos) {
			StudentNode classNode = new StudentNode();
			classNode.userId = classInfo.getClassId();
			// The label is the grade name followed directly by the class name, with no separator.
			classNode.name = classInfo.getGradeName() + classInfo.getClassName();
			// nodeType 1 marks a class node and 2 a student node; onClick relies on this value.
			classNode.nodeType = 1;

			com.unnamed.b.atv.model.TreeNode node = new com.unnamed.b.atv.model.TreeNode(classNode).setViewHolder(new StudentNodeBinder(this));

			treeManager.addChild(node);
			if (!classStudents.containsKey(classInfo.getClassId())) {
				List<StudentInfo> students = TeacherDatabase.getInstance().getClassStudents(classInfo.getClassId());
				classStudents.put(classInfo.getClassId(), students);

				// Student nodes are added as children of their class node, which puts them one
				// level deeper in the tree.
				for (StudentInfo student : students) {
					StudentNode studentNode = new StudentNode();
					studentNode.userId = student.getUser_id();
					studentNode.name = student.getRealname();
					studentNode.isVip = student.isyjmember();
					studentNode.nodeType = 2;

					node.addChild(new com.unnamed.b.atv.model.TreeNode(studentNode)
							.setViewHolder(new StudentNodeBinder(this)));

				}

			}

		}

	}

	@Override
	protected void initListeners() {
		findViewById(R.id.teacher_title_back_img).setOnClickListener(
				new CollectionStudentFinishListener(this));
		((TextView) findViewById(R.id.teacher_title_content))
				.setText(R.string.collection_students);
	}

	@Override
	protected void initViews() {

		treeContainer = (ViewGroup) findViewById(R.id.collection_student_content);
		treeView = new com.unnamed.b.atv.view.AndroidTreeView(this, treeManager);
		// Selection mode and the default animation are enabled, and clicks on any node are routed
		// to onClick below.
		treeView.setSelectionModeEnabled(true);
		treeView.setDefaultAnimation(true);
		treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom, false);
		treeContainer.addView(treeView.getView());
		treeView.setDefaultNodeClickListener(this);
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		// Restoring uses the treeView built in initViews; an empty saved string is ignored.
		if (savedInstanceState != null) {
			String state = savedInstanceState.getString(stateKey);
			if (!TextUtils.isEmpty(state)) {
				treeView.restoreState(state);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(stateKey, treeView.getSaveState());
	}

	@Override
	public void onClick(com.unnamed.b.atv.model.TreeNode node, Object value) {
		// Only leaves with nodeType 2 open the info screen, so a class with no students, which is
		// also a leaf, does nothing. The "suid" and "sname" extras are the ones
		// TeacherCollectionOneStuInfoActivity reads.
		if (node.isLeaf() && ((StudentNode) node.getValue()).nodeType == 2) {
			StudentNode studentNode = (StudentNode) node.getValue();
			Logger.info("CONTENT", studentNode.toString());
			Intent intent = new Intent(this, TeacherCollectionOneStuInfoActivity.class);
			intent.putExtra("suid", studentNode.userId);
			intent.putExtra("sname", studentNode.name);
			startActivity(intent);
		}
	}

	/**
	 * Value carried by each tree node. userId holds the class id for class nodes and the student
	 * id for student nodes, and isVip is set only for students.
	 */
	public class StudentNode {

		public String name;

		public long userId;

		public boolean isVip;

		public int nodeType;
	}

	public class StudentNodeBinder extends com.unnamed.b.atv.model.TreeNode.BaseNodeViewHolder<StudentNode> {
		/**
		 * Every node gets its own binder, so this field refers to that node's arrow, which
		 * toggle(boolean) updates.
		 */
		private ImageView arrowIcon;

		public StudentNodeBinder(Context context) {
			super(context);
		}

		@Override
		public View createNodeView(com.unnamed.b.atv.model.TreeNode node,
				StudentNode value) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.teacher_collection_student_node, null, false);

			ImageView imageView = (ImageView) view
					.findViewById(R.id.child_icon_imageview);

			ImageView vipIcon = (ImageView) view
					.findViewById(R.id.student_vip_icon);

			// 右侧展开箭头
			arrowIcon = (ImageView) view
					.findViewById(R.id.imageview_tree_right_arrow);

			// Class nodes sit directly under the root, so a level above 1 means a student node.
			// Students show the user icon, a VIP badge when flagged and no arrow; class nodes hide
			// both icons and keep the arrow.
			if (mNode.getLevel() > 1) {
				// 是学生节点
				imageView.setBackgroundResource(R.drawable.icon_tab_user);
				if (value.isVip) {
					vipIcon.setVisibility(View.VISIBLE);
				} else {
					vipIcon.setVisibility(View.INVISIBLE);
				}
				arrowIcon.setVisibility(View.GONE);
			} else {
				// 班级节点
				imageView.setVisibility(View.INVISIBLE);
				vipIcon.setVisibility(View.INVISIBLE);
			}

			TextView textView = (TextView) view
					.findViewById(R.id.grade_class_name_tv);
			textView.setText(value.name);
			return view;
		}

		@Override
		public void toggle(boolean expand) {
			// Only a class node that is expanding switches to the down arrow drawable. Every other
			// case, collapsing included, sets the select_textbook_edition drawable.
			if (mNode.getParent().isRoot() && expand) {
				arrowIcon
						.setBackgroundResource(R.drawable.select_textbook_edition_down);
			} else {
				arrowIcon
						.setBackgroundResource(R.drawable.select_textbook_edition);
			}
		}

	}

}
