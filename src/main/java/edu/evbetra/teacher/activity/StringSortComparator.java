/*
 * Orders two objects by casting both to String and comparing them with compareTo, so the order is
 * lexicographic by UTF-16 code unit. The holder field is not read.
 */
package edu.evbetra.teacher.activity;

import java.util.Comparator;

class StringSortComparator implements Comparator{
    final TeacherPreviewHomeworkActivity.QuestionPreviewAdapter.AnswerViewHolder holder;

    StringSortComparator(TeacherPreviewHomeworkActivity.QuestionPreviewAdapter.AnswerViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Non-String arguments throw ClassCastException, and a null first argument throws
        // NullPointerException.
        return this.compareStrings((String) lhs, (String) rhs);
    }

    public int compareStrings(String str1, String str2) {
        return str1.compareTo(str2);
    }
}
