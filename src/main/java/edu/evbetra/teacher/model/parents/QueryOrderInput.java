/*
 * Builds a "list" request map in which lastid is sent as a string, so the default 0 becomes "0".
 */
package edu.evbetra.teacher.model.parents;

import java.util.HashMap;
import java.util.Map;

public class QueryOrderInput {
	public long lastid;

	public Map toMap(){
		HashMap map = new HashMap();
		map.put("action","list");
		map.put("lastid",String.valueOf(lastid));
		return map;
	}
}
