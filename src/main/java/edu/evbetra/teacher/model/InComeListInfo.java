/*
 * Holds two record lists with retcode and msg: retlist of IncomeItem, and balance_records_list of
 * BalanceItem with its own record count and page count.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class InComeListInfo {
    //account_balancerecords_2
    public int balance_records_count;

    public List<BalanceItem> balance_records_list;
    public List<IncomeItem> retlist;

    public int balance_records_page_count;
    public String msg;
    public int retcode;

    /**
     * This is a static nested class, and money, retain and balance are ints here.
     */
    public static class IncomeItem{
        public int money;
        public int action_type;
        public int retain;
        public String action;
        public String deal_time;
        public int balance;
    }

    /**
     * This is an inner class. balance is held as a String here, unlike the int in IncomeItem, and
     * in_or_out is a boolean.
     */
    public class BalanceItem{
        public String account;
        public String balance;
        public String create_time;
        public long id;
        public boolean in_or_out;
    }
}
