package edu.evbetra.teacher.model;

/**
 * 文章详情
 */
public class ArticleDetailInfo {
    public String   msg;//错误提示
    public int      retcode;//错误编码
    public DataDetailItem data;


    public class DataDetailItem{
        /**
         * view_count is a float. A float holds whole numbers exactly only up to 16,777,216, and
         * larger values round.
         */
        public long         id;//文章id
        public String       title;//标题
        public String       author;//作者姓名
        public long         author_id;// 用户id
        public String       category_name;// 分类名称
        public int          category_id;//分类id
        public String       abstract_img;// 截图
        public String       post_time;//发表时间
        public int          comments_count;//评论数量
        public int          progress;// 阅读进度
        public float         view_count;//阅读数
        public String       author_type;
        public String       content;//内容
        public String       create_time;
    }

}
