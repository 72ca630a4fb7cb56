/*
 * Response for a picture-based question search: a return code, message, the query string q and a
 * list of scored matches, each Result carrying answer text, type, level and a has_stored flag.
 */
package edu.evbetra.teacher.model;

import java.io.Serializable;
import java.util.List;

public class SearchByPicResult {


    public int retcode;
    public String msg;
    public String q;
    public List<Result> result;


    public class Result implements Serializable {
        public float score;
        public String origin;
        public String type;
        public String highlight;
        public String answer;
        public String id;
        public int level;
        public String typename;
        public boolean has_stored;
    }
}
