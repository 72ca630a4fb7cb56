/*
 * Builds the delete request map from action, pid and cid, putting both ids in as decimal strings.
 */
package edu.evbetra.teacher.model.parents;

import java.util.HashMap;
import java.util.Map;

/**
 * 家长删除孩子的输入参数实体类
 */
public class ParentDeleteChildInput {
	public String action;
	public long pid;
	public int cid;

	public Map toMap() {
		Map map = new HashMap();
		map.put("action",action);
		map.put("pid",String.valueOf(pid));
		map.put("cid",String.valueOf(cid));
		return map;
	}
}
