/*
 * Search response holding a return code, a message and a list of untyped rows.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class SearchQuestionResult {


    public int retcode;
    public String msg;
    public List<List<Object>> retlist;

}
