/*
 * Holds task counts collected per course: a return code and a list of TasksCourse entries. Each
 * entry pairs a course name with a TasksTotal that holds a homework count, a lesson count and a
 * float ratio. Unlike the common models, neither this class nor its nested classes is
 * Serializable.
 */
package edu.evbetra.teacher.model.parents.datacollect;

import java.util.List;

public class TasksCollectInfo {

    private int retcode;
    /**
     * Null until set, and the getter returns this same list.
     */
    private List<TasksCourse> data;

    public static class TasksCourse {
        private String course;
        private TasksTotal total;

        public String getCourse() {
            return course;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public TasksTotal getTotal() {
            return total;
        }

        public void setTotal(TasksTotal total) {
            this.total = total;
        }
    }

    public static class TasksTotal {
        private int homework;
        private int lesson;
        /**
         * Stored as given; nothing here computes it from the homework and lesson counts.
         */
        private float ratio;

        public int getHomework() {
            return homework;
        }

        public void setHomework(int homework) {
            this.homework = homework;
        }

        public int getLesson() {
            return lesson;
        }

        public void setLesson(int lesson) {
            this.lesson = lesson;
        }

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }
    }

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public List<TasksCourse> getData() {
        return data;
    }

    public void setData(List<TasksCourse> data) {
        this.data = data;
    }
}
