/*
 * Holds one lesson's name, its video titles and URLs, and the students who have and have not
 * finished it, with retcode and msg.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class WeikeDetailInfo {

    public List<StudentItem> finished_student;
    public String lesson_name;
    public List<StudentItem> not_finished_student;
    public List<VideoItem> video_url;
    public int retcode;
    public String msg;

    public class VideoItem{
        public String title;
        public String url;
    }

    /**
     * This inner class is used for both student lists; finished is an int, not a boolean.
     */
    public class StudentItem{
        public String recipientname;
        public int finished;
        public String avatar_url;
    }

}
