/*
 * Orders sub-question option strings with String.compareTo, so "A" precedes "B" and "AB" precedes
 * "B". Arguments that are not Strings fail the cast.
 */
package edu.evbetra.teacher.activity;

import java.util.Comparator;

class SelectedSubQuestionComparator implements Comparator {
    final SpecialPreviewActivity.QuestionAdapter.SubQuestionAdapter holder;

    SelectedSubQuestionComparator(SpecialPreviewActivity.QuestionAdapter.SubQuestionAdapter holder) {
        this.holder = holder;
    }

    @Override
    public int compare(Object object, Object object2) {
        return compareOptions((String) object, (String) object2);
    }

    public int compareOptions(String lhs, String rhs) {
        return lhs.compareTo(rhs);
    }
}
