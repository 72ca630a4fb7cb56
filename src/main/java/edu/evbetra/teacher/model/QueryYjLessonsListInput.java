/*
 * Builds the m_search request for a lesson list. lastid is always sent, and each filter is added
 * only when it differs from its unset value.
 */
package edu.evbetra.teacher.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class QueryYjLessonsListInput {

	/**
	 * action:m_search
	 * lastid:页码，首页为0
	 * onlysearchmine:只搜索我自己的课程,
	 * createtimebefore:搜索在此时间之前创建的课程，0表示不根据时间搜索
	 * createtimeafter:搜索在此时间之后创建的课程，0表示不根据时间搜索
	 * searchkeyword:用于模糊搜索课程的关键字。可空
	 * numlimit:要求返回的lesson的数量Limit，可空
	 */
	public long lastid;
	/**
	 * Starts at -1 so the mine-only filter is left out unless a caller sets it; a value of 0 would
	 * be sent.
	 */
	public int onlysearchmine = -1;
	public long createtimebefore;
	public long createtimeafter;
	public String searchkeyword;
	public int numlimit;

	public Map toMap() {
		Map p = new HashMap();
		p.put("action", "m_search");
		p.put("lastid", String.valueOf(lastid));
		if (-1 != onlysearchmine) {
			p.put("onlysearchmine", String.valueOf(onlysearchmine)); // 可空,默认为-1
		}
		// A time of 0 means no time filter, so the key is left out; any other value is sent as
		// decimal text.
		if (0 != createtimebefore) {
			p.put("createtimebefore", String.valueOf(createtimebefore)); // 可空,默认为0
		}
		if (0 != createtimeafter) {
			p.put("createtimeafter", String.valueOf(createtimeafter)); // 可空,默认为0
		}
		// Both null and an empty keyword are skipped. For a String, String.valueOf returns the
		// same text.
		if (!TextUtils.isEmpty(searchkeyword)) {
			p.put("searchkeyword", String.valueOf(searchkeyword)); // 可空
		}
		if (numlimit != 0) {
			p.put("numlimit", String.valueOf(numlimit)); // 可空
		}
		return p;
	}
}
