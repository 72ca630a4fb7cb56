/*
 * Result record for one question, holding a list of per-part results. The nested process and voice
 * types are plain holders.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class RQuestoin {
    public long id;
    public List<RSubQuestion> results;
    public int time;
    public int hassubjective;
    public int reviseret;
    public int index;
    public int tc;
    public double tcr;

    public static class RSubQuestion {
        public int tcs;
        public List<String> s;
        /**
         * writeprocess is untyped, so its structure is whatever the parser produces.
         */
        public Object writeprocess;
        public List<Boolean> r;
        public double c;
        public int index;
    }

    /**
     * Pairs an image text with an untyped teachervoice value.
     */
    public static class ProcessItem {
        public String img;
        public Object teachervoice;

    }

    /**
     * Voice entry that pairs a long time value with a URL.
     */
    public static class VoiceItem {
        public long time;
        public String url;

    }
}
