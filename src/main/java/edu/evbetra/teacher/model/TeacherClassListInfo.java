/*
 * A mutable bean with a getter and a setter for every field. It holds the ids and names of a class
 * and its grade, an invite code and a group id. The long ids start at 0 and the strings start as
 * null until a setter, or whatever fills the fields, sets them; so for a group entry the
 * class-side fields may simply stay at those defaults.
 */
package edu.evbetra.teacher.model;

/**
 * One class or teaching group in a class list; a group has class id and grade id 0.
 */
public class TeacherClassListInfo {

    private long classId;
    private String className;
    private long gradeId;
    private String gradeName;
    private String invitecode;
    private long groupId;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public long getGradeId() {
        return gradeId;
    }

    public void setGradeId(long gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
