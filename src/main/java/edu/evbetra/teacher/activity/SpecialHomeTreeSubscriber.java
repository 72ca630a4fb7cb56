/*
 * Rx subscriber that builds SpecialHomeActivity's tree from a textbook-version response. It closes
 * the loading dialog and groups each Content under its trimmed parent id. The children of the
 * first entry whose parent is "#" become the first level under rootNode. Each of those nodes is
 * passed, together with the map, to activity.attachChildren. The AndroidTreeView is then added to
 * contentContainer, with the activity handling node clicks. Errors only close the dialog.
 */
package edu.evbetra.teacher.activity;

import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.Content;
import edu.evbetra.teacher.model.VersionTextBookDetailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

class SpecialHomeTreeSubscriber extends Subscriber {
    final SpecialHomeActivity activity;

    SpecialHomeTreeSubscriber(SpecialHomeActivity p) {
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
        VersionTextBookDetailInfo info = (VersionTextBookDetailInfo)o;
        showSpecialTree(info);
    }


    public void showSpecialTree(VersionTextBookDetailInfo info) {
        activity.dismissLoadingDialog();
        // A nonzero retcode ends here with no toast. Empty contents or a missing "#" branch show
        // have_no_bookversion_info.
        if(info.retcode == 0){
            List<Content> contents = info.content;
            if(contents!=null && contents.size() >= 1){
                activity.rootNode = com.unnamed.b.atv.model.TreeNode.root();
                Map<String, List<com.unnamed.b.atv.model.TreeNode>> nodesMap = new HashMap<String, List<com.unnamed.b.atv.model.TreeNode>>();
                // Keys are trimmed, so parents "u1" and " u1" share one list. Each node gets its
                // own TreeNodeViewFactory bound to the activity.
                for (Content content : contents) {
                    if(nodesMap.containsKey(content.parent.trim())){
                        List<com.unnamed.b.atv.model.TreeNode> nodes = nodesMap.get(content.parent.trim());
                        nodes.add(new com.unnamed.b.atv.model.TreeNode(content).setViewHolder(new SpecialHomeActivity.TreeNodeViewFactory(activity)));
                    } else {
                        List<com.unnamed.b.atv.model.TreeNode> nodes = new ArrayList<com.unnamed.b.atv.model.TreeNode>();
                        nodes.add(new com.unnamed.b.atv.model.TreeNode(content).setViewHolder(new SpecialHomeActivity.TreeNodeViewFactory(activity)));
                        nodesMap.put(content.parent.trim(), nodes);
                    }
                }
                List<com.unnamed.b.atv.model.TreeNode> rootNodes = nodesMap.get("#");
                // If several entries have parent "#", only the first one's id is looked up. For
                // example, with "#": [A (id "u1")], the first level is everything under "u1".
                List<com.unnamed.b.atv.model.TreeNode> nodes = rootNodes == null ? null : nodesMap.get(((Content)rootNodes.get(0).getValue()).id);
                if(nodes==null){ //无教材版本信息
                    Toast.makeText(activity.getApplicationContext(), R.string.have_no_bookversion_info, Toast.LENGTH_SHORT).show();
                } else {
                    activity.rootNode.addChildren(nodes);
                    for (com.unnamed.b.atv.model.TreeNode node : activity.rootNode.getChildren()) {
                        activity.attachChildren(node, nodesMap);
                    }
                    activity.treeView = new com.unnamed.b.atv.view.AndroidTreeView(activity, activity.rootNode);
                    activity.treeView.setDefaultAnimation(false);
                    activity.treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom, false);

                    // The tree view is added to the layout only after all first-level nodes have
                    // had their children attached.
                    activity.contentContainer.addView(activity.treeView.getView());
                    activity.treeView.setDefaultNodeClickListener(activity);
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), R.string.have_no_bookversion_info, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
