/*
 * Request parameters for a resource by ID; both action and resource_id are always put, the ID as
 * decimal text.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class PaperDetailInput {
	/**
	 * resource_id:表示资源的ID
	 */
	public String action;
	public long resource_id;

	public Map toMap() {
		Map p = new HashMap();
		p.put("action", action);
		p.put("resource_id", String.valueOf(resource_id));
		return p;
	}
}
