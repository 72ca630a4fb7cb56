/*
 * Response for one special topic's detail: retcode, msg and a DataSpecialItem with the topic name,
 * subject name and id. The questionlist, videoobjlist and knowledgelist fields are plain strings
 * that themselves hold JSON text, as the sample shows, so callers must parse them a second time to
 * use their contents.
 */
package edu.evbetra.teacher.model;

import java.io.Serializable;

public class SpecialDetailInfo implements Serializable {


    /**
     * retcode : 0
     * msg : successful
     * data : {"subject__name":"语文","questionlist":"[1842078731, 1045903490, 1042040323, 1042040322, 1045903491, 1045903498, 843251716, 1116679683, 1045903505, 1497585665, 1497940483, 1894209538, 1045903404, 1042040283, 1497712643, 1042025993, 1042037251, 1042037255, 1042037254, 1497747457, 1622540290, 1894209537, 1894209539, 843251714, 1045903496, 843251717, 1767305218, 1767305217, 1116679691, 925519875, 1042040321]","videoobjlist":"[651999237]","knowledgelist":"{\"sgtknowledgepoint\": {\"\\u75c5\\u53e5\": 5, \"\\u4fee\\u8f9e\\u6362\\u4f4d\": 1}}","id":42,"topic_name":"语文练习册"}
     */

    public DataSpecialItem data;
    public String msg;
    public int retcode;

    public class DataSpecialItem implements Serializable{
        public String subject__name;
        public String questionlist;
        public String videoobjlist;
        public String knowledgelist;
        public long id;
        public String topic_name;
    }

    /**
     * A plain title and content pair declared alongside the response types.
     */
    public static class KnowListItem {
        public String title;
        public String content;
    }
}
