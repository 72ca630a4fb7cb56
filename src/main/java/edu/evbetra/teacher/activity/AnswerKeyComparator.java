/*
 * Raw Comparator that orders String keys lexicographically by delegating to String.compareTo; the
 * adapter and activity it is built with play no part in compare.
 */
package edu.evbetra.teacher.activity;

import java.util.Comparator;

class AnswerKeyComparator implements Comparator {
    final TeacherPreviewHomeworkActivity.QuestionPreviewAdapter adapter;
    final TeacherPreviewHomeworkActivity activity;
    AnswerKeyComparator(TeacherPreviewHomeworkActivity.QuestionPreviewAdapter adapter1, TeacherPreviewHomeworkActivity activity1){
        adapter=adapter1;
        activity=activity1;
    }
    public int compare(Object o1, Object o2) {
        // Both arguments are cast to String, so a non-String element throws ClassCastException,
        // and a null first key throws NullPointerException.
        return compareKeys((String) o1, (String) o2);
    }

    public int compareKeys(String key1, String key2) {
        return key1.compareTo(key2);
    }
}
