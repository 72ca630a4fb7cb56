/*
 * A lesson's id, name and knowledge text, with its video list kept as one string.
 */
package edu.evbetra.teacher.model;

public class LessonItem {
    public long id;
    public String name;
    public String knowledgedesc;

    public String videoobjlist;
}
