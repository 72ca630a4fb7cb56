/*
 * Serializable holder for one flipped choice question: its position, its type label and its
 * question id.
 */
package edu.evbetra.teacher.model;

import java.io.Serializable;

/**
 * 翻转的选择题
 */
public class FlipQuestion implements Serializable{
//    {"index":0,"questionType":"阅读理解2","questionId":37202329}
    public int index;
    public String questionType;
    public long questionId;
}
