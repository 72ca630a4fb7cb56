/*
 * Picker callback that applies a chosen textbook: names gives the shown text and values the
 * matching "gradeId,volumeId" string, which sets the activity's gradeId and volumeId. The full
 * selection is then saved under "book_info" in the same format TextBookGradePickListener writes.
 */
package edu.evbetra.teacher.activity;

import com.bigkoo.pickerview.OptionsPickerView;

import edu.evbetra.library.util.PreferenceUtils;

import java.util.ArrayList;

class TextBookVersionPickListener implements OptionsPickerView.OnOptionsSelectListener {
    final TextBookSynchroActivity activity;
    final ArrayList names;
    final ArrayList values;

    TextBookVersionPickListener(TextBookSynchroActivity a, ArrayList n, ArrayList v) {
        activity = a;
        names = n;
        values = v;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        // An empty names list means nothing could be chosen, so the callback returns without
        // changes.
        if (names.size() < 1) {
            return;
        }

        activity.textbookText.setText((String) names.get(options1));
        // each value holds "gradeId,volumeId"
        String[] idString = ((String) values.get(options1)).split(",");

        // E.g. the value "3,1" gives gradeId 3 and volumeId 1; both parts must parse as integers.
        activity.gradeId = Integer.valueOf(idString[0]);
        activity.volumeId = Integer.valueOf(idString[1]);

        // The version text comes first and the textbook name second, e.g. "V-G1", the same order
        // the version picker saves.
        String nameInfo = activity.versionText.getText().toString() + "-" + names.get(options1);
        String value = String.format("%d,%d,%d,%s", activity.versionId, activity.gradeId, activity.volumeId, nameInfo);
        PreferenceUtils.putString(activity.getApplicationContext(), "book_info", value);
    }
}
