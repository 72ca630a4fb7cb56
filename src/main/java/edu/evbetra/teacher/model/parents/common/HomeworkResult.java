/*
 * Holds a homework outcome: a return code, subject id, recipient name, totals of correct and wrong
 * answers, a Result with the time spent and raw answer data, and per-question summaries. Answer
 * data for the choice and blank-fill parts is typed Object both here and in Result, so any shape
 * can be stored and readers must check its type before casting. SummaryPerquestion holds
 * per-question figures as two maps from String keys to Summary values, one map per question type.
 * SummaryForTitle holds a single correct count and a single wrong count.
 */
package edu.evbetra.teacher.model.parents.common;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class HomeworkResult implements Serializable{

    private int retcode;
    private int subjectid;

    private Result result;
    /**
     * Typed Object, so a cast without an instanceof check throws ClassCastException when the
     * stored value has another type.
     */
    private Object choices;
    private Object blankfills;
    
    public int getTask__total_correct() {
		return task__total_correct;
	}
	public void setTask__total_correct(int task__total_correct) {
		this.task__total_correct = task__total_correct;
	}
	public int getTask__total_wrong() {
		return task__total_wrong;
	}
	public void setTask__total_wrong(int task__total_wrong) {
		this.task__total_wrong = task__total_wrong;
	}
	private int task__total_wrong;
	private int task__total_correct;

	public String recipientname;

    public int getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(int subjectid) {
        this.subjectid = subjectid;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Object getBlankfills() {
        return blankfills;
    }

    public void setBlankfills(Object blankfills) {
        this.blankfills = blankfills;
    }

    public Object getChoices() {
        return choices;
    }

    public void setChoices(Object choices) {
        this.choices = choices;
    }

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public static class Result implements Serializable{
        private int spendTime;
        private Object choice;
        private Object blankfill;

        public Object getBlankfill() {
            return blankfill;
        }

        public void setBlankfill(Object blankfill) {
            this.blankfill = blankfill;
        }

        public int getSpendTime() {
            return spendTime;
        }

        public void setSpendTime(int spendTime) {
            this.spendTime = spendTime;
        }

        public Object getChoice() {
            return choice;
        }

        public void setChoice(Object choice) {
            this.choice = choice;
        }

    }

    public static class SummaryForTitle implements Serializable{
    	public int correct;
    	public int wrong;
    }
    
    public static class Summary implements Serializable{
    	public int C;
    	public int W;
    	public int AVT;
    	public List<String> CNL;
    	public List<String> WNL;
    }
    
    
    /**
     * Either map may be null until set, and looking up an absent key returns null rather than an
     * empty Summary.
     */
    public static class SummaryPerquestion implements Serializable{
    	public Map<String, Summary> blankfill;
    	public Map<String, Summary> choice;
    }
    
    private SummaryPerquestion summary_perquestion;
    /**
     * Public and without accessors, unlike summary_perquestion, which is private behind a getter
     * and setter.
     */
    public SummaryForTitle summary;
	public SummaryPerquestion getSummary_perquestion() {
		return summary_perquestion;
	}
	public void setSummary_perquestion(SummaryPerquestion summary_perquestion) {
		this.summary_perquestion = summary_perquestion;
	}



}
