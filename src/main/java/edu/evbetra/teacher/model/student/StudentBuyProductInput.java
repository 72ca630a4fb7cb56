/*
 * Builds the purchase request map, sending productid and ppi as decimal strings; for example,
 * productid 12 becomes "12".
 */
package edu.evbetra.teacher.model.student;

import java.util.HashMap;
import java.util.Map;

public class StudentBuyProductInput {
    public int productid;
    public int ppi;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", "purchase");
        map.put("productid", String.valueOf(productid));
        map.put("ppi", String.valueOf(ppi));
        return map;
    }
}
