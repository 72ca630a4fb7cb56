/*
 * Subclassing TypeToken keeps List<String> at runtime, so Gson can parse a JSON string array.
 */
package edu.evbetra.teacher.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {
    final ClassNoticeImageActivity activity;

    StringListTypeToken(ClassNoticeImageActivity activity) {
        this.activity = activity;
    }
}
