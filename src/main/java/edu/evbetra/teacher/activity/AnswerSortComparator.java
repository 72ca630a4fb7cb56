/*
 * Comparator over String keys that returns String.compareTo's result, giving case-sensitive
 * lexicographic order by UTF-16 code unit.
 */
package edu.evbetra.teacher.activity;

import java.util.Comparator;

class AnswerSortComparator implements Comparator {
    final TeacherPreviewHomeworkActivity.QuestionPreviewAdapter adapter;
    AnswerSortComparator(TeacherPreviewHomeworkActivity.QuestionPreviewAdapter adapter1){
        adapter=adapter1;
    }
    public int compare(Object o1, Object o2) {
        // A non-String argument throws ClassCastException.
        return compareKeys((String) o1, (String) o2);
    }

    public int compareKeys(String key1, String key2) {
        return key1.compareTo(key2);
    }
}
