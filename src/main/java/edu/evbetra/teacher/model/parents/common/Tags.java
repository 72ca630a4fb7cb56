/*
 * Serializable pair of String tag values, custom tags and a knowledge-tree id value, shared by
 * questions, exams and lessons.
 */
package edu.evbetra.teacher.model.parents.common;

import java.io.Serializable;

public class Tags implements Serializable {

    private String customtags;
    /**
     * Kept as one String; nothing here splits it into separate ids.
     */
    private String knowledgetreeidvalue;

    public  String getCustomtags() {
        return customtags;
    }

    public  void setCustomtags(String customtags) {
        this.customtags = customtags;
    }

    public String getKnowledgetreeidvalue() {
        return knowledgetreeidvalue;
    }

    public void setKnowledgetreeidvalue(String knowledgetreeidvalue) {
        this.knowledgetreeidvalue = knowledgetreeidvalue;
    }
}
