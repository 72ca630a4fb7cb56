/*
 * Loads the special-topic navigation tree from the server with the "get_topic_structs" action, the
 * reply going to SpecialHomeTreeSubscriber. attachChildren builds the hierarchy from a map of
 * parent id to child nodes, and TreeNodeViewFactory draws each node with an icon chosen by depth
 * and by whether it is a leaf. Clicking a leaf opens SpecialDetailActivity with the node's text
 * and id. The tree's expansion state is saved under "tree_status" and restored on re-creation when
 * a tree view exists; back clears the default preview questions.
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

import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ArticleClassifyInput;
import edu.evbetra.teacher.model.Content;
import edu.evbetra.teacher.network.ApiClient;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 专题学习导航首页
 */
public class SpecialHomeActivity extends BaseActivity implements com.unnamed.b.atv.model.TreeNode.TreeNodeClickListener {


    /**
     * treeView and rootNode are never assigned here, so they stay null until set from outside this
     * class.
     */
    ViewGroup contentContainer;
    com.unnamed.b.atv.view.AndroidTreeView treeView;
    com.unnamed.b.atv.model.TreeNode rootNode;

    /**
     * Bundle key for the tree's saved expansion state.
     */
    private final String treeStatusKey = "tree_status";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_specail_home;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new SpecialHomeCloseClickListener(this));
    }

    @Override
    protected void initViews() {
        // Container that holds the tree once it is built.
        contentContainer = (ViewGroup) findViewById(R.id.version_textbook_content);
        loadTree();
    }

    /**
     * 获取树状数据
     */
    private void loadTree() {
        ArticleClassifyInput input = new ArticleClassifyInput();
        input.action = "get_topic_structs";
        ApiClient.getService().getSpecialTopicVersionDetail(input.toMap()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SpecialHomeTreeSubscriber(this));
    }

    /**
     * Depth-first: for a map {"a": [b, c], "b": [d]} on node a, b and c are added, then b gains d,
     * and c, missing from the map, stays a leaf. The map must hold no cycle, or the recursion
     * never ends.
     */
    void attachChildren(com.unnamed.b.atv.model.TreeNode node, Map<String, List<com.unnamed.b.atv.model.TreeNode>> childrenMap) {
        Content content = (Content) node.getValue();
        if (childrenMap.containsKey(content.id)) {
            node.addChildren(childrenMap.get(content.id));
            for (com.unnamed.b.atv.model.TreeNode childNode : node.getChildren()) {
                attachChildren(childNode, childrenMap);
            }
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String treePath = savedInstanceState.getString(treeStatusKey);
            // Restores only when a tree view already exists at this point and the saved string is
            // non-empty.
            if (treeView != null && treePath != null && !TextUtils.isEmpty(treePath)) treeView.restoreState(treePath);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (treeView != null) {
            // Nothing is saved while the tree has not been built.
            outState.putString(treeStatusKey, treeView.getSaveState());
        }
    }

    @Override
    public void onClick(com.unnamed.b.atv.model.TreeNode node, Object o) {
        // Only leaf nodes open the detail screen, passing the node's text as
        // the title and its id.
        if (node.isLeaf()) {
            // Each node's value is a Content, as attachChildren also assumes.
            Content content = (Content) node.getValue();
            Intent intent = new Intent(SpecialHomeActivity.this, SpecialDetailActivity.class);
            intent.putExtra("title", content.text);
            intent.putExtra("id", content.id);
            startActivity(intent);

        }
    }


    /**
     * 树结点展示样式
     */
    public static class TreeNodeViewFactory extends com.unnamed.b.atv.model.TreeNode.BaseNodeViewHolder<Content> {

        /**
         * The icon of the node this holder drew, set in createNodeView and updated in toggle.
         */
        private ImageView iconView;

        public TreeNodeViewFactory(Context context) {
            super(context);
        }

        @Override
        public void toggle(boolean isExpanded) {
            // Top-level nodes (children of the root) switch between pressed and unpressed version
            // icons, middle nodes between collapse and expand flags; leaves keep their icon.
            if (mNode.getParent().isRoot()) {
                iconView.setBackgroundResource(isExpanded ? R.drawable.version_icon_pressed : R.drawable.version_icon_unpressed);
            } else if (!mNode.isLeaf()) {
                iconView.setBackgroundResource(isExpanded ? R.drawable.tree_middle_node_flag_collect
                        : R.drawable.tree_middle_node_flag_expland);
            }
        }

        @Override
        public View createNodeView(com.unnamed.b.atv.model.TreeNode node, Content content) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View nodeView = inflater.inflate(R.layout.teacher_homwork_tree_node, null, false);
            iconView = (ImageView) nodeView.findViewById(R.id.chapter_icon);
            // The same three cases as toggle; leaves also have their icon shrunk to a 12dp square
            // before the leaf flag is set.
            if (node.getParent().isRoot()) {
                iconView.setBackgroundResource(R.drawable.version_icon_unpressed);
            } else if (!node.isLeaf()) {
                iconView.setBackgroundResource(R.drawable.tree_middle_node_flag_expland);
            } else {
                ViewGroup.LayoutParams lps = iconView.getLayoutParams();
                int height = context.getResources().getDimensionPixelSize(R.dimen.dimen_dp_12);
                lps.height = height;
                lps.width = height;
                iconView.setLayoutParams(lps);
                iconView.setBackgroundResource(R.drawable.tree_leaf_node_flag);
            }
            TextView textbook = (TextView) nodeView.findViewById(R.id.chapter_title);
            textbook.setText(content.text);
            return nodeView;
        }
    }

    @Override
    public void onBackPressed() {
        // Base handling runs first, then the default preview questions are deleted from the
        // database.
        super.onBackPressed();
        TeacherDatabase.getInstance().deleteDefaultPreviewQuestions();
    }
}
