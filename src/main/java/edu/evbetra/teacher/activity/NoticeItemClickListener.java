/*
 * Opens an existing notice for editing when a row of the notice list is tapped. The tapped entry
 * is passed as the "createtime" extra.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class NoticeItemClickListener implements AdapterView.OnItemClickListener {

    final private TeacherNoticeActivity activity;

    NoticeItemClickListener(TeacherNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(activity, ClassNoticeAddActivity.class);

        if (position > 1)    //头部有2个view
        {
            // With two header rows ahead of the data, position 2 maps to notices.get(0). Positions
            // 0 and 1 open nothing.
            intent.putExtra("createtime", activity.notices.get(position - 2));
            activity.startActivity(intent);
        }
    }
}
