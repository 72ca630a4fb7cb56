/*
 * Response for a task preview, whose retobj holds the exam object, the lesson object and the
 * question set, alongside a return code and message.
 */
package edu.evbetra.teacher.model.student;

import edu.evbetra.teacher.model.parents.common.ExamObj;
import edu.evbetra.teacher.model.parents.common.HomeworkQuestions;
import edu.evbetra.teacher.model.parents.common.Lession;

public class SubjectHomeworkPreInfo {
    public int retcode;
    public String msg;
    public RetObj retobj;

    public static class RetObj {
        public ExamObj examobj;
        public Lession lessonobj;
        public HomeworkQuestions questions;
    }

}
