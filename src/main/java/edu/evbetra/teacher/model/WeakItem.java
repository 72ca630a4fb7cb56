/*
 * Plain record pairing an id and a user id with a knowledge id, name and wrong counter.
 */
package edu.evbetra.teacher.model;

public class WeakItem {
    public long id ;
    public long user_id;
    public String knowledgeid;
    public String knowledgename;
    public int wrongcounter;
}
