/*
 * Holds three long timestamps: creation, modification and access.
 */
package edu.evbetra.teacher.model;

public class CacheMetaData {
    public long createTime;

    public long modifyTime;

    public long accessTime;
}
