/*
 * A teacher entry with a watch count, a lesson id, a user id, a name and an avatar.
 */
package edu.evbetra.teacher.model;

public class TeacherInfo  {

    public int watch_count;
    public int lesson_id;
    public int user_id;
    public String realname;
    public String avatar_url;
}
