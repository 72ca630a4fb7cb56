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

/**
 * Builds the special home tree the same way as the chapter tree, with no upload button.
 */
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
        // On error only the loading dialog is closed.
        activity.dismissLoadingDialog();
    }

    @Override
    public void onNext(Object o) {
        VersionTextBookDetailInfo info = (VersionTextBookDetailInfo)o;
        showSpecialTree(info);
    }


    public void showSpecialTree(VersionTextBookDetailInfo info) {
        activity.dismissLoadingDialog();
        // A non-zero retcode shows no toast here; only the dialog is closed.
        if(info.retcode == 0){
            List<Content> contents = info.content;
            if(contents!=null && contents.size() >= 1){
                activity.rootNode = com.b.a.a.b.a_2.a();
                // Nodes are grouped by parent key in response order; each gets its own view
                // factory.
                Map<String, List<com.b.a.a.b.a_2>> nodesMap = new HashMap<String, List<com.b.a.a.b.a_2>>();
                for (Content content : contents) {
                    if(nodesMap.containsKey(content.parent)){
                        List<com.b.a.a.b.a_2> nodes = nodesMap.get(content.parent);
                        nodes.add(new com.b.a.a.b.a_2(content).a(new SpecialHomeActivity.TreeNodeViewFactory(activity)));
                    } else {
                        List<com.b.a.a.b.a_2> nodes = new ArrayList<com.b.a.a.b.a_2>();
                        nodes.add(new com.b.a.a.b.a_2(content).a(new SpecialHomeActivity.TreeNodeViewFactory(activity)));
                        nodesMap.put(content.parent.trim(), nodes);
                    }
                }
                // The first content whose parent is "#" is the root, and the contents listed under
                // its id become the top-level nodes. If nothing is listed under it, the "no
                // version info" toast is shown instead.
                List<com.b.a.a.b.a_2> nodes = nodesMap.get(((Content)nodesMap.get("#").get(0).g()).id);
                if(nodes==null){ //无教材版本信息
                    Toast.makeText(activity.getApplicationContext(), R.string.have_no_bookversion_info, Toast.LENGTH_SHORT).show();
                } else {
                    activity.rootNode.a(nodes);
                    for (com.b.a.a.b.a_2 node : activity.rootNode.b()) {
                        activity.attachChildren(node, nodesMap);
                    }
                    activity.treeView = new com.b.a.a.c.a_2(activity, activity.rootNode);
                    activity.treeView.a(false);
                    activity.treeView.a(R.style.TreeNodeStyleCustom, false);

                    // The tree view is added to the content container only when top-level nodes
                    // exist.
                    activity.contentContainer.addView(activity.treeView.b());
                    activity.treeView.a(activity);
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), R.string.have_no_bookversion_info, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
