/*
 * Holds question-search filters and turns them into the string map sent with the request. toMap
 * always sends action "m_search", question_type and lastid, and adds each other filter only when
 * it differs from its unset value. The nested SgtDict and Tags objects are each serialized into
 * one JSON string value.
 */
package edu.evbetra.teacher.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchQuestionsInput {

    /**
     * numlimit : 0
     * onlysearchmine : -1
     * lastid : 0
     * createtimebefore : 0
     * sgt_dict : {"gradeid":["7","5"],"textbookunitid":"108394","textbookvolid":["51694","51695"],"textbookverid":["8"]}
     * createtimeafter : 0
     * action : m_search
     * tags : {"knowledgetreeidvalue":"10922,5433","level":""}
     * question_type : select
     * searchkeywords : test
     * publish_stats: "0,1,2"
     * collect: all / onlycollected / onlydropcollected
     * published_num
     * offset_num
     */
    public int onlysearchmine = -1;
    public long createtimebefore;
    public String question_type;
    public String searchkeywords;
    public long published_num;
    public long offset_num = -1;
    public String collect;

    public Tags tags;
    public String publish_stats;
    public int numlimit;
    public long lastid;
    public long createtimeafter;
    public SgtDict sgt_dict;

    /**
     * Sentinels decide what is left out: -1 for onlysearchmine, published_num and offset_num, 0
     * for the create-time bounds and numlimit, and null for the strings and nested objects.
     * question_type is put even when it is null.
     */
    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "m_search");
        map.put("question_type", question_type);
        map.put("lastid", String.valueOf(lastid));
        if (-1 != onlysearchmine) {
            map.put("onlysearchmine", String.valueOf(onlysearchmine));
        }
        if (0 != createtimebefore) {
            map.put("createtimebefore", String.valueOf(createtimebefore));
        }
        if (0 != createtimeafter) {
            map.put("createtimeafter", String.valueOf(createtimeafter));
        }
        // Empty keywords are dropped as well as null ones, unlike publish_stats and collect below,
        // where an empty string is still sent.
        if (!TextUtils.isEmpty(searchkeywords)) {
            map.put("searchkeywords", String.valueOf(searchkeywords));
        }
        if (tags != null) {
            // Gson writes the whole object as one JSON string and skips null fields by default, so
            // Tags with knowledgetreeidvalue "10922,5433" and level "" gives
            // {"knowledgetreeidvalue":"10922,5433","level":""}.
            map.put("tags", new Gson().toJson(tags, Tags.class));
        }
        if (sgt_dict != null) {
            map.put("sgt_dict", new Gson().toJson(sgt_dict, SgtDict.class));
        }
        if (numlimit != 0) {
            map.put("numlimit", String.valueOf(numlimit));
        }
        if (publish_stats != null) {
            map.put("publish_stats", publish_stats);
        }
        if (collect != null) {
            map.put("collect", collect);
        }
        // published_num starts at 0, not -1, so it is sent as "0" unless a caller sets it to -1.
        if (-1 != published_num) {
            map.put("published_num", String.valueOf(published_num));
        }
        if (-1 != offset_num) {
            map.put("offset_num", String.valueOf(offset_num));
        }
        return map;
    }

    public static class SgtDict {
        /**
         * gradeid : ["7","5"]
         * textbookunitid : 108394
         * textbookvolid : ["51694","51695"]
         * textbookverid : ["8"]
         */

        public String textbookunitid;
        public List<String> gradeid;
        public List<String> textbookvolid;
        public List<String> textbookverid;
    }

    public static class Tags {
        /**
         * knowledgetreeidvalue : 10922,5433
         * level :
         */

        public String knowledgetreeidvalue;
        public String level;
    }
}
