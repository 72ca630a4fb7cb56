package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class TeacherStatisInput {
    public String action;//"teach_center_statistics"
    //gradeid	Int	否	年级ID(默认为教师创建班级年级)
    //classid	Int	否	查看某班数据(默认为全部数据)
    //subjectid	Int	是	科目ID
    //teacherid	Int	否	查看指定老师数据(默认为当前老师)
    public int gradeid;
    public int subjectid;
    public long classid = -1L;
    public long teacherid = -1L;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", action);
        // gradeid and subjectid are always sent, as "0" when never set. Only classid and teacherid
        // are left out, and only when they are -1.
        map.put("gradeid", String.valueOf(gradeid));
        map.put("subjectid", String.valueOf(subjectid));

        if(classid != -1){
            map.put("classid", String.valueOf(classid));
        }
        if(teacherid != -1){
            map.put("teacherid", String.valueOf(teacherid));
        }

        return map;
    }
}
