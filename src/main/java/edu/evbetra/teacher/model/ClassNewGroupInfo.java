/*
 * Holds a response with a return code, a message and a new id.
 */
package edu.evbetra.teacher.model;

public class ClassNewGroupInfo {

    public int    retcode;
    public String msg;
    public long id;

}
