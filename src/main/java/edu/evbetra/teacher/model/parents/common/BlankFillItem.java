/*
 * Holds one fill-in-the-blank question as a plain serializable record with public fields;
 * BlankFills carries a list of these.
 */
package edu.evbetra.teacher.model.parents.common;

import edu.evbetra.library.model.PicAndVoiceItem;

import java.io.Serializable;
import java.util.List;

public class BlankFillItem implements Serializable {
    public int id;
    public String content;
    public int level;
    public List<SgttagItem> sgttaglist;
    public Tags tags;
    public int subjectid;
    public long spendtime;
    public String name;
    public String videourl;
    public int showview;
    public List<PicAndVoiceItem> writeprocess;
    public boolean isright;
    public String answer;
    public int blankcount;
    public int requireprocess;
    public boolean teachervisible;
    public String explanation;


    /**
     * Stays null until set, unlike ChoiceItem, whose studentAnswer has a default.
     */
    public String studentAnswer;

}
