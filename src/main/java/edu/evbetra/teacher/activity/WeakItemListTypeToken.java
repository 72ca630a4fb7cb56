/*
 * Gson type token for List<WeakItem>, so parsing keeps the element type that erasure would
 * otherwise lose; the activity reference is only stored.
 */
package edu.evbetra.teacher.activity;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.teacher.model.WeakItem;

import java.util.List;

/**
 * a generic List<WeakItem> type token
 */
class WeakItemListTypeToken extends TypeToken<List<WeakItem>> {

    final TeacherHomeWorkNoteResultActivity activity;

    WeakItemListTypeToken(TeacherHomeWorkNoteResultActivity activity) {
        this.activity = activity;
    }
}
