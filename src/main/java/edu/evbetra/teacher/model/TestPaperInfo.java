/*
 * Paper-list response: a return code, a message, a total, a nolimit value and untyped rows.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class TestPaperInfo {


    public int retcode;
    public List<List<Object>> retlist;
    public int total;
    public String msg;
    public int nolimit;


}
