/*
 * Holds one multiple-choice question as a plain serializable record with public fields;
 * ChoiceQuestions carries a list of these.
 */
package edu.evbetra.teacher.model.parents.common;

import edu.evbetra.library.model.PicAndVoiceItem;

import java.io.Serializable;
import java.util.List;

public class ChoiceItem implements Serializable{

    public int id;
    public String content;

    /**
     * Typed as a String here, while BlankFillItem keeps level as an int.
     */
    public String level;
    public List<SgttagItem> sgttaglist;

    public Tags tags;
    public int subjectid;
    public long spendtime;
    public String name;
    public String videourl;
    public int showview;
    public List<PicAndVoiceItem> writeprocess;
    public boolean isright;
    public boolean teachervisible;
    public String answer;
    public int choicecount;
    public String explanation;

    /**
     * Starts as the text "[]" instead of null when the object is built with new.
     */
    public String studentAnswer = "[]";

}
