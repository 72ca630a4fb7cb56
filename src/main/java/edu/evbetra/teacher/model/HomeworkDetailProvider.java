/*
 * Turns a subject homework result into ready parts: the ratio, the spend time, an ordered list of
 * question types, each type's questions and a running question count. All the work happens in the
 * constructor. It numbers the choice entries first, then every result of the universal questions,
 * in login question-type order.
 */
package edu.evbetra.teacher.model;

import android.text.TextUtils;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeworkDetailProvider {
    private double mRatio;
    private int mSpendTime;
    private Map<String, List<RQuestoin>> mUniversals;
    private List<RQuestoin> mChoices;
    private int mSubjectCount;
    private List<QestionType.Item> mTypes;

    public HomeworkDetailProvider(SubjectHomeworkResultInfo2 result) {
        // A missing result is only reported through CommonUtils.ignore. Every field then keeps its
        // Java default, so mTypes stays null.
        if (result == null || result.result == null) {
            CommonUtils.ignore(new RuntimeException());
        } else {
            mRatio = result.myratio;
            mSpendTime = result.result.spendTime;
            // The response's own map is kept, so the index writes below also change the result
            // object's questions.
            mUniversals = result.result.universal;
            List<Object> choices = result.result.choice;
            int index = 0;
            int subjectCount = 0;
            if (choices != null && choices.size() != 0) {
                mChoices = new ArrayList<>();
                // Each List entry takes the next index and counts toward the total, even when it
                // has fewer than three elements and is left out. Entries that are not lists take
                // no index.
                for (Object c0 : choices) {
                    if (c0 instanceof List) {
                        List c = (List) c0;

                        RQuestoin question = new RQuestoin();
                        question.index = index++;
                        subjectCount++;
                        if (c.size() >= 3) {
                            // Element 0 may arrive as a double: 3.7202329E7 parses to 37202329.
                            // Element 2 must be a Boolean; true gives a tcr of 1 and false gives
                            // 0.
                            question.id = Double.valueOf(c.get(0).toString()).longValue();
                            question.tcr = ((boolean) c.get(2)) ? 1 : 0;
                            mChoices.add(question);
                        }
                    }
                }
            }

            mTypes = new ArrayList<>();
            if (!CommonUtils.isCollectionEmpty(mChoices)) {
                QestionType.Item choice = new QestionType.Item();
                choice.id = 1;
                choice.name = "choice";
                mTypes.add(choice);
            }
            if (!CommonUtils.isMapEmpty(mUniversals)) {
                List<QestionType.Item> items = AppConfig.getLoginResponse().question_type.data;
                // A universal key that matches no login type id gets no type entry and no indices.
                // For example, three choice entries take indices 0 to 2, and a first universal
                // question with two results gives those results 3 and 4.
                for (QestionType.Item item : items) {
                    if (mUniversals.containsKey("" + item.id)) {
                        mTypes.add(item);

                        List<RQuestoin> questoins = mUniversals.get("" + item.id);
                        for(int i = 0; i < questoins.size(); i ++){
                            for (int ii = 0; ii < questoins.get(i).results.size(); ii ++) {
                                questoins.get(i).results.get(ii).index = index++;
                                subjectCount++;
                            }
                        }
                    }
                }
            }

            mSubjectCount = subjectCount;
        }
    }

    public double getMyratio() {
        return mRatio;
    }

    public int getSpendTime() {
        return mSpendTime;
    }

    public int getmSubjectCount() {
        return mSubjectCount;
    }

    public int getTypeCount() {
        return mTypes.size();
    }

    public QestionType.Item getType(int index) {
        // A bad index is reported, then still passed to get, which throws
        // IndexOutOfBoundsException.
        if (index < 0 || index >= mTypes.size()) {
            CommonUtils.ignore(new RuntimeException());
        }
        return mTypes.get(index);
    }

    public List<RQuestoin> getQuestions(String type) {
        // "choice" returns the choice list. Any other string is looked up as a type id key such as
        // "5", giving null when it is absent.
        return TextUtils.equals(type, "choice") ? mChoices : mUniversals.get(type);
    }

    public Map<String, List<RQuestoin>> getUniversals() {
        return mUniversals;
    }
}
