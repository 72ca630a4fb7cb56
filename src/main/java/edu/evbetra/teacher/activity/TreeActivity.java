/*
 * Shows an expandable tree built with AndroidTreeView from fixed sample data: ten top-level nodes,
 * each with five children, all drawn by NodeViewBinder from a TreeNodeData record. onAfterCreate
 * builds the tree, adds its view to the container, and then restores the state that
 * onSaveInstanceState saved under statusKey. onAfterCreate relies on initViews having already set
 * container.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;

public class TreeActivity extends BaseActivity {
    /**
     * The view group that receives the tree's root view; it is looked up in initViews.
     */
    private ViewGroup container;
    private com.unnamed.b.atv.model.TreeNode rootNode;
    private com.unnamed.b.atv.view.AndroidTreeView treeView;
    /**
     * The Bundle key under which the tree view's state string is saved and read back.
     */
    private final String statusKey = "tree_status";

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_tree;
    }

    @Override
    protected void initViews() {
        container = (ViewGroup) findViewById(R.id.container);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {

        super.onAfterCreate(savedInstanceState);

        rootNode = com.unnamed.b.atv.model.TreeNode.root();
        com.unnamed.b.atv.model.TreeNode node;
        // Each pass builds one top-level node and its five children, so the finished tree has 10
        // parents and 50 leaves.
        for (int i = 0; i < 10; i++) {

            TreeNodeData treeNodeData = new TreeNodeData();
            treeNodeData.iconRes = R.drawable.icon_classes_teacher;
            treeNodeData.title = "aaaaaaaaaa";
            treeNodeData.questionNum = "341341";
            treeNodeData.level = 0;

            // Every node gets its own NodeViewBinder instance, and the same binder class draws
            // both parents and children.
            node = new com.unnamed.b.atv.model.TreeNode(treeNodeData).setViewHolder(new NodeViewBinder(this));

            for (int j = 0; j < 5; j++) {
                TreeNodeData childData = new TreeNodeData();
                childData.iconRes = R.drawable.icon_classes_teacher;
                childData.title = "aaaaaaaaaa";
                childData.questionNum = "341341";
                childData.level = 0;

                com.unnamed.b.atv.model.TreeNode newNode = new com.unnamed.b.atv.model.TreeNode(childData).setViewHolder(new NodeViewBinder(this));

                node.addChild(newNode);
            }

            // Each parent is attached to the root only after all five of its children have been
            // added to it.
            rootNode.addChildren(new com.unnamed.b.atv.model.TreeNode[]{node});
        }

        treeView = new com.unnamed.b.atv.view.AndroidTreeView(this, rootNode);
        treeView.setDefaultAnimation(true);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, false);


        container.addView(treeView.getView());

        // the saved tree state can only be restored once the tree view exists
        if (savedInstanceState != null) {
            String treeStatus = savedInstanceState.getString(statusKey);
            if (!TextUtils.isEmpty(treeStatus)) treeView.restoreState(treeStatus);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the tree view's state string under statusKey, where onAfterCreate looks for it on
        // the next creation.
        outState.putString(statusKey, treeView.getSaveState());
    }

    public class NodeViewBinder extends com.unnamed.b.atv.model.TreeNode.BaseNodeViewHolder<TreeNodeData> {

        public NodeViewBinder(Context context) {
            super(context);
        }

        /**
         * Inflates the row layout without a parent, then sets its icon background, title and
         * question count text from the node's TreeNodeData.
         */
        @Override
        public View createNodeView(com.unnamed.b.atv.model.TreeNode node, TreeNodeData treeNodeData) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.teacher_homwork_tree_node, null, false);
            ((ImageView) inflate.findViewById(R.id.chapter_icon)).setBackgroundResource(R.drawable.icon_tab_classes);
            ((TextView) inflate.findViewById(R.id.chapter_title)).setText(treeNodeData.title);
            ((TextView) inflate.findViewById(R.id.chapter_question_num)).setText(treeNodeData.questionNum);
            return inflate;
        }

        @Override
        public void toggle(boolean isSelected) {
            super.toggle(isSelected);
        }
    }

    /**
     * Plain data carried by each tree node; title and questionNum fill the row's two text views.
     */
    public static class TreeNodeData {
        public int iconRes;
        public String title;
        public String questionNum;
        public int level;
    }
}
