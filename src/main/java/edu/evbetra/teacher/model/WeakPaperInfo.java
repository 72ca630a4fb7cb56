/*
 * Holds a list of weekly entries with retcode and msg. Each entry has start and end dates as text,
 * a week number, an id and a has_read flag, matching the sample below.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class WeakPaperInfo {
    public String msg;
    public int retcode;
    //[{"week_end":"2015/06/11","has_read":false,"id":2522,"week_start":"2015/06/05","week_num":15}]
    public List<DataWeakInfo> data;

    public class DataWeakInfo{
        public String week_end;
        public boolean has_read;
        public long id;
        public String week_start;
        public int week_num;
    }


}
