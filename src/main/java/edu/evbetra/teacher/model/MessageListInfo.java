/*
 * Holds a paged message list: paging info, a category name, the page's messages and a separate top
 * list of the same item type.
 */
package edu.evbetra.teacher.model;

import java.io.Serializable;
import java.util.List;

public class MessageListInfo {

    public int retcode;
    public PagingMessageItem paging;
    public String category_name;
    public String msg;
    public List<DataMessageItem> data;
    public List<DataMessageItem> top_news_list;

    /**
     * A non-static inner class, so each instance is tied to an outer MessageListInfo.
     */
    public class PagingMessageItem {
        public int currentPage;
        public int perPage;
        public int totalCount;
    }

    /**
     * Static and Serializable, unlike the paging class, so an item can be used apart from its
     * list.
     */
    public static class DataMessageItem implements Serializable {
        public int id;
        public int category_id;
        public boolean is_top;
        public String title;
        public String abstract_img;
        public String content;
        public String author;
        public String author_type;
        public int comments_count;
        public int view_count;
        public String create_time;
        public String post_time;
        public String category_name;
        public long author_id;
        public int progress;
    }
}
