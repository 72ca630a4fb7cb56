package edu.evbetra.teacher.model.common;

/**
 * A reply that carries only a status, with the reason and the phone some calls add.
 */
public class StatusCode extends BaseResponse {
    public String reason;
    private String phone;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public String getPhone() {
        return phone;
    }
}
