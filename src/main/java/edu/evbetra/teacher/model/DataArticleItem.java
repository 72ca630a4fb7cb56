/*
 * Holds one article comment with its author, content, time and reply count, plus replies of
 * ArticleCommentInfo's reply type.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class DataArticleItem {
    public int comment_id;
    public long user_id;
    public String realname;
    public int reply_count;//评论数量
    public String content;
    public String create_time;
    public String avatar_url;
    public boolean is_self;
    public List<ArticleCommentInfo.ReplyDataItem> reply_data;
}
