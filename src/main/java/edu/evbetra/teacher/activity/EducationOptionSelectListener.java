/*
 * Applies the degree chosen in an options picker: the first column's index selects an entry from
 * the supplied list, which is shown in the degree view and stored as the activity's degree.
 */
package edu.evbetra.teacher.activity;

import java.util.ArrayList;

/**
 * degree select listener
 */
class EducationOptionSelectListener implements com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener {

    final TeacherEducationActivity activity;
    final ArrayList list;

    EducationOptionSelectListener(TeacherEducationActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        // option2 and options3 are ignored, and list entries must be Strings or the cast below
        // fails.
        activity.degreeView.setText((CharSequence) list.get(options1));
        activity.degree = (String) list.get(options1);
    }
}
