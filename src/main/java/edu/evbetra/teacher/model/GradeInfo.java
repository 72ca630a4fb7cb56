/*
 * Pairs a grade id with its grade name.
 */
package edu.evbetra.teacher.model;

public class GradeInfo {
    public int grade_id;
    public String grade_name;
}
