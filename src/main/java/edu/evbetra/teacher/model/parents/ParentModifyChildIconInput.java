/*
 * Builds the icon-change request map from action, cid, pid and number; the two ids become strings
 * and number goes in unchanged.
 */
package edu.evbetra.teacher.model.parents;

import java.util.HashMap;
import java.util.Map;

public class ParentModifyChildIconInput {
	public String action ;
	public int cid ;
	public long pid ;
	public String number ;

	public Map toMap() {
		Map map = new HashMap();
		map.put("action",action);
		map.put("cid",String.valueOf(cid));
		map.put("pid",String.valueOf(pid));
		map.put("number",number);
		return map;
	}
}
