/*
 * Response holder whose four option lists are each a list of string lists, alongside a return code
 * and message.
 */
package edu.evbetra.teacher.model.student;

import java.util.List;

/**
 * 获取学生年级、课本、册等信息返回
 */
public class BookInfo {

    public int retcode;
    public String msg;
    public List<List<String>> subject_list;
    public List<List<String>> grade_list;
    public List<List<String>> version_list;
    public List<List<String>> vol_list;

}
