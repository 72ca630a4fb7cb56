/*
 * Holds a list of groups with per-group rates and student totals, with retcode and msg.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class GroupListInfo {

    public List<GroupsItem> groups;
    public int retcode;
    public String msg;

    public class GroupsItem{
        public double correctratio;
        /**
         * isChecked is a plain boolean beside the rate fields, so it is false unless set.
         */
        public boolean isChecked;
        public long id;
        public double chehecked_rate;
        public int total_sudent;
        public double completed_rate;
        public String name;
    }
}
