/*
 * Wraps a list of ChoiceItem records with an integer return code, in the same shape as BlankFills;
 * HomeworkQuestions holds one of these for its choice side.
 */
package edu.evbetra.teacher.model.parents.common;

import java.io.Serializable;
import java.util.List;

public class ChoiceQuestions implements Serializable {

    private List<ChoiceItem> questionlist;
    private int retcode;

    public List<ChoiceItem> getQuestionlist() {
        return questionlist;
    }

    public void setQuestionlist(List<ChoiceItem> questionlist) {
        this.questionlist = questionlist;
    }

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }
}
