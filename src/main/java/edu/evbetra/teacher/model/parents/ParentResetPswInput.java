/*
 * Builds the "changeuserpassword" request map with a fixed action, passing the old and new
 * passwords through as given.
 */
package edu.evbetra.teacher.model.parents;

import java.util.HashMap;
import java.util.Map;

public class ParentResetPswInput {
	public String oldpassword;
	public String newpassword;

	public Map toMap() {
		Map map = new HashMap();
		map.put("action", "changeuserpassword");
		map.put("oldpassword", oldpassword);
		map.put("newpassword", newpassword);
		return map;
	}
}
