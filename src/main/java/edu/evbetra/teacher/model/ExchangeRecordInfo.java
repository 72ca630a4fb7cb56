/*
 * Holds an exchange record response: a return code, a message and retlist. Each Item in retlist
 * records one exchange with its id, its raw time string, a goods type name, extra info and a coin
 * amount.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class ExchangeRecordInfo {

    /**
     * retcode : 0
     * msg : ok
     * retlist : [{"id":5,"exec_datetime":"2015-05-27 18:45:04.573884","goods_type__name":"3个月","specific_info":"","exchange_coins":20916}]
     */

    public int retcode;
    public String msg;
    public List<Item> retlist;

    public static class Item{
        /**
         * id : 5
         * exec_datetime : 2015-05-27 18:45:04.573884
         * goods_type__name : 3个月
         * specific_info :
         * exchange_coins : 20916
         */

        public long id;
        public String exec_datetime;
        public String goods_type__name;
        public String specific_info;
        public long exchange_coins;
    }
}
