/*
 * Builds the request map that appends recipients to an existing task, with the task type and task
 * id.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class ConfirmAddStudentInput {

    public String recipients;// 所要添加的学生
    public int    tasktype;// 作业类型
    public long   taskid;// task id
    public long   relatedresourceid;

    public Map toMap() {
        Map map = new HashMap();

        // recipients goes in as given, null included, since HashMap accepts null values.
        map.put("recipients", recipients);
        map.put("action", "task_append_students");
        map.put("tasktype", String.valueOf(tasktype));
        map.put("taskid", String.valueOf(taskid));
        // A relatedresourceid of 0 is left out of the map; any other value, negatives included, is
        // sent as text.
        if(relatedresourceid != 0){
            map.put("relatedresourceid", String.valueOf(relatedresourceid));
        }

        return map;
    }
}
