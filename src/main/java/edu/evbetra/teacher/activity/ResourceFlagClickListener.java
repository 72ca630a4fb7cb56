/*
 * On click, closes TeacherVersionTextBookTreeActivity. In resource mode it first broadcasts the
 * chosen version, grade and volume ids under the action resourceFlag, for registered receivers to
 * use. Outside resource mode it closes with no broadcast.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

class ResourceFlagClickListener implements View.OnClickListener {

    final TeacherVersionTextBookTreeActivity activity;

    ResourceFlagClickListener(TeacherVersionTextBookTreeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.isResource){
            Intent intent = new Intent();
            intent.setAction("resourceFlag");
            intent.putExtra("versionID",activity.versionId);
            intent.putExtra("gradeID",activity.gradeId);
            intent.putExtra("volumeID",activity.volumeId);
            activity.sendBroadcast(intent);
        }
        activity.finish();
    }
}
