/*
 * Passes the action and resource type unchanged into a request map for fetching an upload token.
 */
package edu.evbetra.teacher.model.parents;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取七牛云token请求参数实体
 */
public class ParentGetQiniuTokenInput {
	public String action;
	public String resource_type;

	public Map toMap() {
		Map map = new HashMap();
		map.put("action", action);
		map.put("resource_type", resource_type);
		return map;
	}
}
