/*
 * Wraps a list of BlankFillItem records with an integer return code; HomeworkQuestions holds one
 * of these for its blank-fill side.
 */
package edu.evbetra.teacher.model.parents.common;

import java.io.Serializable;
import java.util.List;

public class BlankFills implements Serializable {

    /**
     * The getter and setter hand over this same list object without copying it.
     */
    private List<BlankFillItem> questionlist;
    private int retcode;

    public List<BlankFillItem> getQuestionlist() {
        return questionlist;
    }

    public void setQuestionlist(List<BlankFillItem> questionlist) {
        this.questionlist = questionlist;
    }

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }
}
