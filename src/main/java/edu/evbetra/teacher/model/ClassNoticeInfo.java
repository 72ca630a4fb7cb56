/*
 * Holds a response listing published notice creation times as strings, with return code and
 * message.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class ClassNoticeInfo {
    public int retcode;
    public String msg;
    public DataInfo data;
    public class DataInfo {
        public List<String> createtimes;
    }
}
