/*
 * Gson type token that keeps List<QuestionAnswer> available for parsing at runtime.
 */
package edu.evbetra.library.util;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.library.model.QuestionAnswer;

import java.util.List;

final class QuestionAnswerListTypeTokenB extends TypeToken<List<QuestionAnswer>> {
}
