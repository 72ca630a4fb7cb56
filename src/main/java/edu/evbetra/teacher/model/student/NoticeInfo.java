/*
 * Response for announcements: the base response fields plus a list of notice items. Each item has
 * its text, image, detail page, effective window, audience flags for students, parents and
 * teachers, and target school, grade and class.
 */
package edu.evbetra.teacher.model.student;

import edu.evbetra.teacher.model.common.BaseResponse;

import java.util.List;

/**
 *学生---公告  json 返回值
 */
public class NoticeInfo extends BaseResponse{


    public List<NoticeItem> retlist;

    public static class NoticeItem {
        public long  id;
        public int type;
        public int creater_type;
        public long  creater_user_id;
        public String text;
        public String img;
        public String  detail_page;
        public String effective_from;
        public String effective_to;
        public boolean is_for_student;
        public boolean is_for_parent;
        public boolean is_for_teacher;
        public String target_grade_id;
        public String target_class_id;
        public String createtime;
        public long target_school_id;
        public String other_filters;
     }
}
