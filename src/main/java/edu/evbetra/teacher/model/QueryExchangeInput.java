/*
 * Builds a paged request for the exchange history from lastid and an optional limit.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class QueryExchangeInput {

    public long lastid;
    public int numlimit;

    public Map toMap() {
        Map p = new HashMap();
        p.put("action", "m_list_exchange_history");
        p.put("lastid", String.valueOf(lastid));
        // A numlimit of 0 leaves the key out entirely instead of sending "0".
        if (numlimit != 0) {
            p.put("numlimit", String.valueOf(numlimit)); // 可空
        }
        return p;
    }
}
