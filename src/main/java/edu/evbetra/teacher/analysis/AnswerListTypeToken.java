/*
 * Holds the generic type List<QuestionAnswer> so Gson can rebuild such a list from JSON, and keeps
 * the owning question fragment.
 */
package edu.evbetra.teacher.analysis;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.library.model.QuestionAnswer;

import java.util.List;

class AnswerListTypeToken extends TypeToken<List<QuestionAnswer>>
{
    final StudentQuestionFragment fragment;

    AnswerListTypeToken(StudentQuestionFragment fragment)
    {
        this.fragment = fragment;
    }
}
