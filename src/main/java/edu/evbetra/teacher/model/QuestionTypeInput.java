/*
 * Builds the get_question_types request, which needs only the fixed action.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class QuestionTypeInput {

	public Map toMap() {
		Map p = new HashMap();
		p.put("action", "get_question_types");
		return p;
	}

}
