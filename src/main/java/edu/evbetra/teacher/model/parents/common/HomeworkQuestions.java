/*
 * Pairs the choice question set with the blank-fill question set. Each side is a wrapper with its
 * own item list and return code, and either one may be null until set.
 */
package edu.evbetra.teacher.model.parents.common;

import java.io.Serializable;

public class HomeworkQuestions implements Serializable {

    private ChoiceQuestions choice;
    private BlankFills blankfill;

    public ChoiceQuestions getChoice() {
        return choice;
    }

    public void setChoice(ChoiceQuestions choice) {
        this.choice = choice;
    }

    public BlankFills getBlankfill() {
        return blankfill;
    }

    public void setBlankfill(BlankFills blankfill) {
        this.blankfill = blankfill;
    }

}
