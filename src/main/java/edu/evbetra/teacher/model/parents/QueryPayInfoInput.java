/*
 * Builds the "purchase" request map from cid, productid and ppi, each turned into a string, so a
 * cid of 7 becomes "7".
 */
package edu.evbetra.teacher.model.parents;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询包月信息
 */
public class QueryPayInfoInput {
	public long cid;
	public int productid;
	public int ppi;

	public Map toMap(){
		HashMap map = new HashMap();
		map.put("action","purchase");
		map.put("cid",String.valueOf(cid));
		map.put("productid",String.valueOf(productid));
		map.put("ppi",String.valueOf(ppi));
		return map;
	}
}
