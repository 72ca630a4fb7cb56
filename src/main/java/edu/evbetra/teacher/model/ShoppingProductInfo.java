/*
 * Response listing shop products: a return code, a message and retlist of ProductItem entries,
 * each of which is Serializable.
 */
package edu.evbetra.teacher.model;

import java.io.Serializable;
import java.util.List;

public class ShoppingProductInfo {

    /**
     * retcode : 0
     * msg : successful
     */

    public int retcode;
    public String msg;
    /**
     * name : 1测试
     * status : 1
     * exchange_coins : 1
     * id : 1
     * goods_info : /shop/1
     * display_idx : 1
     */

    public List<ProductItem> retlist;


    public static class ProductItem implements Serializable {
        public String name;
        /**
         * The price arrives as a string, not a number, so any arithmetic on it needs parsing
         * first.
         */
        public String retail_price;
        public int stock;
        public int status;// 0无效 1可兑换 2积分不足
        public String goods_display;
        public int exchange_coins;
        public long id;
        public String goods_info;
        public int display_idx;
    }
}
