/*
 * Holds an unread count response; the count sits in DataItem, a non-static inner class.
 */
package edu.evbetra.teacher.model;

public class NoticeUnReadCountInfo {

    /**
     * retcode : 0
     * data : {"count":0}
     * msg : ok
     */

    public int retcode;
    public DataItem data;
    public String msg;

    public class DataItem {
        /**
         * count : 0
         */

        public int count;

    }
}
