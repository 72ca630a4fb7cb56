/*
 * Builds a typed string map that records one question's result for one student in a task. All six
 * keys are always put, with the IDs as decimal text and the strings passed as given, even when
 * null.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class QuestionNoteInput {

	public String action;
	public long taskid;
	public long suid;
	public String qtype;
	public long qid;
	public String thisquestionresult;


	public Map<String , String> toMap(){
		Map<String , String > param = new HashMap<String , String >();
		param.put("action", action);
		param.put("taskid", String.valueOf(taskid));
		param.put("suid",String.valueOf(suid));
		param.put("qtype", qtype);
		param.put("qid", String.valueOf(qid));
		param.put("thisquestionresult", thisquestionresult);
		return param;
	}
}
