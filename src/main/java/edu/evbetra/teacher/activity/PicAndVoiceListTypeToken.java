package edu.evbetra.teacher.activity;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.library.model.PicAndVoiceItem;

import java.util.List;

/**
 * a generic list type token for json to list
 */
class PicAndVoiceListTypeToken extends TypeToken<List<PicAndVoiceItem>> {

    /**
     * Subclassing TypeToken keeps List<PicAndVoiceItem> available at runtime for Gson.
     */
    final TeacherHomeWorkNoteResultActivity activity;

    PicAndVoiceListTypeToken(TeacherHomeWorkNoteResultActivity activity) {
        this.activity = activity;
    }
}
