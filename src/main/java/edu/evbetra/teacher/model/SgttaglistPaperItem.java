package edu.evbetra.teacher.model;

/**
 * @description sgttagslist 中数据展示，唯一标记数据。
 */

public class SgttaglistPaperItem {

    /**
     * gradeid : 2
     * id :51v
     * subjectid : 3
     * textbookid : 13492
     * textbookunitid : 68811
     * textbookverid : 8
     * textbookvolid : 51692
     */

    public int gradeid;
    public long id;
    public int subjectid;
    /**
     * textbookid is read as a String, unlike the other numeric ids.
     */
    public String textbookid;
    public int textbookunitid;
    public int textbookverid;
    public int textbookvolid;
}
