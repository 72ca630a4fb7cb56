/*
 * Holds a teacher's classes, one ClassInfo per class, with retcode and msg.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class ClassMineInfo {
    //teach_myclass_3
//    {"retcode":0,
//            "msg":"",
//            "ret_list":[
//      {"class_name":"班级2","grade_id":505,"avg_radio":-1.0,"invitecode":"873672","class_id":3958,"grade_name":"初三"},
//      {"class_name":"新建班级","grade_id":494,"avg_radio":0.0,"invitecode":"647145","class_id":3059,"grade_name":"高一"}
//    ]}
    public String msg;
    public List<ClassInfo> ret_list;
    public int retcode;

    /**
     * The fields match the keys of each ret_list entry in the sample above. student_num has no key
     * in that sample, and avg_radio shows both -1.0 and 0.0 there.
     */
    public class ClassInfo{
        public double avg_radio;
        public String class_name;
        public int student_num;
        public String invitecode;
        public long class_id;
        public long grade_id;
        public String grade_name;
    }
}
