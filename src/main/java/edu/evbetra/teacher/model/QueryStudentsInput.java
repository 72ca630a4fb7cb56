/*
 * Builds the studentdisattr request by joining the ID strings into one bracketed list.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryStudentsInput {

	/**
	 * action:studentdisattr
	 * ids：是一个String类型的List，表示多个学生的ID，例如["242", "243"]
	 */
	public List<String> ids;


	public Map toMap() {
		Map p = new HashMap();
		p.put("action", "studentdisattr");
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (String s : ids) {
			sb.append(s).append(",");
		}
		// Drops the trailing comma when any ID was added, so "242" and "243" become "[242,243]".
		// The strings are not quoted, and an empty list gives "[]".
		if (sb.length() > 1) {
			int index = sb.lastIndexOf(",");
			sb.deleteCharAt(index);
		}
		sb.append("]");
		p.put("ids", 	sb.toString());
		return p;
	}
}
