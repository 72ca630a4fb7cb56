/*
 * Holds a saved address with retcode and msg. Its address fields use the same names and types as
 * AddAddressInput, and it implements Serializable.
 */
package edu.evbetra.teacher.model;

import java.io.Serializable;

public class FetchAddressInfo implements Serializable {
    //account_receivingaddress_1
    public int retcode;
    public String address;
    public int cityid;
    public int districtid;
    public String phonenumber;
    public int provinceid;
    public String receiver;
    public String cityname;
    public String provincename;
    public String districtname;
    public String msg;



}
