/*
 * Opens ArticleClassifyActivity for the tapped classify item, passing its name and id as the
 * extras classifyName and classifyId.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import edu.evbetra.teacher.model.ArticleClassifyInfo;

class ClassifyItemClickListener implements AdapterView.OnItemClickListener {
    final TeacherPaperLibraryActivity activity;
    ClassifyItemClickListener(TeacherPaperLibraryActivity activity1){
        activity=activity1;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the list's own adapter at the tapped position, so the extras match
        // what the row shows; a null item opens nothing.
        ArticleClassifyInfo.ClassifyItem classifyItem = (ArticleClassifyInfo.ClassifyItem)parent.getAdapter().getItem(position);
        if (classifyItem != null) {
            Intent intent = new Intent(activity, ArticleClassifyActivity.class);
            intent.putExtra("classifyName", classifyItem.name);
            intent.putExtra("classifyId", classifyItem.id);
            activity.startActivity(intent);
        }
    }
}
