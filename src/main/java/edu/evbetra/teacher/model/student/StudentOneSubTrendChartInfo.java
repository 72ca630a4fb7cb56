/*
 * Declares a type with no fields or methods, so it carries no data.
 */
package edu.evbetra.teacher.model.student;

public class StudentOneSubTrendChartInfo {

}
