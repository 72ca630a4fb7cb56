package edu.evbetra.library.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.model.PicAndVoiceItem;
import edu.evbetra.library.model.QuestionAnswer;
import edu.evbetra.library.model.SubQuestionResult;
import edu.evbetra.teacher.model.OneStudentNeedCheckInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the HTML of a question, of its correct answer and of a student's results from the
 * question's answer JSON: a list of sub-answers, or option indices such as "0|2" for a choice.
 */
public class ContentFormatter {

    public static String formatContent(String content, String answer) {
        return formatContent(content, answer, 0);
    }

    /**
     * The content followed by each sub-question title, numbered from index + 1: "<br>(2)title".
     * An answer that is not a list of sub-answers leaves the content as it is.
     */
    public static String formatContent(String content, String answer, int index) {
        StringBuilder builder = new StringBuilder(content == null ? "" : content);
        List<QuestionAnswer> answers = parseAnswers(answer);
        for (int i = 0; i < answers.size(); i++) {
            QuestionAnswer.Sub sub = answers.get(i).subcontent;
            if (sub != null && !TextUtils.isEmpty(sub.title)) {
                builder.append("<br>(").append(index + i + 1).append(")").append(sub.title);
            }
        }
        return builder.toString();
    }

    public static String formatAnswer(Context context, String answer, String questionType, int template) {
        return formatAnswer(context, answer, questionType, template, 0);
    }

    /**
     * A choice answer "0|2" gives "A C". Otherwise each sub-question's correct entries follow its
     * number, counted from index + 1, one sub-question a line.
     */
    public static String formatAnswer(Context context, String answer, String questionType, int template, int index) {
        if ("choice".equals(questionType)) {
            return formatChoice(answer);
        }
        StringBuilder builder = new StringBuilder();
        List<QuestionAnswer> answers = parseAnswers(answer);
        for (int i = 0; i < answers.size(); i++) {
            if (i > 0) {
                builder.append("<br>");
            }
            builder.append("(").append(index + i + 1).append(")");
            QuestionAnswer.Sub sub = answers.get(i).subcontent;
            if (sub != null && sub.getCorrect() != null) {
                builder.append(TextUtils.join(" ", sub.getCorrect()));
            }
        }
        return builder.toString();
    }

    /**
     * summary is the student's record: for a choice [id, answer, correct, time, {writeprocess}],
     * otherwise a map read as OneStudentNeedCheckInfo with one result per sub-question.
     */
    public static List<SubQuestionResult> parseSubQuestionResults(Context context, String answer, Object summary, String questionType, int template) {
        List<SubQuestionResult> results = new ArrayList<>();
        Gson gson = new Gson();
        if ("choice".equals(questionType)) {
            List choice = (List) summary;
            SubQuestionResult result = new SubQuestionResult();
            result.row_num = 1;
            result.q_result = formatChoice(String.valueOf(choice.get(1)));
            result.has_riht_answer = true;
            result.tcs = 1;
            result.ratio = Boolean.TRUE.equals(choice.get(2)) ? 1.0 : 0.0;
            if (choice.size() > 4) {
                Object process = ((Map) choice.get(4)).get("writeprocess");
                result.q_process = gson.fromJson(gson.toJson(process), new TypeToken<List<PicAndVoiceItem>>() {}.getType());
            }
            results.add(result);
            return results;
        }
        OneStudentNeedCheckInfo.RealType record = gson.fromJson(gson.toJson(summary), OneStudentNeedCheckInfo.class).toRealType();
        List<QuestionAnswer> answers = parseAnswers(answer);
        for (int i = 0; i < record.results.size(); i++) {
            OneStudentNeedCheckInfo.RealBean bean = record.results.get(i);
            QuestionAnswer subAnswer = i < answers.size() ? answers.get(i) : null;
            SubQuestionResult result = new SubQuestionResult();
            result.row_num = bean.s == null || bean.s.isEmpty() ? 1 : bean.s.size();
            result.q_result = bean.s == null ? "" : TextUtils.join("<br>", bean.s);
            result.q_process = bean.writeprocess;
            result.q_type = subAnswer == null ? 0 : subAnswer.qtype;
            result.has_riht_answer = subAnswer != null && subAnswer.subcontent != null && subAnswer.subcontent.getCorrect() != null;
            result.tcs = bean.tcs;
            result.ratio = bean.c;
            results.add(result);
        }
        return results;
    }

    private static String formatChoice(String answer) {
        StringBuilder builder = new StringBuilder();
        if (answer != null) {
            for (String option : answer.replace("[", "").replace("]", "").replace("|", ",").split(",")) {
                if (!TextUtils.isEmpty(option.trim())) {
                    builder.append(UiConstants.LETTERS[(int) Double.parseDouble(option.trim())]).append(" ");
                }
            }
        }
        return builder.toString().trim();
    }

    private static List<QuestionAnswer> parseAnswers(String answer) {
        List<QuestionAnswer> answers = null;
        try {
            answers = new Gson().fromJson(answer, new TypeToken<List<QuestionAnswer>>() {}.getType());
        } catch (RuntimeException e) {
            // a choice answer is no list of sub-answers
        }
        return answers == null ? new ArrayList<QuestionAnswer>() : answers;
    }
}
