/*
 * Builds the request parameter map for a comment operation, leaving out the optional fields
 * according to the rules in the field comment.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论操作的入参
 */
public class OpetateCommentInput {

	/**
	 * comment_id、reply_id为0时不传
	 * id、refuse_reason为空时不传，refuse_reason作为评论的内容
	 */
	public String action;
	public String refuse_reason;
	public int comment_id;
	public int reply_id;
	public String tag;
	public String id;

	public Map toMap() {
		Map p = new HashMap();
		if (reply_id != 0) {
			p.put("reply_id", String.valueOf(reply_id));
		}
		if (comment_id != 0) {
			// comment_id is sent wrapped in brackets, so 42 becomes "[42]", while reply_id goes as
			// a plain number.
			p.put("comment_id", "[" + comment_id + "]");
		}
		// tag and action are put even when null, unlike id and refuse_reason, which are skipped
		// when null.
		p.put("tag", tag);
		p.put("action", action);
		if (id != null) {
			p.put("id", id);
		}
		if (refuse_reason !=null){
            p.put("refuse_reason", refuse_reason);
        }
		return p;
	}
}
