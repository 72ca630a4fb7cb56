/*
 * Holds a paged comment response: return code and message, paging counters, and a list of comment
 * items whose replies use the reply type declared here.
 */
package edu.evbetra.teacher.model;

import java.util.List;

/**
 * 文章评论
 */
public class ArticleCommentInfo {
    public String  msg;//错误提示
    public int     retcode;//错误编码
    public PagingItem paging;//数据分页对象
    public List<DataArticleItem> data;



    public class PagingItem{
        public int currentPage;
        public int totalCount;//记录总数
        public int perPage;
    }


    /**
     * Non-static inner class, so creating one directly with new needs an enclosing
     * ArticleCommentInfo instance.
     */
    public class ReplyDataItem{//评论中回复

        public long         reply_id;//回复id
        public String       content;//内容
        public String       realname;//姓名
        public boolean      is_self;// 是否是本人评论
        public String       reply_realname;//被回复人的姓名
        public long user_id;
    }

}
