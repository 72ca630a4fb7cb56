package edu.evbetra.teacher.model.common;

/**
 * The status fields every server reply carries; retcode 0 means success.
 */
public class BaseResponse {
    public int retcode;
    public String msg;

    public int getRetcode() {
        return retcode;
    }
}
