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
 * Receives the textbook detail response and builds the chapter tree inside the activity's content
 * layout.
 */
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
        // On failure only the loading dialog is closed; no message is shown.
        activity.dismissLoadingDialog();
    }

    @Override
    public void onNext(Object o) {
        renderTree((VersionTextBookDetailInfo) o);
    }

    public void renderTree(VersionTextBookDetailInfo info) {
        // The dialog is closed before any branch, so every outcome, including each toast, leaves
        // it dismissed.
        activity.dismissLoadingDialog();
        if (info.retcode != 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.have_no_bookversion_info, Toast.LENGTH_SHORT).show();
        } else {
            List<Content> content = info.content;
            // A null or empty list shows the same message as a non-zero retcode.
            if (content == null || content.size() < 1) {
                Toast.makeText(activity.getApplicationContext(), R.string.have_no_bookversion_info, Toast.LENGTH_SHORT).show();
                return;
            }
            activity.rootNode = com.b.a.a.b.a_2.a();
            // tree nodes grouped by the id of their parent
            Map<String, List<com.b.a.a.b.a_2>> childrenMap = new HashMap<String, List<com.b.a.a.b.a_2>>();
            // Entries are grouped by parent id in one pass, so a child may come before or after
            // its parent in the response.
            for (Content c : content) {
                if (childrenMap.containsKey(c.parent)) {
                    List<com.b.a.a.b.a_2> children = childrenMap.get(c.parent);
                    children.add(new com.b.a.a.b.a_2(c).a(new TeacherVersionTextBookTreeActivity.ChapterNodeViewBinder(activity)));
                } else {
                    List<com.b.a.a.b.a_2> children = new ArrayList<com.b.a.a.b.a_2>();
                    children.add(new com.b.a.a.b.a_2(c).a(new TeacherVersionTextBookTreeActivity.ChapterNodeViewBinder(activity)));
                    childrenMap.put(c.parent.trim(), children);
                }
            }

            // The first entry whose parent is "#" is the book itself, and its children form the
            // first tree level.
            List<com.b.a.a.b.a_2> rootChildren = childrenMap.get("#");
            Content contentInfo = (Content) rootChildren.get(0).g();
            List<com.b.a.a.b.a_2> firstLevels = childrenMap.get(contentInfo.id);
            if (firstLevels == null) {
                Toast.makeText(activity.getApplicationContext(), R.string.have_no_bookversion_info, Toast.LENGTH_SHORT).show();
            } else {
                activity.rootNode.a(firstLevels);

                // Each first-level node takes its descendants from the same map.
                for (com.b.a.a.b.a_2 n : activity.rootNode.b()) {
                    activity.attachChildren(n, childrenMap);
                }

                activity.treeState = new com.b.a.a.c.a_2(activity, activity.rootNode);
                activity.treeState.a(false);
                activity.treeState.a(R.style.TreeNodeStyleCustom, false);
                activity.contentLayout.addView(activity.treeState.b());
                activity.treeState.a(activity);
            }
        }

    }
}
