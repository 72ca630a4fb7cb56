/*
 * Holds a weakness entry for a class: name, id, class id, count and a set of student ids.
 */
package edu.evbetra.teacher.model;

import java.util.HashSet;
import java.util.Set;

public class ClassWeaknessBean {

    public String name;
    public String id;
    public long cid;
    public int weakness_count;
    /**
     * The set starts empty, not null, so ids can be added at once; the HashSet drops duplicate
     * ids.
     */
    public Set<Long> students = new HashSet<Long>();

    public ClassWeaknessBean(String name, String id, long cid, int count) {
        this.name = name;
        this.id = id;
        this.cid = cid;
        weakness_count = count;
    }

    public ClassWeaknessBean() {
    }

}
