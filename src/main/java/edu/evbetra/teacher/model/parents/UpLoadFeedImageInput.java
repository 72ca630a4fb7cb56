/*
 * Puts the description and the images string into a request map with no action key.
 */
package edu.evbetra.teacher.model.parents;

import java.util.HashMap;
import java.util.Map;

public class UpLoadFeedImageInput {
	public String description;
	public String images;

	public Map toMap() {
		Map map = new HashMap();
		map.put("description", description);
		map.put("images", images);
		return map;
	}
}
