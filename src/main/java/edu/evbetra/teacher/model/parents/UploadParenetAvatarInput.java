/*
 * Builds the "chavatar" request map from the avatar url and pid, sending pid as a decimal string.
 */
package edu.evbetra.teacher.model.parents;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传家长头像的输入参数实体
 */
public class UploadParenetAvatarInput {
	public String url;
	public long pid;

	public Map toMap() {
		HashMap map = new HashMap();
		map.put("action","chavatar");
		map.put("pid",String.valueOf(pid));
		map.put("url",url);

		return map;
	}
}
