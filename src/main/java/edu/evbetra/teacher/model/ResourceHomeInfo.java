/*
 * Response model for a page of resources. It holds a status code and message, the total count and
 * page count, and a list of lesson entries with author, school, usage and sharing fields.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class ResourceHomeInfo {
    public int retcode;
    public String msg;
    /**
     * 资源数目
     */
    public int lesson_count;
    /**
     * 全部页数
     */
    public int lesson_page_count;

    public List<LessonInfo> lesson_list;

    /**
     * LessonInfo is an inner class, not static, so creating one with new requires an enclosing
     * ResourceHomeInfo instance.
     */
    public class LessonInfo {
        /**
         * 创建时间
         */
        public String create_time;
        /**
         * 教师所在学校名字
         */
        public String school_name;
        /**
         * 使用该资源的班级数目
         */
        public int usedcount;

        /**
         * 资源ID
         */
        public int id;
        /**
         * 使用该资源的的学生数目
         */
        public int watchcount;
        /**
         * 教师名字
         */
        public String teacher_name;

        /**
         * 认证描述（描述可以为null）
         */
        public String verifydesc;
        /**
         * 作者的认证类型
         */
        public int authortype;
        /**
         * 资源名称
         */
        public String name;
        /**
         * 作者ID
         */
        public int authorid;
        /**
         * 分享类型
         */
        public int sharedstatus;
    }
}
