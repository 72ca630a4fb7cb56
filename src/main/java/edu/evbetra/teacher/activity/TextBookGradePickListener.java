/*
 * Picker callback that applies a chosen textbook version: the chosen index into names and ids sets
 * the activity's versionId and version text, and the full selection is saved under the "book_info"
 * preference.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;

import com.bigkoo.pickerview.OptionsPickerView;

import edu.evbetra.library.util.PreferenceUtils;

import java.util.ArrayList;

class TextBookGradePickListener implements OptionsPickerView.OnOptionsSelectListener {
    final TextBookSynchroActivity activity;
    final ArrayList names;
    final ArrayList ids;

    TextBookGradePickListener(TextBookSynchroActivity a, ArrayList n, ArrayList i) {
        activity = a;
        names = n;
        ids = i;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        // An empty names list means nothing could be chosen, so the callback returns without
        // changes.
        if (names.size() < 1) {
            return;
        }

        activity.versionId = (Integer) ids.get(options1);
        activity.versionText.setText((String) names.get(options1));

        String textbookDesc = activity.textbookText.getText().toString();
        // The saved value reads "versionId,gradeId,volumeId,versionName-textbookText"; e.g. ids 3,
        // 7, 1 with version "V" and textbook "G1" give "3,7,1,V-G1", and an empty textbook text
        // gives "3,7,1,V-".
        String nameInfo = names.get(options1) + "-" + (TextUtils.isEmpty(textbookDesc)? "" : textbookDesc);
        String value = String.format("%d,%d,%d,%s", activity.versionId, activity.gradeId, activity.volumeId, nameInfo);
        PreferenceUtils.putString(activity.getApplicationContext(), "book_info", value);
    }
}
