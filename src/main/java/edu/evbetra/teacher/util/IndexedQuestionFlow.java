/*
 * Builds and navigates a flat list of question entries for a homework task, where each non-choice
 * question is repeated once per small question. createWithSubQuestions puts choice questions
 * first, one entry each. It then walks the login response's question types in order, adding one
 * entry per item of smallQuestions for each question of that type. It also fills typeCounts with
 * entries per type key and subQuestionCounts with small questions per question id. Callers then
 * move through the list with setCurrentPosition, and the getters read the entry at position;
 * AppConfig's login response must already be loaded for the type lookups.
 */
package edu.evbetra.teacher.util;

import android.content.Context;

import com.google.gson.internal.LinkedTreeMap;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.YjyxApplication;
import edu.evbetra.teacher.model.FlipQuestion;
import edu.evbetra.teacher.model.HomeworkTaskDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexedQuestionFlow implements QuestionFlow {
    public long taskId;
    public ArrayList<FlipQuestion> questions;
    /**
     * Entries per type key, "choice" or a type id as a string. Non-choice types appear only when
     * they have at least one question, and their count is 0 when there are no small questions.
     */
    public HashMap<String, Integer> typeCounts;
    /**
     * Question id to the number of entries that question expanded into. Choice ids map to 0, and a
     * repeated id keeps the last value written.
     */
    public HashMap<Long, Integer> subQuestionCounts;
    /**
     * Index into questions of the entry being shown; initialPosition keeps the value set at
     * creation so callers can compare after moving.
     */
    public int position;
    public int initialPosition;

    @Override
    public String getQuestionType(int position) {
        CommonUtils.isNonNull(questions);
        CommonUtils.isIndexInBounds(questions, position);
        return questions.get(position).questionType;
    }

    @Override
    public int getTotalCount() {
        // Only runs getQuestionType's checks on the current position and discards its result; the
        // count covers the whole list, sub-question entries included.
        getQuestionType(position);
        int count = questions.size();
        return count;
    }

    @Override
    public String getCurrentType() {
        return getQuestionType(position);
    }



    @Override
    public String getTypeName(Context context) {
        // Choice maps to its resource label. Any other type key is matched against the id strings
        // of the login response's types, skipping the entry whose name is the choice label, and an
        // unmatched key yields an empty string.
        String type = getQuestionType(position);
        if ("choice".equals(type)) {
            return context.getString(R.string.choice_question);
        }

        for (final QestionType.Item qt :
                AppConfig.getLoginResponse().question_type.data) {
            if (qt.name.equals(context.getString(R.string.choice_question))) {
                continue;
            } else {
                if (type.equals(qt.id + "")) {
                    return qt.name;
                }
            }
        }
        return "";
    }

    @Override
    public int getCurrentTypeIndex() {
        // index comes from a running counter in list order, so it equals the entry's list
        // position, not a position within its type.
        return questions.get(position).index;
    }

    @Override
    public int toTypeIndex(int position) {
        // The question at position supplies the sub-question count used for every subtraction
        // below, whichever type the steps pass over.
        long qid = questions.get(position).questionId;
        int pos = position;
        // Positions inside the choice block are already type-relative, so they return unchanged;
        // later positions drop the choice count first.
        if (typeCounts.containsKey("choice")) {
            if (pos < typeCounts.get("choice")) {
                return pos;
            } else {
                pos -= typeCounts.get("choice");
            }
        }

        final List<QestionType.Item> types =
                AppConfig.getLoginResponse().question_type.data;

        int iType = 0;
        // Subtracts the count again and again while pos still reaches it, at most once per map
        // entry. Example: 3 choice entries, then questions with 2 small questions each, position
        // 8: pos goes 5, then 3, then 1, and 1 is returned.
        for (;iType < subQuestionCounts.size(); iType++) {
            if (pos >= subQuestionCounts.get(qid)) {
                pos -= subQuestionCounts.get(qid);
            } else {
                break;
            }
        }

        return pos;
    }

    @Override
    public int getInitialPosition() {
        return initialPosition;
    }

    @Override
    public int getCurrentPosition() {
        return position;
    }

    @Override
    public void setCurrentPosition(int position) {
        this.position = position;
    }

    @Override
    public int getQuestionCount() {
        return questions.size();
    }

    @Override
    public long getTaskId() {
        return taskId;
    }

    @Override
    public long getQuestionId(int position) {
        return questions.get(position).questionId;
    }

    public IndexedQuestionFlow() {
        questions = new ArrayList<>();
        typeCounts = new HashMap<>();
        subQuestionCounts = new HashMap<>();
    }

    public static QuestionFlow createWithSubQuestions(HomeworkTaskDetail task,
                                                    long taskId,
                                                    int position,
                                                    String type,
                                                    List<HomeworkTaskDetail.SmallQuestion> smallQuestions,
                                                    List<HomeworkTaskDetail.QuestionGroup> questionGroups) {
        IndexedQuestionFlow curfq = new IndexedQuestionFlow();
        curfq.taskId = taskId;

        // ii numbers entries across the whole list in the order they are added, choice first.
        int ii = 0;
        if (task.questionstats.containsKey("choice")) {
            FlipQuestion question = new FlipQuestion();
            List<LinkedTreeMap<String, Object>> choiceQuestions =
                    (ArrayList<LinkedTreeMap<String, Object>>) task.questionstats.get("choice");
            for (int i = 0; i < choiceQuestions.size(); i++) {
                LinkedTreeMap<String, Object> choiceQuestion = choiceQuestions.get(i);
                question = new FlipQuestion();
                // Gson parses untyped JSON numbers as Double, hence the cast before the id is
                // narrowed to long.
                question.questionId = ((Double) choiceQuestion.get("id")).longValue();
                question.questionType = "choice";
                curfq.questions.add(question);
                question.index = ii++;

                // Choice questions are not expanded, so their sub-question count is 0.
                curfq.subQuestionCounts.put(((Double) choiceQuestion.get("id")).longValue(), 0);
            }
            curfq.typeCounts.put("choice", choiceQuestions.size());
        }

        // Types are visited in the login response's order, which fixes the order of type blocks in
        // the list. The choice type is recognised by its localized name and skipped because it was
        // handled above.
        for (QestionType.Item type_pre : AppConfig.getLoginResponse().question_type.data) {
            if (type_pre.name.equals(YjyxApplication.resources.getString(R.string.choice_question))) {
                continue;
            }
            // When a "universal" map exists it is the only source for non-choice types, and
            // per-type keys in questionstats are then not read.
            if (task.questionstats.containsKey("universal")) {
                LinkedTreeMap<String, Object> universalQuestions = (LinkedTreeMap<String, Object>) task.questionstats.get("universal");
                if (universalQuestions.containsKey(type_pre.id + "")) {
                    HomeworkTaskDetail.QuestionGroup holder = new HomeworkTaskDetail.QuestionGroup();
                    holder.type_id = type_pre.id + "";
                    holder.typ_name = type_pre.name;
                    holder.questions = new ArrayList<>();
                    LinkedTreeMap<String, Object> questionType = (LinkedTreeMap<String, Object>) universalQuestions.get(holder.type_id);
                    // Each type's entry holds its question ids as a list of Doubles under "qids".
                    ArrayList<Double> qids = (ArrayList<Double>) questionType.get("qids");

                    FlipQuestion flipQuestion;
                    int typeCount = 0;
                    // Example: qids [11, 12] with 3 small questions add six entries, 11 three
                    // times then 12 three times. This leaves typeCounts at 6 for the type and maps
                    // both ids to 3.
                    for (int iQid = 0; iQid < qids.size(); iQid++) {
                        for (int iSubQuestion = 0; iSubQuestion < smallQuestions.size(); iSubQuestion++) {
                            flipQuestion = new FlipQuestion();
                            flipQuestion.questionId = qids.get(iQid).longValue();
                            flipQuestion.questionType = holder.type_id;
                            flipQuestion.index = ii++;
                            curfq.questions.add(flipQuestion);
                        }
                        // typeCount is cumulative and written back after each question, so the map
                        // ends with the type's total.
                        typeCount += smallQuestions.size();

                        curfq.typeCounts.put(type_pre.id + "", typeCount);
                        curfq.subQuestionCounts.put(qids.get(iQid).longValue(), smallQuestions.size());
                    }
                }
            } else if (task.questionstats.containsKey(type_pre.id + "")) {
                // Without "universal", each type id key holds a list of question maps read by
                // their "id" field, expanded the same way.
                HomeworkTaskDetail.QuestionGroup holder = new HomeworkTaskDetail.QuestionGroup();
                holder.type_id = type_pre.id + "";
                holder.typ_name = type_pre.name;
                holder.questions = new ArrayList<>();

                List<LinkedTreeMap<String, Object>> typeQuestions =
                        (ArrayList<LinkedTreeMap<String, Object>>) task.questionstats.get(holder.type_id);
                int iTypeCount = 0;
                for (int iQuestion = 0; iQuestion < typeQuestions.size(); iQuestion++) {
                    LinkedTreeMap<String, Object> typeQuestion = typeQuestions.get(iQuestion);

                    for (int iSubQuestion = 0; iSubQuestion < smallQuestions.size(); iSubQuestion++) {
                        FlipQuestion flipQuestion1 = new FlipQuestion();
                        flipQuestion1.questionId = ((Double) typeQuestion.get("id")).longValue();
                        flipQuestion1.questionType = type_pre.id + "";
                        flipQuestion1.index = ii++;
                        curfq.questions.add(flipQuestion1);
                    }
                    iTypeCount += smallQuestions.size();
                    curfq.typeCounts.put(type_pre.id + "", iTypeCount);
                    curfq.subQuestionCounts.put(((Double) typeQuestion.get("id")).longValue(), smallQuestions.size());
                }
            }
        }

        if (!type.equals("choice")) {
            int nCurrentTypeFirstQid = 0;
            if (curfq.typeCounts.containsKey("choice")) {
                nCurrentTypeFirstQid += curfq.typeCounts.get("choice");
            }

            for (QestionType.Item item : AppConfig.getLoginResponse().question_type.data) {
                if (item.name.equals(YjyxApplication.resources.getString(R.string.choice_question))) {
                    continue;
                }
                if (curfq.typeCounts.containsKey(item.id + "")
                        && !type.equals(item.id + "")) {
                    nCurrentTypeFirstQid = nCurrentTypeFirstQid + curfq.typeCounts.get(item.id + "");
                }
                if (type.equals(item.id + "")) {
                    break;
                }
            }
            curfq.position = position;
        } else {
            curfq.position = position;
        }
        // Snapshot of the starting position for getInitialPosition; setCurrentPosition changes
        // only position.
        curfq.initialPosition = curfq.position;

        return curfq;
    }

}
