/*
 * Holds a classify response: return code, message and a list of items, each with an id, a name and
 * an icon address.
 */
package edu.evbetra.teacher.model;

import java.util.List;

/**
 * 获取分类对应的图标请求
 */
public class ArticleClassifyInfo {
    public int     retcode;
    public String  msg;
    public List<ClassifyItem> retlist;

    public static class ClassifyItem {

        public int    id;            // 文章类别id
        public String name;          // 名称
        public String icon_url;      // 显示图标地址

    }
}
