// Stand-in for the com.treeview tree library, which no registry serves: written from the app's callers.
package com.treeview.widget.tree.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A node of the tree: a value, its children and the holder that draws it. */
public class TreeNode {

    public interface OnTreeNodeClickListener {
        void onClick(TreeNode node, Object value);
    }

    /** Draws one node; told when the node opens or closes. */
    public abstract static class BaseNodeViewHolder<E> {
        protected Context context;
        private TreeNode node;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);

        public void updateIcon(boolean expand) {
        }

        public TreeNode getNode() {
            return node;
        }
    }

    private final Object value;
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<>();
    private BaseNodeViewHolder viewHolder;

    public TreeNode(Object value) {
        this.value = value;
    }

    public static TreeNode root() {
        return new TreeNode(null);
    }

    public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        viewHolder.node = this;
        return this;
    }

    public BaseNodeViewHolder getViewHolder() {
        return viewHolder;
    }

    public TreeNode addChildren(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            node.parent = this;
            children.add(node);
        }
        return this;
    }

    public void setChildren(List<TreeNode> nodes) {
        children.clear();
        addChildren(nodes);
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isRoot() {
        return parent == null;
    }

    public TreeNode getParent() {
        return parent;
    }

    public Object getValue() {
        return value;
    }
}
