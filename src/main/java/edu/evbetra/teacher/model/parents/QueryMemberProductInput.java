/*
 * Has no state: each call returns a new "list" request with firstid and lastid of "0" and an
 * ascending direction.
 */
package edu.evbetra.teacher.model.parents;

import java.util.HashMap;
import java.util.Map;

public class QueryMemberProductInput {
	public Map toMap() {
		Map map = new HashMap();
		map.put("action","list");
		map.put("firstid","0");
		map.put("lastid","0");
		map.put("direction","ASC");
		return map;
	}
}
