// Stand-in for the com.treeview tree library, which no registry serves: written from the app's callers.
package com.treeview.widget.tree.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.treeview.widget.tree.model.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the root's children as rows; tapping a node with children opens or closes them, and every
 * tap goes to the click listener. Open nodes are saved as index paths such as "0.2", joined by ";".
 */
public class TreeView {

    private final Context context;
    private final TreeNode root;
    private final Map<TreeNode, LinearLayout> childContainers = new HashMap<>();
    private boolean animate;
    private int containerStyle;
    private TreeNode.OnTreeNodeClickListener clickListener;

    public TreeView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    public void setDefaultAnimation(boolean animate) {
        this.animate = animate;
    }

    /** Styles the layout that holds each node's children; nested holders indent level by level. */
    public void setDefaultContainerStyle(int style, boolean followLevel) {
        containerStyle = style;
    }

    public void setDefaultNodeClickListener(TreeNode.OnTreeNodeClickListener listener) {
        clickListener = listener;
    }

    public View getView() {
        ScrollView scrollView = new ScrollView(context);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        childContainers.put(root, rows);
        addNodeViews(root, rows);
        scrollView.addView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    public String saveState() {
        List<String> paths = new ArrayList<>();
        collectOpenPaths(root, "", paths);
        return TextUtils.join(";", paths);
    }

    public void restoreState(String state) {
        for (String path : state.split(";")) {
            TreeNode node = root;
            for (String index : path.split("\\.")) {
                node = node.getChildren().get(Integer.parseInt(index));
            }
            setExpanded(node, true);
        }
    }

    private void collectOpenPaths(TreeNode node, String path, List<String> paths) {
        for (int i = 0; i < node.getChildren().size(); i++) {
            TreeNode child = node.getChildren().get(i);
            String childPath = path.isEmpty() ? String.valueOf(i) : path + "." + i;
            if (isExpanded(child)) {
                paths.add(childPath);
                collectOpenPaths(child, childPath, paths);
            }
        }
    }

    private void addNodeViews(TreeNode parent, LinearLayout container) {
        for (final TreeNode node : parent.getChildren()) {
            View nodeView = node.getViewHolder().createNodeView(node, node.getValue());
            nodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!node.isLeaf()) {
                        setExpanded(node, !isExpanded(node));
                    }
                    if (clickListener != null) {
                        clickListener.onClick(node, node.getValue());
                    }
                }
            });
            container.addView(nodeView);
            LinearLayout children = new LinearLayout(context, null, 0, containerStyle);
            children.setOrientation(LinearLayout.VERTICAL);
            children.setVisibility(View.GONE);
            container.addView(children);
            childContainers.put(node, children);
        }
    }

    private boolean isExpanded(TreeNode node) {
        LinearLayout children = childContainers.get(node);
        return children != null && children.getVisibility() == View.VISIBLE;
    }

    private void setExpanded(TreeNode node, boolean expanded) {
        LinearLayout children = childContainers.get(node);
        if (children == null) {
            return;
        }
        if (expanded && children.getChildCount() == 0) {
            addNodeViews(node, children);
        }
        children.setLayoutTransition(animate ? new LayoutTransition() : null);
        children.setVisibility(expanded ? View.VISIBLE : View.GONE);
        node.getViewHolder().updateIcon(expanded);
    }
}
