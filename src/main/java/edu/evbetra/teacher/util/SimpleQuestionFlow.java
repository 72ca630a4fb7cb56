/*
 * Builds and navigates a flat list of a homework task's questions, one entry per question: choice
 * questions first, then each question type in the login response's order. create fills the list
 * and typeCounts, and turns the caller's starting position into a list index. Navigation keeps a
 * list index in position, while getTotalCount and toTypeIndex translate it into a count and a
 * zero-based index within the current type by walking the same type order. Both directions rely on
 * AppConfig's login response giving the same type order each time.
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

public class SimpleQuestionFlow implements QuestionFlow {
    public ArrayList<FlipQuestion> questions;
    /**
     * Questions per type key, "choice" or a type id string; toTypeIndex subtracts these in list
     * order.
     */
    public HashMap<String, Integer> typeCounts;
    public long taskId;
    public int position;
    public int initialPosition;

    public SimpleQuestionFlow() {
        questions = new ArrayList<>();
        typeCounts = new HashMap<>();
    }

    /**
     * @param position 第几道题
     * @return 简单选择题为 "choice"，其他为题型的id
     */
    @Override
    public String getQuestionType(int position) {
        CommonUtils.isNonNull(questions);
        CommonUtils.isIndexInBounds(questions, position);
        return questions.get(position).questionType;
    }

    @Override
    public int getTotalCount() {
        // Unlike the list size, this is the number of questions in the current position's type.
        String type = getQuestionType(position);
        return getTypeCount(type);
    }

    public int getTypeCount(String type) {
        // Unknown types count as 0 instead of failing on unboxing a null.
        return typeCounts.containsKey(type) ? typeCounts.get(type) : 0;
    }

    @Override
    public String getCurrentType() {
        return getQuestionType(position);
    }

    @Override
    public String getTypeName(Context context) {
        // Choice uses its resource label. Other keys are matched against type ids, skipping the
        // entry named like the choice label, and no match gives an empty string.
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
        // Zero-based index within the current type.
        return toTypeIndex(position);
    }

    @Override
    public int toTypeIndex(int position) {
        int pos = position;
        // Choice entries come first, so a position inside that block is already type-relative.
        if (typeCounts.containsKey("choice")) {
            if (pos < typeCounts.get("choice")) {
                return pos;
            } else {
                pos -= typeCounts.get("choice");
            }
        }
        // Subtracts each non-choice type's count, in the order create used, until pos falls inside
        // a type. Example: 3 choice, type 5 with 4, type 7 with 2: position 8 becomes 5, then 1,
        // and stops in type 7, returning 1.
        for (QestionType.Item qt : AppConfig.getLoginResponse().question_type.data) {
            if (!qt.name.equals(YjyxApplication.resources.getString(R.string.choice_question))) {
                if (typeCounts.containsKey(qt.id+"")) {
                    if (pos < typeCounts.get(qt.id+"")) {
                        break;
                    } else {
                        pos -= typeCounts.get(qt.id+"");
                    }
                }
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

    public static QuestionFlow create(HomeworkTaskDetail task,
                                      long taskId,
                                      int position,
                                      String type) {
        SimpleQuestionFlow sqf = new SimpleQuestionFlow();
        sqf.taskId = taskId;
        if (task.questionstats.containsKey("choice")) {
            FlipQuestion question = new FlipQuestion();
            List<LinkedTreeMap<String, Object>> choiceQuestions =
                    (ArrayList<LinkedTreeMap<String, Object>>) task.questionstats.get("choice");
            for (int i = 0; i < choiceQuestions.size(); i++) {
                LinkedTreeMap<String, Object> choiceQuestion = choiceQuestions.get(i);
                question = new FlipQuestion();
                // Gson reads JSON numbers into Double, so the id is cast and narrowed to long.
                question.questionId = ((Double) choiceQuestion.get("id")).longValue();
                question.questionType = "choice";
                sqf.questions.add(question);
            }
            sqf.typeCounts.put("choice", choiceQuestions.size());
        }
        // The choice type is skipped by its localized name because choice questions were added
        // above.
        for (QestionType.Item item : AppConfig.getLoginResponse().question_type.data) {
            if (item.name.equals(YjyxApplication.resources.getString(R.string.choice_question))) {
                continue;
            }
            // A "universal" map, when present, supplies all non-choice types as id lists under
            // "qids", and per-type keys are then not read.
            if (task.questionstats.containsKey("universal")) {
                LinkedTreeMap<String, Object> universalQuestions = (LinkedTreeMap<String, Object>) task.questionstats.get("universal");
                if (universalQuestions.containsKey(item.id + "")) {
                    HomeworkTaskDetail.QuestionGroup holder = new HomeworkTaskDetail.QuestionGroup();
                    holder.type_id = item.id + "";
                    holder.typ_name = item.name;
                    holder.questions = new ArrayList<>();

                    LinkedTreeMap<String, Object> questionType = (LinkedTreeMap<String, Object>) universalQuestions.get(holder.type_id);
                    ArrayList<Double> qids = (ArrayList<Double>) questionType.get("qids");

                    FlipQuestion flipQuestion;

                    for (int i = 0; i < qids.size(); i++) {
                        flipQuestion = new FlipQuestion();
                        flipQuestion.questionId = qids.get(i).longValue();
                        flipQuestion.questionType = holder.type_id;
                        sqf.questions.add(flipQuestion);
                    }

                    // Recorded even when qids is empty, giving the type a count of 0.
                    sqf.typeCounts.put(item.id + "", qids.size());
                }
            } else if (task.questionstats.containsKey(item.id + "")) {
                HomeworkTaskDetail.QuestionGroup holder = new HomeworkTaskDetail.QuestionGroup();
                holder.type_id = item.id + "";
                holder.typ_name = item.name;
                holder.questions = new ArrayList<>();

                // Without "universal", each type id key maps to a list of question maps carrying
                // an "id".
                List<LinkedTreeMap<String, Object>> typeQuestions = (ArrayList<LinkedTreeMap<String, Object>>) task.questionstats.get(holder.type_id);
                for (int i = 0; i < typeQuestions.size(); i++) {
                    LinkedTreeMap<String, Object> typeQuestion = typeQuestions.get(i);
                    FlipQuestion flipQuestion1 = new FlipQuestion();
                    flipQuestion1.questionId = ((Double) typeQuestion.get("id")).longValue();
                    flipQuestion1.questionType = item.id + "";
                    sqf.questions.add(flipQuestion1);
                }
                sqf.typeCounts.put(item.id + "", typeQuestions.size());
            }
        }

        // 非选择题时，position 是在该题型中的位置，需要加上前面各题型的题目数量
        if (!type.equals("choice")) {
            int nCurrentTypeFirstQid = 0;
            if (sqf.typeCounts.containsKey("choice")) {
                nCurrentTypeFirstQid += sqf.typeCounts.get("choice");
            }

            for (QestionType.Item item : AppConfig.getLoginResponse().question_type.data) {
                if (item.name.equals(YjyxApplication.resources.getString(R.string.choice_question))) {
                    continue;
                }
                // Adds the counts of every type listed before the target; if type matches no
                // listed id, all non-choice counts are added. Example: 3 choice, type 5 with 4,
                // type 7 with 2: type "7" and position 1 give 3 + 4 + 1 = 8, which toTypeIndex
                // maps back to 1.
                if (sqf.typeCounts.containsKey(item.id + "")
                        && !type.equals(item.id + "")) {
                    nCurrentTypeFirstQid += sqf.typeCounts.get(item.id + "");
                }
                if (type.equals(item.id + "")) {
                    break;
                }
            }
            sqf.position = nCurrentTypeFirstQid + position;
        } else {
            // Choice questions start the list, so their in-type position is already the list
            // index.
            sqf.position = position;
        }
        // Kept so getInitialPosition still reports the start after setCurrentPosition moves.
        sqf.initialPosition = sqf.position;

        return sqf;
    }
}
