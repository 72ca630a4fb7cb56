/*
 * Holds one comment on a page: ids, author name and avatar, content, time, reply count, replies
 * and an is_self flag.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class CurrentPageItem {
    public int comment_id;
    public int user_id;
    public String realname;
    public String content;
    public String create_time;
    public int reply_count;
    public List<WeikeCommentInfo.replyDataItem> reply_data;
    public String avatar_url;
    public boolean is_self;
}
