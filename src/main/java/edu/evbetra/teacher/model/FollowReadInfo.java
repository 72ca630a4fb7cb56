/*
 * Holds a list response: a return code, an overall count, a message and retlist. Each RetListItem
 * mixes server fields such as name, path and voice_file with flags such as playing, isChecked and
 * mArrow, which nothing here sets.
 */
package edu.evbetra.teacher.model;

import java.io.Serializable;
import java.util.List;

public class FollowReadInfo {

    public int retcode;
    public int cnt_total;
    public String msg;

    public List<RetListItem> retlist;

    public static class RetListItem implements Serializable {
        public long id;
        public long createtime;
        public String name;
        public String summary;
        public String path;
        public int duration;
        public boolean playing;
        public int process;
        public boolean isChecked;
        public int time;
        public boolean mArrow;

        /**
         * voice_file : 学生读的语音录音文件地址
         * voice_time : 学生朗读所花的时间
         */

        public String voice_file;
        public int voice_time;
    }
}
