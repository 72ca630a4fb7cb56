/*
 * Holds one textbook version as a numeric id paired with its display name.
 */
package edu.evbetra.teacher.model;

public class VersionInfo {
    public int version_id;    //课本版本ID
    public String version_name;    //课本版本名称
}
