/*
 * Wraps a single list of lesson items.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class DataItem {

    public List<LessonItem> lessons;
}
