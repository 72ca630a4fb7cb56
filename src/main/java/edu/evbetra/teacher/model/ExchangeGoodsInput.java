/*
 * Builds the parameter map for exchanging a quantity of one goods type and delivering it to a
 * receiver.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class ExchangeGoodsInput {
    public long gtype_id;

    public int quantity;

    public String phone_number;

    public String address;

    public String receiver;

    public Map toMap() {
        Map map = new HashMap();
        // The action is fixed here, so the class has no action field for callers to set.
        map.put("action", "exchange_goods_type");
        map.put("gtype_id", String.valueOf(gtype_id));
        map.put("quantity", String.valueOf(quantity));
        // Unset String fields are sent as the text null through String.valueOf, and an unset id or
        // quantity is sent as 0.
        map.put("phone_number", String.valueOf(phone_number));
        map.put("address", String.valueOf(address));
        map.put("receiver", String.valueOf(receiver));
        return map;
    }
}
