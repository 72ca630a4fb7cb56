/*
 * Response model for a detail view, with typed result and task-detail parts and untyped question
 * and video lists.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class ReadDetailInfo {
    public int retcode;
    public ResultItem result;
    public List<Object> questionlist;
    public List<Object> videoobjlist;
    public Object questions;
    public TaskDetail task_detail_info;
    public int subject_id;

    /**
     * These nested classes are inner, not static, so creating one with new requires an enclosing
     * ReadDetailInfo instance.
     */
    public class TaskDetail {
        public String deliver_time;
    }

    public class VoiceItem {
        public String path;
        public int time;
        public int duration;
        public int process;
        public String url;
        public boolean playing;
    }

    public class ResultItem {
        public int spendTime;
        /**
         * voice_list nests lists, so it holds groups of voice items rather than one flat list.
         */
        public List<List<VoiceItem>> voice_list;
    }
}
