/*
 * Holds an upload token reply with a return code and a message; unlike its neighbours, it is not
 * Serializable.
 */
package edu.evbetra.teacher.model.parents.common;

public class QiNiuToken {
    public int retcode;
    public String uptoken;
    public String msg;
}
