/*
 * Holds a task list response with a list of task records, a return code, a more-data flag and a
 * message.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class CollectStuTaskListInfo {


    /**
     * 任务列表
     */
    public List<StudentTaskInfo>      retlist;

    /**
     * 错误码
     */
    public int                        retcode;

    /**
     * true:有  false:什么都没有
     */
    public boolean                    hasmore;

    /**
     * 错误信息
     */
    public String                     msg;


    /**
     * The list prints through its own toString, and msg is wrapped in single quotes, so a null msg
     * shows as 'null'.
     */
    @Override
    public String toString() {
        return "CollectStuTaskListInfo{" +
                "retlist=" + retlist +
                ", retcode=" + retcode +
                ", hasmore=" + hasmore +
                ", msg='" + msg + '\'' +
                '}';
    }
}
