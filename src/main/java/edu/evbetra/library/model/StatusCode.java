package edu.evbetra.library.model;

/**
 * The version check reply: status, the download url, whether the update is forced and its notes.
 */
public class StatusCode {
    private int retcode;
    private String url;
    private boolean force;
    public String desc;

    public int getRetcode() {
        return retcode;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce() {
        return force;
    }
}
