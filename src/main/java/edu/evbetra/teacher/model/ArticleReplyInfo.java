/*
 * Holds a paged reply-list response whose items reuse ArticleCommentInfo's reply type; its own
 * paging class mirrors the one there field for field.
 */
package edu.evbetra.teacher.model;

import java.util.List;

/**
 * 用户回复列表
 */
public class ArticleReplyInfo {
    public String  msg;//错误提示
    public int     retcode;//错误编码

    public PagingItem paging;//数据分页对象

    public List<ArticleCommentInfo.ReplyDataItem> data;

    public class PagingItem{
        public int currentPage;
        public int totalCount;//记录总数
        public int perPage;
    }

}
