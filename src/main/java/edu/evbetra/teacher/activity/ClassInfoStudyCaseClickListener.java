/*
 * Click handler for a class row in ClassTeacherActivity's adapter that opens
 * ClassDetailStudyCaseActivity with the class name and id.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.model.ClassInfo;

class ClassInfoStudyCaseClickListener implements View.OnClickListener {

    final ClassTeacherActivity.ClassTeacherAdapter adapter;
    final ClassInfo info;

    ClassInfoStudyCaseClickListener(ClassTeacherActivity.ClassTeacherAdapter adapter, ClassInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, ClassDetailStudyCaseActivity.class);
        // Only the class name is sent here, without the grade prefix that the detail click adds.
        intent.putExtra("className", info.getName());
        intent.putExtra("classId", info.getId());
        adapter.activity.startActivity(intent);
    }
}
