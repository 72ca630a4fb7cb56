/*
 * Response holder with a return code, an id and a content list, which toString renders on one
 * line.
 */
package edu.evbetra.teacher.model;

import java.util.ArrayList;
import java.util.List;

public class VersionTextBookDetailInfo {
	/**
	 * Starts as an empty list, so it is non-null unless it is replaced.
	 */
	public List<Content> content = new ArrayList<Content>();
	public int retcode;
	public int id;

	@Override
	public String toString() {
		return "VersionTextBookDetailInfo{" +
				"retcode=" + retcode +
				", id=" + id +
				", content=" + content +
				'}';
	}
}
