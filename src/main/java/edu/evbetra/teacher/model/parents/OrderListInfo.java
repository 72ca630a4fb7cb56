/*
 * Order list response: a return code, a message and order items, each with an id, trade number,
 * fee, paid time and product name.
 */
package edu.evbetra.teacher.model.parents;

import java.util.List;

public class OrderListInfo {
	public String msg;
	public int retcode;
	public List<Item> orders;

	public static class Item {
		public long id;
		public String tradeno_yijiao;
		public String total_fee;
		public String paiddatetime;
		public String product__name;
	}
}
