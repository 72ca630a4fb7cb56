package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.Content;

import java.util.List;

/**
 * Clicking a chapter clears the highlight on other rows, highlights this one and records its unit
 * id.
 */
class TreeNodeClickListener implements com.b.a.a.b.a_2.b_2 {
    final SearchAndUploadActivity.ChapterNodeRenderer adapter;

    TreeNodeClickListener(SearchAndUploadActivity.ChapterNodeRenderer p) {
        adapter = p;
    }

    @Override
    public void onClick(com.b.a.a.b.a_2 treeNode, Object value) {
        List<com.b.a.a.b.a_2> rootNodes = adapter.activity.bookTree.b();
        // Walks only two levels below the lists from bookTree.b(): a node with f() true is cleared
        // itself, otherwise its children with f() true are cleared.
        for (int i = 0; i < rootNodes.size(); i++) {
            List<com.b.a.a.b.a_2> nodes = rootNodes.get(i).b();
            for (int j = 0; j < nodes.size(); j++) {
                if(nodes.get(j).f()){
                    SearchAndUploadActivity.ChapterNodeRenderer viewHolder = (SearchAndUploadActivity.ChapterNodeRenderer) nodes.get(j).n();
                    // Rows without a content layout are skipped.
                    if(viewHolder.contentLayout != null)viewHolder.contentLayout.setBackgroundResource(R.color.white);

                } else {
                    List<com.b.a.a.b.a_2> subNodes = nodes.get(j).b();
                    for (int k = 0; k < subNodes.size(); k++) {
                        if(subNodes.get(k).f()){
                            SearchAndUploadActivity.ChapterNodeRenderer viewHolder = (SearchAndUploadActivity.ChapterNodeRenderer) subNodes.get(k).n();
                            if(viewHolder.contentLayout != null)viewHolder.contentLayout.setBackgroundResource(R.color.white);
                        }
                    }
                }
            }
        }
        adapter.contentLayout.setBackgroundResource(R.color.percent_symbol);

        Content content = (Content) treeNode.g();
        // This id is what the activity later uses as the selected textbook unit.
        adapter.activity.textbookUnitId = content.id;
    }
}
