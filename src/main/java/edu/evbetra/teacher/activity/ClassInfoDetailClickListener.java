/*
 * Click handler for a class row in ClassTeacherActivity's adapter. It opens
 * ClassDetailManagerActivity with the clicked ClassInfo's id, its invite code, a display name and
 * style 1.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.model.ClassInfo;

class ClassInfoDetailClickListener implements View.OnClickListener {

    final ClassTeacherActivity.ClassTeacherAdapter adapter;
    final ClassInfo info;

    ClassInfoDetailClickListener(ClassTeacherActivity.ClassTeacherAdapter adapter, ClassInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, ClassDetailManagerActivity.class);
        intent.putExtra("classId", info.getId());
        // The display name joins grade name and class name with no separator, e.g. "Grade 3" and
        // "Class 2" give "Grade 3Class 2".
        intent.putExtra("calssName", info.getGradename() + info.getName());
        intent.putExtra("classInviteCode", info.getInvitecode());
        intent.putExtra("style", 1);
        adapter.activity.startActivity(intent);
    }
}
