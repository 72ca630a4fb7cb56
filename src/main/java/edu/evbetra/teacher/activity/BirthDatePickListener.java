/*
 * Turns a date chosen in the birth date picker into a formatted string and passes it on, using the
 * activity's formatDate and then saveBirth in that order.
 */
package edu.evbetra.teacher.activity;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Date;

class BirthDatePickListener implements TimePickerView.OnTimeSelectListener{

    final private TeacherModifyUserInfoActivity activity;

    BirthDatePickListener(TeacherModifyUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSelect(Date date) {
        String dateStr = activity.formatDate(date);
        activity.saveBirth(dateStr);
    }
}
