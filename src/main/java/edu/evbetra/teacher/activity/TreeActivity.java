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

/**
 * Builds a fixed sample tree in onAfterCreate: ten outer entries, each given five inner entries,
 * all bound with NodeViewBinder.
 */
public class TreeActivity extends BaseActivity {
    private ViewGroup container;
    private com.b.a.a.b.a_2 rootNode;
    private com.b.a.a.c.a_2 treeView;
    /**
     * Same key for saving and restoring the tree state; both sides must use it unchanged.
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

        rootNode = com.b.a.a.b.a_2.a();
        com.b.a.a.b.a_2 node;
        for (int i = 0; i < 10; i++) {

            TreeNodeData treeNodeData = new TreeNodeData();
            treeNodeData.iconRes = R.drawable.icon_classes_teacher;
            treeNodeData.title = "aaaaaaaaaa";
            treeNodeData.questionNum = "341341";
            treeNodeData.level = 0;

            node = new com.b.a.a.b.a_2(treeNodeData).a(new NodeViewBinder(this));

            for (int j = 0; j < 5; j++) {
                new TreeNodeData();
                treeNodeData.iconRes = R.drawable.icon_classes_teacher;
                treeNodeData.title = "aaaaaaaaaa";
                treeNodeData.questionNum = "341341";
                treeNodeData.level = 0;

                com.b.a.a.b.a_2 newNode = new com.b.a.a.b.a_2(treeNodeData).a(new NodeViewBinder(this));

                node.a(newNode);
            }

            rootNode.a(new com.b.a.a.b.a_2[]{node});
        }

        treeView = new com.b.a.a.c.a_2(this, rootNode);
        treeView.a(true);
        treeView.a(R.style.TreeNodeStyleDivided, false);


        // container is assigned in initViews, so this relies on initViews having run first.
        container.addView(treeView.b());

        // the saved tree state can only be restored once the tree view exists
        if (savedInstanceState != null) {
            String treeStatus = savedInstanceState.getString(statusKey);
            // A missing or empty saved string skips the restore and leaves the tree as built.
            if (!TextUtils.isEmpty(treeStatus)) treeView.a(treeStatus);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // treeView is created in onAfterCreate, so saving assumes that already ran.
        outState.putString(statusKey, treeView.c());
    }

    /**
     * Builds one row view per TreeNodeData.
     */
    public class NodeViewBinder extends com.b.a.a.b.a_2.a_3<TreeNodeData> {

        public NodeViewBinder(Context context) {
            super(context);
        }

        @Override
        public View a(com.b.a.a.b.a_2 node, TreeNodeData treeNodeData) {
            // Inflated without a parent, so the root layout params from the XML are not applied
            // here.
            View inflate = LayoutInflater.from(d).inflate(R.layout.teacher_homwork_tree_node, null, false);
            ((ImageView) inflate.findViewById(R.id.chapter_icon)).setBackgroundResource(R.drawable.icon_tab_classes);
            ((TextView) inflate.findViewById(R.id.chapter_title)).setText(treeNodeData.title);
            ((TextView) inflate.findViewById(R.id.chapter_question_num)).setText(treeNodeData.questionNum);
            return inflate;
        }

        @Override
        public void a(boolean isSelected) {
            super.a(isSelected);
        }
    }

    /**
     * Plain row data for one tree entry.
     */
    public static class TreeNodeData {
        public int iconRes;
        public String title;
        public String questionNum;
        public int level;
    }
}
