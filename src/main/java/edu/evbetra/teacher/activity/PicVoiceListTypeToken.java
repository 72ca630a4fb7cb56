/*
 * Subclassing TypeToken keeps the generic type List<PicAndVoiceItem> at runtime, so Gson can parse
 * a JSON array into that list.
 */
package edu.evbetra.teacher.activity;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.library.model.PicAndVoiceItem;

import java.util.List;

class PicVoiceListTypeToken extends TypeToken<List<PicAndVoiceItem>> {
    final ClassStudentHomeSubActivity activity;

    PicVoiceListTypeToken(ClassStudentHomeSubActivity activity) {
        this.activity = activity;
    }
}
