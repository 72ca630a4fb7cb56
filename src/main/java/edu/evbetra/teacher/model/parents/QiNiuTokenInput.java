/*
 * Builds an upload-token request map with the action fixed to "getuploadtoken" and the given
 * resource type.
 */
package edu.evbetra.teacher.model.parents;

import java.util.HashMap;
import java.util.Map;

public class QiNiuTokenInput {
	public String resource_type;

	public Map toMap(){
		HashMap map = new HashMap();
		map.put("action","getuploadtoken");
		map.put("resource_type",resource_type);
		return map;
	}
}
