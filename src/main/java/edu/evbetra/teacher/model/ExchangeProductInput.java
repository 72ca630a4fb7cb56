/*
 * Builds the request map for an exchange: the goods id gtype and the quantity, each turned into
 * decimal text under a fixed action.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class ExchangeProductInput {

    public long gtype;//要兑换的商品的id
    public int quantity;//要兑换的商品的数量

    public Map toMap() {
        Map map = new HashMap();

        map.put("action", "exchange");
        map.put("gtype", String.valueOf(gtype));
        map.put("quantity", String.valueOf(quantity));

        return map;
    }
}
