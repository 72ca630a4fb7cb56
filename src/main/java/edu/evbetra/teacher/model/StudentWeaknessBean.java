/*
 * A student's weak knowledge point with its count, exposed through StudentId by returning suid;
 * the class is also Serializable.
 */
package edu.evbetra.teacher.model;

import java.io.Serializable;

public class StudentWeaknessBean implements StudentId,Serializable {


    public long suid;
    public long cid;
    public String id;
    public String name;
    public int count;
    //  teacher_mobile_student_weakness接口需要补充的字段
    public String student_name;
    public String avartar;

    @Override
    public long getSuid() {
        return suid;
    }
}
