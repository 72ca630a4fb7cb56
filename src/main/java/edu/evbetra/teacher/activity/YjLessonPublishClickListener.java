/*
 * Per-row click handler that opens TeacherPublishLessonWorkActivity for the lesson at the stored
 * position in the adapter's lessons. The lesson id goes in the "lessonid" extra, and the activity
 * is started for a result with request code 3, so the result returns to the adapter's activity.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.model.YjLessonsInfo;

class YjLessonPublishClickListener implements View.OnClickListener {
    final TeacherYjLessonsActivity.LessonListAdapter adapter;
    final int position;

    YjLessonPublishClickListener(TeacherYjLessonsActivity.LessonListAdapter a, int pos) {
        adapter = a;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, TeacherPublishLessonWorkActivity.class);
        // The lesson is looked up at click time, so the stored position must still index
        // adapter.lessons when the row is tapped.
        intent.putExtra("lessonid", ((YjLessonsInfo) adapter.lessons.get(position)).id);
        adapter.activity.startActivityForResult(intent, 3);
    }
}
