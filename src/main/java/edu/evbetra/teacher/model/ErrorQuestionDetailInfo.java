/*
 * Holds one wrong question's details: content, answer, type, level, listen URL, wrong count and
 * ids, plus an isSelected flag.
 */
package edu.evbetra.teacher.model;

/**
 * 错题详情
 */
public class ErrorQuestionDetailInfo {

    public String answer;
    public String type;
    public int total_wrong_num;
    public int level;
    public String listenurl;
    public int questiontype;
    public String content;
    public long id;
    public long questionid;
    public boolean isSelected;
}
