/*
 * Holds one notice's detail response: return code, message, and content plus the recipient student
 * ids.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class ClassNoticeContentInfo {
    public DataItem data;
    public int retcode;
    public String msg;

    public class DataItem {
        public List<Long> suids;
        public String content;
    }
}
