/*
 * Handles a click on a chapter node in SearchAndUploadActivity's book tree. It resets the
 * background of the leaf nodes to white. It then colors the clicked renderer's contentLayout with
 * percent_symbol and stores the node's Content id in activity.textbookUnitId.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.Content;

import java.util.List;

class TreeNodeClickListener implements com.unnamed.b.atv.model.TreeNode.TreeNodeClickListener {
    final SearchAndUploadActivity.ChapterNodeRenderer adapter;

    TreeNodeClickListener(SearchAndUploadActivity.ChapterNodeRenderer p) {
        adapter = p;
    }

    @Override
    public void onClick(com.unnamed.b.atv.model.TreeNode treeNode, Object value) {
        List<com.unnamed.b.atv.model.TreeNode> rootNodes = adapter.activity.bookTree.getChildren();
        // Walks only two levels below bookTree.getChildren(): a leaf node is cleared itself,
        // otherwise its leaf children are cleared.
        for (int i = 0; i < rootNodes.size(); i++) {
            List<com.unnamed.b.atv.model.TreeNode> nodes = rootNodes.get(i).getChildren();
            for (int j = 0; j < nodes.size(); j++) {
                if(nodes.get(j).isLeaf()){
                    // The cast relies on every node having a ChapterNodeRenderer as its view
                    // holder, as SearchVersionSubscriber sets when building the tree.
                    SearchAndUploadActivity.ChapterNodeRenderer viewHolder = (SearchAndUploadActivity.ChapterNodeRenderer) nodes.get(j).getViewHolder();
                    if(viewHolder.contentLayout != null)viewHolder.contentLayout.setBackgroundResource(R.color.white);

                } else {
                    List<com.unnamed.b.atv.model.TreeNode> subNodes = nodes.get(j).getChildren();
                    for (int k = 0; k < subNodes.size(); k++) {
                        if(subNodes.get(k).isLeaf()){
                            SearchAndUploadActivity.ChapterNodeRenderer viewHolder = (SearchAndUploadActivity.ChapterNodeRenderer) subNodes.get(k).getViewHolder();
                            if(viewHolder.contentLayout != null)viewHolder.contentLayout.setBackgroundResource(R.color.white);
                        }
                    }
                }
            }
        }
        // Runs after the reset, so the clicked node keeps its highlight even when it is one of the
        // leaves just cleared. The highlight goes on the renderer this listener was built with.
        adapter.contentLayout.setBackgroundResource(R.color.percent_symbol);

        Content content = (Content) treeNode.getValue();
        // textbookUnitId holds the id of the last clicked node, whether or not that node is a
        // leaf.
        adapter.activity.textbookUnitId = content.id;
    }
}
