/*
 * Captures the generic type List<PicAndVoiceItem> for Gson; subclassing TypeToken keeps the type
 * argument available at runtime.
 */
package edu.evbetra.teacher.activity;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.library.model.PicAndVoiceItem;

import java.util.List;

class ClassNotePicVoiceListTypeToken extends TypeToken<List<PicAndVoiceItem>> {
    final TeacherClassNoteActivity activity;

    ClassNotePicVoiceListTypeToken(TeacherClassNoteActivity activity) {
        this.activity = activity;
    }
}
