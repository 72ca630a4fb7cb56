/*
 * Shows a chapter tree and opens a detail screen for a chosen leaf. On start, an empty chapter
 * request runs in the background, and KnowledgePointSubscriber handles the reply on the main
 * thread. Tree nodes carry Content values and draw themselves through TreeNodeHolder. The isLesson
 * flag decides which stored preview questions the preview button counts. The flag and topicId come
 * from the launch intent and are passed on to every detail screen.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.treeview.widget.tree.model.TreeNode;
import com.treeview.widget.tree.view.TreeView;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.Content;
import edu.evbetra.teacher.model.FetchKnowledgeChapterInput;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherPointPublishActivity extends BaseActivity implements
		TreeNode.OnTreeNodeClickListener {

	private Button preHomeworkButton;

	ViewGroup knowledgeContainer;

	TreeView tree;
	TreeNode rootNode;
	/**
	 * Bundle key under which the tree's saved expand state is stored and read back.
	 */
	private final String treeStatusKey = "keep_tree_status";
	int rootId;

	boolean isLesson;
	private long topicId;

	private List<QuestionDetailInfo> selectedQuestions = new ArrayList<QuestionDetailInfo>();

    @Override
    protected void initData() {
        // Missing extras fall back to false and -1, so a bare launch acts as a non-lesson screen
        // with no topic.
        isLesson = getIntent().getBooleanExtra("isLesson", false);
        topicId = getIntent().getLongExtra("topicid", -1L);
    }

    @Override
	protected int getLayoutId() {
		return R.layout.activity_point_publish_homework;
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.teacher_title_back_img).setOnClickListener(
				new PointPublishCloseListener(this));
		TextView textView = (TextView) findViewById(R.id.teacher_title_content);
		textView.setText(R.string.point_publish_homework);
	}

	@Override
	protected void initViews() {
		knowledgeContainer = (ViewGroup) findViewById(R.id.knowledge_point_content);
		preHomeworkButton = (Button) findViewById(R.id.pre_homework_btn);
		preHomeworkButton
				.setOnClickListener(new PointPublishPreviewListener(this));
		FetchKnowledgeChapterInput input = new FetchKnowledgeChapterInput();
		// The input is sent as built, with no fields set here, so the request uses whatever
		// defaults toMap produces.
		loadChapters(input);
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		if (savedInstanceState != null) {
			String state = savedInstanceState.getString(treeStatusKey);
			// Restore is skipped while tree is still null or the saved string is empty, and then
			// the tree shows its default expand state.
			if (tree != null && state != null && !TextUtils.isEmpty(state)) {
				tree.restoreState(state);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (tree != null) {
			outState.putString(treeStatusKey, tree.saveState());
		}
	}

	private void loadChapters(FetchKnowledgeChapterInput input) {
		showLoadingDialog(R.string.loading);
		// The request runs on the IO scheduler and its result comes back on the main thread. It is
		// dropped once the activity reaches DESTROY, so the subscriber never touches a destroyed
		// screen.
		ApiClient.getService().getVersionTextBookDetail(input.toMap())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new KnowledgePointSubscriber(this));
	}

	@Override
	public void onClick(TreeNode treeNode, Object value) {
		// Clicks on inner nodes do nothing here.
		if (treeNode.isLeaf()) {// if leaf
			Content leafContent = (Content) treeNode.getValue();
			Intent intent = new Intent(
					TeacherPointPublishActivity.this,
					TeacherTreeItemDetailActivity.class);
			intent.putExtra("treeidvalue", leafContent.id);
			intent.putExtra("parent", leafContent.parent);
			intent.putExtra("title", leafContent.text);
			// Along with the node's own id, parent and text, the detail screen gets the tree's
			// root id and this screen's mode and topic.
			intent.putExtra("rootid", rootId);
            intent.putExtra("isLesson", isLesson);
            intent.putExtra("topicid", topicId);
			startActivity(intent);
		}
	}

	/**
	 * 附件子节点
	 */
	void attachChildren(TreeNode node, Map<String, List<TreeNode>> map) {
		Content treeItem = (Content) node.getValue();
		if (map.containsKey(treeItem.id)) {
			node.setChildren(map.get(treeItem.id));
			for (TreeNode n : node.getChildren()) {
				attachChildren(n, map);
			}
		}
	}

	public static class TreeNodeHolder extends
			TreeNode.BaseNodeViewHolder<Content> {

		private ImageView chapterIcon;// 章节图标

		public TreeNodeHolder(Context context) {
			super(context);
		}

		@Override
		public void updateIcon(boolean expand) {
			// Top-level nodes use the version icons and inner nodes use the fold flags. Leaves are
			// not touched, since their icon never changes.
			if (getNode().getParent().isRoot()) {
				chapterIcon
						.setBackgroundResource(expand ? R.drawable.version_icon_pressed
								: R.drawable.version_icon_unpressed);
			} else {
				if (!getNode().isLeaf()) {
					chapterIcon
							.setBackgroundResource(expand ? R.drawable.tree_middle_node_flag_collect
									: R.drawable.tree_middle_node_flag_expland);
				}
			}
		}

		@Override
		public View createNodeView(TreeNode node, Content value) {
			final LayoutInflater inflater = LayoutInflater.from(context);
			final View view = inflater.inflate(
					R.layout.teacher_homwork_tree_node, null, false);
			chapterIcon = (ImageView) view.findViewById(R.id.chapter_icon);
			if (node.getParent().isRoot()) {
				chapterIcon.setBackgroundResource(R.drawable.version_icon_unpressed);
			} else {
				if (!node.isLeaf()) {
					chapterIcon.setBackgroundResource(R.drawable.tree_middle_node_flag_expland);
				} else {
					// Leaf icons are shrunk to a square whose side is dimen_dp_12.
					ViewGroup.LayoutParams params = chapterIcon.getLayoutParams();
					params.height = context.getResources()
							.getDimensionPixelSize(R.dimen.dimen_dp_12);
					params.width = params.height;
					chapterIcon.setLayoutParams(params);
					chapterIcon
							.setBackgroundResource(R.drawable.tree_leaf_node_flag);
				}
			}
			TextView chapterTitle = (TextView) view
					.findViewById(R.id.chapter_title);
			chapterTitle.setText(value.text);
			return view;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is read again on every resume, so counts reflect changes made on the detail
		// screens.
		selectedQuestions = TeacherDatabase.getInstance().getPreviewQuestions();
		if (selectedQuestions.size() > 0) {
			if (isLesson) {

                List<QuestionDetailInfo> selectedList = new ArrayList<QuestionDetailInfo>();
                for (QuestionDetailInfo info:selectedQuestions) {
                    if (1 == info.taskTypeLesson) {
                        selectedList.add(info);
                    }
                }
                // If no question has type 1, the button's visibility is left as it was.
                if (selectedList.size() >= 1) {
                    preHomeworkButton.setVisibility(View.VISIBLE);
                    preHomeworkButton.setText(getString(
                            R.string.choosed_subject_count, selectedList.size()));
                }
			} else {

				//去掉 taskTypeLesson 为 3 的题
				List<QuestionDetailInfo> selectedList = new ArrayList<QuestionDetailInfo>();
                for (QuestionDetailInfo info:selectedQuestions) {
                    if (3 == info.taskTypeLesson) {
                        selectedList.add(info);
                    }
                }

                // For example, five stored questions with two of type 3 leave three, and the
                // button shows 3. It stays visible even when the count drops to zero.
                selectedQuestions.removeAll(selectedList);

                preHomeworkButton.setVisibility(View.VISIBLE);
                preHomeworkButton.setText(getString(
                        R.string.choosed_subject_count, selectedQuestions.size()));
			}

		} else {
			preHomeworkButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 7:
			// Only request 7 with result 1 is handled: this screen passes result 2 to its own
			// caller and closes. super still runs for every request code.
			if (1 == resultCode) {
				this.setResult(2);
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
