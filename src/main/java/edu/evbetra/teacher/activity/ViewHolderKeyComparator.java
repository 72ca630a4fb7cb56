/*
 * Comparator over String keys that returns String.compareTo's result, a case-sensitive
 * lexicographic order; the sub-question adapter it holds is not consulted.
 */
package edu.evbetra.teacher.activity;

import java.util.Comparator;

class ViewHolderKeyComparator implements Comparator {
    final TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter.SubQuestionAdapter viewHolder;
    ViewHolderKeyComparator(TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter.SubQuestionAdapter viewHolder1){
        viewHolder=viewHolder1;
    }
    public int compare(Object lhs, Object rhs) {
        return compareKeys((String) lhs, (String) rhs);
    }

    public int compareKeys(String key1, String key2) {
        return key1.compareTo(key2);
    }
}
