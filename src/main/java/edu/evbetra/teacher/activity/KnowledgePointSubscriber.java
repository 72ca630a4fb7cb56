/*
 * Rx subscriber for a textbook's knowledge points: on success it builds a TreeNode tree from the
 * flat Content list and shows it in the activity's knowledge container. Each Content becomes a
 * node grouped by its trimmed parent id into a map of child lists. The first node whose parent is
 * "#" is the top; its children go under the activity's root node, and each of those is passed with
 * the map to the activity's attachChildren. This sets the activity's rootId, rootNode and tree,
 * and makes the activity the tree's node click listener. Errors and nonzero retcodes close the
 * loading dialog and show a failure toast.
 */
package edu.evbetra.teacher.activity;

import android.widget.Toast;

import com.treeview.widget.tree.model.TreeNode;
import com.treeview.widget.tree.view.TreeView;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.Content;
import edu.evbetra.teacher.model.VersionTextBookDetailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

class KnowledgePointSubscriber extends Subscriber {
    final TeacherPointPublishActivity activity;
    KnowledgePointSubscriber(TeacherPointPublishActivity activity1){
        activity=activity1;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getApplicationContext(),R.string.fetech_knowledge_point_failed);
    }

    @Override
    public void onNext(Object o) {
        handleTextBookDetail((VersionTextBookDetailInfo) o);
    }
    public void handleTextBookDetail(VersionTextBookDetailInfo bookDetailInfo){
        activity.dismissLoadingDialog();
        // A nonzero retcode shows the same failure message as onError, here through Toast
        // directly.
        if (bookDetailInfo.retcode != 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.fetech_knowledge_point_failed, Toast.LENGTH_SHORT).show();
        } else {
            activity.rootId = bookDetailInfo.id;
            List<Content> contents = bookDetailInfo.content;
            // A null or empty content list changes nothing and shows no message.
            if (contents != null && contents.size() >= 1) {
                TreeNode root = TreeNode.root();
                activity.rootNode = root;
                TreeNode parent = root;
                Map<String, List<TreeNode>> contentMaps = new HashMap();
                for (Content content : contents) {
                    List<TreeNode> childNodes = null;
                    // Parent ids are trimmed both on lookup and on insert, so ids that differ only
                    // in surrounding spaces share one list; a null parent throws
                    // NullPointerException.
                    if (contentMaps.containsKey(content.parent.trim())) {
                        childNodes = contentMaps.get(content.parent.trim());
                        TeacherPointPublishActivity.TreeNodeHolder treeNodeHolder = new TeacherPointPublishActivity.TreeNodeHolder(activity);
                        // Each content gets its own holder bound to the activity, and nodes keep
                        // input order within their parent's list.
                        parent = new TreeNode(content).setViewHolder(treeNodeHolder);
                        childNodes.add(parent);
                    } else {
                        childNodes = new ArrayList<TreeNode>();
                        TeacherPointPublishActivity.TreeNodeHolder treeNodeHolder = new TeacherPointPublishActivity.TreeNodeHolder(activity);
                        parent = new TreeNode(content).setViewHolder(treeNodeHolder);
                        childNodes.add(parent);
                        contentMaps.put(content.parent.trim(), childNodes);
                    }
                }
                // 以"#"为父节点的第一个节点作为根，其子节点挂到树根上
                List<TreeNode> childNodes = contentMaps.get("#");
                // With no "#"-parented content, rootNode has already been replaced but no tree is
                // built or shown.
                if (childNodes == null) {
                    return;
                }
                // Only the first "#" child is used, and that node itself is not added; e.g.
                // contents A (parent #), B (parent A), C (parent A) put B and C directly under the
                // root.
                root = childNodes.get(0);
                Content rootContent = (Content) root.getValue();
                childNodes = contentMaps.get(rootContent.id);
                activity.rootNode.addChildren(childNodes);
                // Only the first level is attached here; deeper levels come from attachChildren
                // using the same map.
                for (TreeNode node : activity.rootNode.getChildren()) {
                    activity.attachChildren(node, contentMaps);
                }
                // The tree view is created only after the node hierarchy is complete, then styled,
                // added to the container and given the click listener.
                activity.tree = new TreeView(activity, activity.rootNode);
                activity.tree.setDefaultAnimation(false);
                activity.tree.setDefaultContainerStyle(R.style.TreeNodeStyleCustom,false);
                activity.knowledgeContainer.addView(activity.tree.getView());
                activity.tree.setDefaultNodeClickListener(activity);
            }
        }
    }
}
