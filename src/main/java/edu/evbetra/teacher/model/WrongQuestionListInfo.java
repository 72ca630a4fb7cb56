/*
 * Response holder with a return code and a list of error-question detail entries.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class WrongQuestionListInfo {
    public int retcode;
    public List<ErrorQuestionDetailInfo> retlist;
}
