/*
 * Per-row click handler that opens TeacherOneLessonPubRecordActivity for one lesson, passing its
 * id as "id" and its name as "title". It holds the YjLessonsInfo itself rather than a position,
 * and starts the activity without asking for a result.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.model.YjLessonsInfo;

class YjLessonRecordClickListener implements View.OnClickListener {

    final TeacherYjLessonsActivity.LessonListAdapter adapter;
    final YjLessonsInfo info;

    YjLessonRecordClickListener(TeacherYjLessonsActivity.LessonListAdapter a, YjLessonsInfo i){
        adapter = a;
        info = i;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, TeacherOneLessonPubRecordActivity.class);
        intent.putExtra("id", info.id);
        intent.putExtra("title", info.name);
        adapter.activity.startActivity(intent);
    }
}
