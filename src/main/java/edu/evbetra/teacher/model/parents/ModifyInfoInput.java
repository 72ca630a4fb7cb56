/*
 * Builds a request map from action, type, value and pid, turning pid into a decimal string, so 42
 * becomes "42".
 */
package edu.evbetra.teacher.model.parents;

import java.util.HashMap;
import java.util.Map;

public class ModifyInfoInput {
	public String action;
	public String type;
	public String value;
	public long pid;

	public Map toMap() {
		Map mapInput = new HashMap();
		mapInput.put("action", action);
		mapInput.put("type", type);
		mapInput.put("value", value);
		mapInput.put("pid", String.valueOf(pid));
		return mapInput;
	}
}
