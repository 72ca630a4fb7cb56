/*
 * Builds the chapter tree for TeacherVersionTextBookTreeActivity from a flat list of Content
 * entries linked by parent id. Each entry becomes a TreeNode bound to a ChapterNodeViewBinder and
 * is grouped by its trimmed parent id. The first entry whose parent is "#" is the book root, and
 * its children become the top level under a fresh rootNode, with deeper levels linked by
 * activity.attachChildren from the same map. The resulting AndroidTreeView is stored in treeState,
 * added to contentLayout, and given the activity as node click listener. Each no-data case ends in
 * a toast, while onError only dismisses the dialog.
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

class VersionTextBookTreeSubscriber extends Subscriber {

    final TeacherVersionTextBookTreeActivity activity;

    VersionTextBookTreeSubscriber(TeacherVersionTextBookTreeActivity a) {
        activity = a;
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
        // The emitted object is cast to VersionTextBookDetailInfo, so any other type throws
        // ClassCastException.
        renderTree((VersionTextBookDetailInfo) o);
    }

    public void renderTree(VersionTextBookDetailInfo info) {
        activity.dismissLoadingDialog();
        if (info.retcode != 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.have_no_bookversion_info, Toast.LENGTH_SHORT).show();
        } else {
            List<Content> content = info.content;
            // A null or empty content list is reported like a failed retcode and stops before
            // rootNode is touched.
            if (content == null || content.size() < 1) {
                Toast.makeText(activity.getApplicationContext(), R.string.have_no_bookversion_info, Toast.LENGTH_SHORT).show();
                return;
            }
            // rootNode is replaced before the root is known, so a response without a usable root
            // still leaves it as a new, empty root.
            activity.rootNode = com.unnamed.b.atv.model.TreeNode.root();
            // tree nodes grouped by the id of their parent
            Map<String, List<com.unnamed.b.atv.model.TreeNode>> childrenMap = new HashMap<String, List<com.unnamed.b.atv.model.TreeNode>>();
            for (Content c : content) {
                // Parent ids are trimmed for both lookup and insert, so " 12" and "12" share one
                // group; nodes keep input order within a group.
                if (childrenMap.containsKey(c.parent.trim())) {
                    List<com.unnamed.b.atv.model.TreeNode> children = childrenMap.get(c.parent.trim());
                    children.add(new com.unnamed.b.atv.model.TreeNode(c).setViewHolder(new TeacherVersionTextBookTreeActivity.ChapterNodeViewBinder(activity)));
                } else {
                    List<com.unnamed.b.atv.model.TreeNode> children = new ArrayList<com.unnamed.b.atv.model.TreeNode>();
                    children.add(new com.unnamed.b.atv.model.TreeNode(c).setViewHolder(new TeacherVersionTextBookTreeActivity.ChapterNodeViewBinder(activity)));
                    childrenMap.put(c.parent.trim(), children);
                }
            }

            List<com.unnamed.b.atv.model.TreeNode> rootChildren = childrenMap.get("#");
            // With several "#" entries, only the first in input order is taken as the book root;
            // the root entry itself gets no node in the tree.
            Content contentInfo = rootChildren == null ? null : (Content) rootChildren.get(0).getValue();
            // The root's id is used untrimmed as the key, so it must match its children's trimmed
            // parent ids exactly.
            List<com.unnamed.b.atv.model.TreeNode> firstLevels = contentInfo == null ? null : childrenMap.get(contentInfo.id);
            if (firstLevels == null) {
                Toast.makeText(activity.getApplicationContext(), R.string.have_no_bookversion_info, Toast.LENGTH_SHORT).show();
            } else {
                // Only the root's direct children are added here; each top-level node is then
                // passed with the whole map to activity.attachChildren.
                activity.rootNode.addChildren(firstLevels);

                for (com.unnamed.b.atv.model.TreeNode n : activity.rootNode.getChildren()) {
                    activity.attachChildren(n, childrenMap);
                }

                activity.treeState = new com.unnamed.b.atv.view.AndroidTreeView(activity, activity.rootNode);
                activity.treeState.setDefaultAnimation(false);
                activity.treeState.setDefaultContainerStyle(R.style.TreeNodeStyleCustom, false);
                // addView appends, so the tree view is added beside any view already in
                // contentLayout.
                activity.contentLayout.addView(activity.treeState.getView());
                activity.treeState.setDefaultNodeClickListener(activity);
            }
        }

    }
}
