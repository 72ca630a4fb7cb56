/*
 * Raw Comparator that orders String keys by String.compareTo, a case-sensitive lexicographic
 * order; the sub-question adapter and lesson adapter it holds are not consulted.
 */
package edu.evbetra.teacher.activity;

import java.util.Comparator;

class ClassifyKeyComparator implements Comparator {
    final TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter.SubQuestionAdapter viewHolder;
    final TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter adapter;
    ClassifyKeyComparator(TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter.SubQuestionAdapter viewHolder1,TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter adapter1){
        viewHolder=viewHolder1;
        adapter=adapter1;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Elements must be Strings; anything else throws ClassCastException, and a null first key
        // throws NullPointerException.
        return compareKeys((String) lhs, (String) rhs);
    }

    public int compareKeys(String key1, String key2) {
        return key1.compareTo(key2);

    }
}
