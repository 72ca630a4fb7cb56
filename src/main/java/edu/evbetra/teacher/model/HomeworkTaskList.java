/*
 * Holds one page of homework tasks on top of BaseResponse: the task list and a flag telling
 * whether more tasks follow. TaskItem keeps most of its server fields private behind plain getters
 * and setters. ratio, suggestspendtime, relatedresourceknowledgedesc, numtocheck and result_from
 * are public and are used directly.
 */
package edu.evbetra.teacher.model;

import edu.evbetra.teacher.model.common.BaseResponse;

import java.util.List;

public class HomeworkTaskList extends BaseResponse{

    /**
     * Stays false unless the response sets it.
     */
    private boolean hasmore;
    /**
     * Null until it is set or parsed. getTasks returns this same list, not a copy.
     */
    private List<TaskItem> tasks;

    public boolean isHasmore() {
        return hasmore;
    }

    public void setHasmore(boolean hasmore) {
        this.hasmore = hasmore;
    }

    public List<TaskItem> getTasks() {
        return tasks;
    }

    public void setTasks(List<TaskItem> tasks) {
        this.tasks = tasks;
    }




    public static class TaskItem {
        /**
         * Time values such as delivertime and deadlinetime stay raw strings; nothing here parses
         * them.
         */
        private String resourcename;
        private String delivertime;
        private String description;
        private String deadlinetime;
        private int finished;
        /**
         * Distinct from relatedresourceid; both are longs with their own accessors.
         */
        private long id;
        private long relatedresourceid;
        /**
         * An int code, passed through unchanged.
         */
        private int tasktype;
        /**
         * total, total_correct and total_wrong are separate counters. Nothing here keeps total
         * equal to the sum of the other two.
         */
        private int total;
        private int total_correct;
        private int total_wrong;

        /**
         * The fields from here on have no accessors and are read and written directly.
         */
        public double ratio;
        public int suggestspendtime;
        public String relatedresourceknowledgedesc;
        public int numtocheck;
        public String result_from;

        public int getTotal_correct() {
            return total_correct;
        }

        public void setTotal_correct(int total_correct) {
            this.total_correct = total_correct;
        }

        public int getTotal_wrong() {
            return total_wrong;
        }

        public void setTotal_wrong(int total_wrong) {
            this.total_wrong = total_wrong;
        }

        public String getResourcename() {
            return resourcename;
        }

        public void setResourcename(String resourcename) {
            this.resourcename = resourcename;
        }

        public String getDelivertime() {
            return delivertime;
        }

        public void setDelivertime(String delivertime) {
            this.delivertime = delivertime;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDeadlinetime() {
            return deadlinetime;
        }

        public void setDeadlinetime(String deadlinetime) {
            this.deadlinetime = deadlinetime;

        }

        public int getFinished() {
            return finished;
        }

        public void setFinished(int finished) {
            this.finished = finished;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTasktype() {
            return tasktype;
        }

        public void setTasktype(int tasktype) {
            this.tasktype = tasktype;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getRelatedresourceid() {
            return relatedresourceid;
        }

        public void setRelatedresourceid(long relatedresourceid) {
            this.relatedresourceid = relatedresourceid;
        }
    }
}
