/*
 * Response entity for paged comments: a return code, a message, paging counts and a list of page
 * items.
 */
package edu.evbetra.teacher.model;

import java.util.List;

/**
 * 老师微课评论接口返回实体
 */
public class WeikeCommentInfo {
    public String msg;
    public PagingItem paging;
    public List<CurrentPageItem> data;
    public int retcode;

    public class PagingItem {
        public int totalCount;
        public int perPage;
        public int currentPage;
    }

    /**
     * Reply record naming the replier and the replied-to user, with content and an is_self flag;
     * it is non-static, so it needs an enclosing instance.
     */
    public class replyDataItem {
        public String realname;
        public long reply_id ;
        public String reply_realname;
        public long user_id;
        public String content;
        public boolean is_self;
    }
}
