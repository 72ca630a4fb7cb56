/*
 * Groups a homework's question sets, its lesson and its result data behind getters and setters,
 * along with a return code.
 */
package edu.evbetra.teacher.model.parents.common;

import java.io.Serializable;

public class Homework implements Serializable {

    private int retcode;
    
    public int getRetcode() {
		return retcode;
	}
	public void setRetcode(int retcode) {
		this.retcode = retcode;
	}

	/**
	 * Each nested part stays null until set, so callers should check it before reading through it.
	 */
	private HomeworkQuestions questions;
    private Lession lessonobj;
    private ExamObj examobj;
    /**
     * HomeworkResult holds the outcome and the summaries; the answer data inside it is typed as
     * Object.
     */
    private HomeworkResult data;

    public HomeworkQuestions getQuestions() {
        return questions;
    }

    public void setQuestions(HomeworkQuestions questions) {
        this.questions = questions;
    }

    public Lession getLessonobj() {
        return lessonobj;
    }

    public void setLessonobj(Lession lessonobj) {
        this.lessonobj = lessonobj;
    }

    public HomeworkResult getData() {
        return data;
    }

    public void setData(HomeworkResult data) {
        this.data = data;
    }
}
