/*
 * Orders strings with plain String.compareTo, character by character. So "10" sorts before "9",
 * because '1' is less than '9'. A non-String argument fails the cast.
 */
package edu.evbetra.teacher.activity;

import java.util.Comparator;

class RequireProcessComparator implements Comparator {
    final SpecialPreviewActivity.QuestionAdapter adapter;
    final SpecialPreviewActivity activity;

    RequireProcessComparator(SpecialPreviewActivity.QuestionAdapter adapter, SpecialPreviewActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public int compare(Object object, Object object2) {
        return compareStrings((String) object, (String) object2);
    }

    public int compareStrings(String lhsStr, String rhsStr) {
        return lhsStr.compareTo(rhsStr);
    }
}
