/*
 * A serializable group record: an id, a name and a list of member ids, read through getters. The
 * public isSelected flag has no accessor and starts false until a caller sets it.
 */
package edu.evbetra.teacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * 教学组（也用作年级选项）
 */
public class GroupInfo implements Serializable {

    private long id;
    private String name;
    private List<Long> memberlist;             //学生id集合
    public boolean isSelected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Long> getMemberlist() {
        return memberlist;
    }
}
