/*
 * Holds a list of question-type items with a return code and message, and orders string keys of
 * those items within one subject. compare, and the comparators from getComparator, look keys up in
 * a per-subject index that prepareSubjectMap builds from data, keyed by subjectid and then by the
 * item id written as decimal text. For example, take subject 3 with items 7 (order 2) and 9 (order
 * 1). The keys "7", "choice", "x", "9" sort to "choice", "9", "7", "x".
 */
package edu.evbetra.main.model;

import android.support.annotation.NonNull;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QestionType {
	public List<Item> data;
	public String msg;
	public List<Item> qt;
	public int retcode;
	/**
	 * Orders items by their order field; equal orders compare as equal.
	 */
	public static class Item implements Comparable<Item> {
		public int id;
		public int template;
		public int order;
		public int subjectid;
		public String name;
		public boolean selected;

        @Override
        public int compareTo(@NonNull Item item) {
            return Integer.compare(order, item.order);
        }
    }

    private Map<String, Item> __name_map;

    /**
     * Null until the first compare that gets past the "choice" checks. After that it is built once
     * and never rebuilt, so later changes to data are not seen.
     */
    private Map<Integer, Map<String, Item>> __subject_map = null;

    /**
     * Fixes subjectid so the result can sort a whole list of keys, for example with
     * Collections.sort.
     */
    public Comparator<String> getComparator(final int subjectid) {
        return new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return QestionType.this.compare(subjectid, lhs, rhs);
            }
        };
    }

    /**
     * "choice" always sorts first. Keys not found for the subject sort after known ones. Known
     * keys follow Item order. Ties go by key, so only equal keys compare as 0.
     */
    public int compare(int subjectid, String lhsKey, String rhsKey) {
        if (lhsKey.equals("choice")) {
            return rhsKey.equals("choice") ? 0 : -1;
        }

        if (rhsKey.equals("choice")) {
            return 1;
        }

        prepareSubjectMap();

        Map<String, Item> itemMap = __subject_map.get(subjectid);

        Item lhs = itemMap.get(lhsKey);
        Item rhs = itemMap.get(rhsKey);
        if (lhs == null)
            return rhs == null ? lhsKey.compareTo(rhsKey) : 1;

        if (rhs == null)
            return -1;

        int ret = lhs.compareTo(rhs);
        return ret != 0 ? ret : lhsKey.compareTo(rhsKey);
    }

    private void prepareSubjectMap() {
	    if (__subject_map != null)
	        return;

        __subject_map = new HashMap<>();
        // data must be set before that first compare. If two items share an id within a subject,
        // the later one replaces the earlier in the map.
        for (Item item : data) {
            if (__subject_map.get(item.subjectid) == null)
                __subject_map.put(item.subjectid, new HashMap<String, Item>());

            Map<String, Item> itemMap = __subject_map.get(item.subjectid);
            itemMap.put("" + item.id, item);
        }
    }
}
