package edu.evbetra.teacher.model;

import java.util.List;

/**
 * Comment detail: data holds the comment with its replies, and comment_obj is a separate object.
 */
public class OneCommentDetailInfo {

    public int retcode;
    public CommentData data;
    public CommentInfo comment_obj;
    public String msg;

    public static class CommentData {
        /**
         * is_self : false
         * comment_id : 10
         * realname :
         * content : 啦啦啦啦
         * user_id : 50
         * create_time : 2016-05-30 11:38:01
         * reply_count : 2
         */

        public boolean is_self;
        public int comment_id;
        public String avatar_url;
        public String realname;
        public String content;
        public int user_id;
        public String create_time;
        public int reply_count;
        public int thumb_up;
        /**
         * 0 while the current user has not liked this comment.
         */
        public int thumb_self;
        /**
         * Null when the response has no reply_data. reply_count is a separate field and is not
         * checked against this list's size.
         */
        public List<ReplyData> reply_data;
    }

    public static class ReplyData {
        /**
         * is_self : false
         * realname :
         * content : 发表表白
         * reply_realname :
         * user_id : 30
         * reply_id : 0
         */

        public boolean is_self;
        public String realname;
        public String content;
        public String reply_realname;
        public int user_id;
        public int reply_id;
    }

    /**
     * The sample carries no abstract_img, so it stays null unless sent.
     */
    public static class CommentInfo {
        /**
         * create_time : 2016-05-04 15:51:15
         * id : 8
         * name : YO活动
         * type : 直播
         */

        public String create_time;
        public int id;
        public String abstract_img;
        public String name;
        public String type;
    }
}
