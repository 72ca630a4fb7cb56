/*
 * Plain serializable record of exam fields, where questionlist is held as a single String rather
 * than a list of items.
 */
package edu.evbetra.teacher.model.parents.common;

import java.io.Serializable;
import java.util.List;

public class ExamObj implements Serializable {

 public String desc;

 public String name;
 public int retcode;

 public List<SgttagItem> sgttaglist;

 public Tags tags;
 public int subjectid;
 public int authorid;
 public int authortype;
 public String questionlist;

}
