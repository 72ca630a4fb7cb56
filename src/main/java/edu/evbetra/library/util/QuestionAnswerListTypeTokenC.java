/*
 * Gson type token describing List<QuestionAnswer>, for reading JSON arrays into that type.
 */
package edu.evbetra.library.util;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.library.model.QuestionAnswer;

import java.util.List;

final class QuestionAnswerListTypeTokenC extends TypeToken<List<QuestionAnswer>> {}
