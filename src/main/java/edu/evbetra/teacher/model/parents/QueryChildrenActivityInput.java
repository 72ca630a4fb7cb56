/*
 * Builds a request map of count, direction and cids; count and direction become decimal strings
 * and cids goes in unchanged.
 */
package edu.evbetra.teacher.model.parents;

import java.util.HashMap;
import java.util.Map;

public class QueryChildrenActivityInput {
	public int count;
	public int direction;
	public String cids;

	public Map toMap() {
		Map map = new HashMap();
		map.put("count", String.valueOf(count));
		map.put("direction", String.valueOf(direction));
		map.put("cids", cids);
		return map;
	}
}
