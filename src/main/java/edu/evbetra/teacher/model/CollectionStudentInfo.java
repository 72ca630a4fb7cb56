/*
 * Holds a collection response: task and question counts, per-task chart data, and view counts for
 * question and lesson videos, with return code and message.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class CollectionStudentInfo {
    public int retcode;
    public String msg;
    public TaskAndQuestionCountInfo taskandquestioncount;
    public List<ChartDataInfo> chartdata;
    public VideoCount video_view_dict;

    public class VideoCount {
        public long question_video_view_num;
        public long yjlesson_video_view_num;
    }
}
