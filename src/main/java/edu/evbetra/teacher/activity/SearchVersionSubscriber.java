/*
 * Rx subscriber that turns a textbook-version response into a selectable chapter tree in
 * SearchAndUploadActivity. On data it closes the loading dialog and groups each Content under its
 * trimmed parent id. The tree is rooted at the children of the first entry whose parent is "#".
 * Each first-level chapter is passed, together with the grouping map, to activity.expandTreeNodes.
 * The resulting AndroidTreeView is added to treeContainer, with the activity as click listener,
 * and the upload button is shown. Errors only close the dialog.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.Content;
import edu.evbetra.teacher.model.VersionTextBookDetailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

class SearchVersionSubscriber extends Subscriber {
    final SearchAndUploadActivity activity;

    SearchVersionSubscriber(SearchAndUploadActivity p) {
        activity = p;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
    }

    @Override
    public void onNext(Object o) {
        VersionTextBookDetailInfo info = (VersionTextBookDetailInfo) o;
        showVersionTree(info);
    }
    
    public void showVersionTree(VersionTextBookDetailInfo info) {
        activity.dismissLoadingDialog();
        // Three cases show have_no_bookversion_info: a nonzero retcode, no contents, or no
        // children under the "#" entry.
        if(info.retcode == 0){
            List<Content> contents = info.content;
            if(contents==null || contents.size()<1){
                Toast.makeText(activity.getApplicationContext(), R.string.have_no_bookversion_info, Toast.LENGTH_SHORT).show();
            } else {
                //保存当前章节内容
                activity.bookTree = com.unnamed.b.atv.model.TreeNode.root();

                Map<String, List<com.unnamed.b.atv.model.TreeNode>> nodesMap = new HashMap<String, List<com.unnamed.b.atv.model.TreeNode>>();
                // Builds a map from parent id to children, with each node rendered by a
                // ChapterNodeRenderer. For example, A (parent "#", id "b1"), B (parent "b1") and C
                // (parent "b1 ") give {"#": [A], "b1": [B, C]}.
                for (Content content : contents) {
                    if(nodesMap.containsKey(content.parent.trim())){
                        List<com.unnamed.b.atv.model.TreeNode> nodes = nodesMap.get(content.parent.trim());
                        nodes.add(new com.unnamed.b.atv.model.TreeNode(content).setViewHolder(activity.new ChapterNodeRenderer(activity)));
                    } else {
                        List<com.unnamed.b.atv.model.TreeNode> nodes = new ArrayList<com.unnamed.b.atv.model.TreeNode>();
                        nodes.add(new com.unnamed.b.atv.model.TreeNode(content).setViewHolder(activity.new ChapterNodeRenderer(activity)));
                        nodesMap.put(content.parent.trim(), nodes);
                    }
                }
                List<com.unnamed.b.atv.model.TreeNode> bookNodes = nodesMap.get("#");
                // Only the first "#" node is used, and its id picks the first-level chapters. In
                // the example above, the tree root gets B and C.
                List<com.unnamed.b.atv.model.TreeNode> nodes = bookNodes == null ? null : nodesMap.get(((Content)bookNodes.get(0).getValue()).id);
                if(nodes==null){ //无教材版本信息
                    Toast.makeText(activity.getApplicationContext(), R.string.have_no_bookversion_info, Toast.LENGTH_SHORT).show();
                } else {
                    activity.bookTree.addChildren(nodes);
                    for (com.unnamed.b.atv.model.TreeNode firstChapterNode : activity.bookTree.getChildren()) {
                        activity.expandTreeNodes(firstChapterNode, nodesMap);
                    }
                    activity.bookTreeView = new com.unnamed.b.atv.view.AndroidTreeView(activity, activity.bookTree);
                    activity.bookTreeView.setDefaultAnimation(false);
                    activity.bookTreeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom, false);
                    activity.treeContainer.addView(activity.bookTreeView.getView());
                    activity.bookTreeView.setDefaultNodeClickListener(activity);
                    // The upload button is made visible only on this path, after the tree has been
                    // built.
                    activity.uploadButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.have_no_bookversion_info, Toast.LENGTH_SHORT).show();
        }

    }
}
