/*
 * Handles a date picked in the time picker: the activity formats it, then the text is stored as
 * the activity's start work time and shown in the work time view.
 */
package edu.evbetra.teacher.activity;

import java.util.Date;

/**
 * working time select listener
 */
class EducationDateSelectListener implements com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener {

    final TeacherEducationActivity activity;

    EducationDateSelectListener(TeacherEducationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSelect(Date date) {
        String time = activity.formatDate(date);
        activity.startWorkTime = time;
        activity.workTimeView.setText(time);
    }
}
