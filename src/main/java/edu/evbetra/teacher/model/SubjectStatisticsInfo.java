/*
 * Holds subject statistics inside data, next to retcode and msg, following the sample above.
 * StatisticsItem carries task counts by kind, correct and wrong counts, video view counts and an
 * average. WeakPointItem holds the knowledge point with the highest count.
 */
package edu.evbetra.teacher.model;

public class SubjectStatisticsInfo {
//    {
//        "data": {
//                "preview_task_count":1,
//                "exam_task_count":0,
//                "avg_radio":0.0,
//                "lesson_task_count":0,
//                "wrong_count":0,
//                "correct_count":1,
//                "reviseret_count":0,
//                "knowledge_point_count":10,
//                "max_count_knowledge_point":{"id":"17684","name":"弓虽","count":1},
//        "question_video_view_num":0,
//                "weakknowledge_video_view_num":0,
//                "yjlesson_video_view_num":0
//    },
//        "retcode":0,
//            "msg":""
//    }

    public StatisticsItem data;
    public String msg;
    public int retcode;

    /**
     * This is a static nested class, so it can be built without a SubjectStatisticsInfo. avg_radio
     * is a float, and the sample shows it as 0.0.
     */
    public static class StatisticsItem{
        public int preview_task_count;
        public int exam_task_count;
        public float avg_radio;
        public int lesson_task_count;
        public int correct_count;
        public int reviseret_count;
        public int wrong_count;
        public int knowledge_point_count;
        public int yjlesson_video_view_num;

        public int question_video_view_num;//题目视频

        public WeakPointItem max_count_knowledge_point;
        public int weakknowledge_video_view_num;
    }

    /**
     * The sample gives id as a quoted string, which is why the type is String; count is an int.
     */
    public static class WeakPointItem{
        public String id;
        public String name;
        public int count;
    }
}
