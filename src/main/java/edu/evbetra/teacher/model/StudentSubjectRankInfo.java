/*
 * Holds a student's subject ranking and the knowledge points with the highest counts, with retcode
 * and msg.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class StudentSubjectRankInfo {

    public Rank ranking;
    public int retcode;
    public String msg;
    public List<MaxWeak> max_knowledge_points;

    /**
     * This is an inner class, so it needs an enclosing instance; id is a String.
     */
    public class MaxWeak{
        public String id;
        public String name;
        public int count;
    }

    /**
     * This is a static nested class, so it can be created on its own.
     */
    public static class Rank{
        public int count;
        public int rank;
        public int recipient_id;
        public float avg_radio;
        public int month_increase;
    }
}
