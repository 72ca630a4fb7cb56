/*
 * Builds the request map for the product list action with fixed paging values: firstid and lastid
 * of "0" and direction ASC.
 */
package edu.evbetra.teacher.model.student;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询会员产品列表
 */
public class QueryStuMemberProductListInput {
    public int subjectid;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", "list");
        map.put("firstid", "0");
        map.put("lastid", "0");
        map.put("direction", "ASC");
        return map;
  }
}
