/*
 * A named cache tag with a live time, whose equality and hash depend only on the name.
 */
package edu.evbetra.teacher.model;

public class CacheTag {

    public String name;
    public long liveTime;

    public CacheTag() {
    }

    public CacheTag(String name, long liveTime) {
        this.name = name;
        this.liveTime = liveTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CacheTag cacheTag = (CacheTag) o;

        // liveTime is ignored, so same-named tags with different live times are equal; a null name
        // on this tag throws NullPointerException here and in hashCode.
        if (!name.equals(cacheTag.name)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
