/*
 * Gson type token carrying the generic type List<QuestionAnswer> for deserialisation.
 */
package edu.evbetra.library.util;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.library.model.QuestionAnswer;

import java.util.List;

final class QuestionAnswerListTypeTokenA extends TypeToken<List<QuestionAnswer>> {}
