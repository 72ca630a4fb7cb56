/*
 * Response listing subjects, each with its id, name, avatar, today's tasks and a flag for
 * unsubmitted work.
 */
package edu.evbetra.teacher.model.student;

import java.util.List;

public class ToadyHomeworkInfo {
    public int retcode;
    public String msg;
    public List<SubjectHomework> retlist;

    public static class SubjectHomework {
        public int id;
        public String name;
        public String avatar;
        public List<HomeworkItem> todaytasks;
        public boolean hasunsubmit;
    }
}
