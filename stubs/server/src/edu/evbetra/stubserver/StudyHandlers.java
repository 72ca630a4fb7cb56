// Stand-in: the study tab, message and article answers of the backend stand-in (stubs/server), not part of the app.
package edu.evbetra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Banner notices, published tasks and urging, parents' messages, articles with comments, replies and likes, weekly reports. */
public class StudyHandlers {
    static final int PAGE_SIZE = 10;

    public static void register(Router router) {
        router.add("teacher/yj_notice/", "get_my_notice", StudyHandlers::banner);
        router.add("teacher/mobile/task/", "getstudenttasks", StudyHandlers::tasks);
        router.add("teacher/mobile/task/", "hastentask", StudyHandlers::hasten);
        router.add("teacher/tpnotice/", "getmynoticelist", StudyHandlers::messages);
        router.add("teacher/tpnotice/", "setonenoticenotified", StudyHandlers::messageRead);
        router.add("news/", "list", StudyHandlers::newsList);
        router.add("news/", "get_news", StudyHandlers::news);
        router.add("news/", "get_news_comment", StudyHandlers::comments);
        router.add("news/", "get_news_reply", StudyHandlers::replies);
        router.add("news/", "get_comment_detail", StudyHandlers::commentDetail);
        router.add("news/", "set_comment", StudyHandlers::postComment);
        router.add("news/", "setcomment", StudyHandlers::postComment);
        router.add("news/", "add_thumb", StudyHandlers::addThumb);
        router.add("news/", "revoke_thumb", StudyHandlers::revokeThumb);
        router.add("teacher/weekly/", "get_report_list", StudyHandlers::reports);
        router.addPage("news/index.html", StudyHandlers::newsPage);
        router.addPage("weekly/teacher/", StudyHandlers::reportPage);
        router.addPage("principal/", StudyHandlers::principalPage);
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    /** The shared link of an article: its title and body. */
    static String newsPage(Request request, Store store) {
        JsonObject news = store.find("news", "id", String.valueOf(request.param("id")));
        return news == null ? null : page(news.get("title").getAsString(), news.get("content").getAsString());
    }

    /** One weekly report (path weekly/teacher/r_key=ID) of the session's teacher, counted as read. */
    static String reportPage(Request request, Store store) {
        JsonObject report = store.find("weekly_reports", "id", request.path.substring(request.path.indexOf('=') + 1));
        if (report == null || request.teacher == null || report.get("teacher_id").getAsInt() != teacherId(request)) {
            return null;
        }
        report.addProperty("has_read", true);
        return page("第" + report.get("week_num").getAsInt() + "周周报",
                "<p>" + report.get("week_start").getAsString() + " - " + report.get("week_end").getAsString() + "</p>");
    }

    /** The principal portal of the session's teacher, with the links that the app acts on. */
    static String principalPage(Request request, Store store) {
        if (request.teacher == null) {
            return null;
        }
        return page("校长助手", "<p>" + request.teacher.get("name").getAsString() + "</p>"
                + "<a href=\"action://teacher_mode\">老师模式</a> <a href=\"action://logout\">退出登录</a>");
    }

    static JsonObject banner(Request request, Store store) {
        JsonObject answer = Router.ok();
        answer.add("retlist", store.list("banner_notices").deepCopy());
        return answer;
    }

    static int teacherId(Request request) {
        return request.teacher.get("id").getAsInt();
    }

    static int intParam(Request request, String name, int otherwise) {
        String value = request.param(name);
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    /** The items of the list that the field ties to the teacher, newest (highest id) first. */
    static List<JsonObject> ofTeacher(Store store, String listName, String idField, int teacherId) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : store.list(listName)) {
            if (element.getAsJsonObject().get("teacher_id").getAsInt() == teacherId) {
                items.add(element.getAsJsonObject());
            }
        }
        items.sort((a, b) -> Long.compare(b.get(idField).getAsLong(), a.get(idField).getAsLong()));
        return items;
    }

    /** direction 1 (refresh) gives the newest; direction 0 gives those after last_id. */
    static JsonObject tasks(Request request, Store store) {
        long lastId = intParam(request, "last_id", 0);
        boolean more = intParam(request, "direction", 1) == 0 && lastId > 0;
        int count = intParam(request, "count", 20);
        JsonArray tasks = new JsonArray();
        String related = request.param("relatedresourceid");
        String type = request.param("tasktype");
        for (JsonObject task : ofTeacher(store, "tasks", "id", teacherId(request))) {
            if (related != null && !related.equals(task.get("relatedresourceid").getAsString())
                    || type != null && !type.equals(task.get("tasktype").getAsString())) {
                continue;
            }
            if ((!more || task.get("id").getAsLong() < lastId) && tasks.size() < count) {
                tasks.add(task.deepCopy());
            }
        }
        JsonObject answer = Router.ok();
        answer.add("tasks", tasks);
        answer.addProperty("hasmore", false);
        return answer;
    }

    static JsonObject hasten(Request request, Store store) {
        if ("1".equals(request.param("for_all"))) {
            for (JsonObject each : ofTeacher(store, "tasks", "id", teacherId(request))) {
                each.addProperty("hasten_count", each.get("hasten_count").getAsInt() + 1);
            }
            return Router.ok();
        }
        JsonObject task = store.find("tasks", "id", request.param("taskid"));
        if (task == null || task.get("teacher_id").getAsInt() != teacherId(request)) {
            return TaskCheckHandlers.missing(request, store, "taskid");
        }
        task.addProperty("hasten_count", task.get("hasten_count").getAsInt() + 1);
        return Router.ok();
    }

    /** lastid 0 gives the newest page; otherwise the page after lastid. */
    static JsonObject messages(Request request, Store store) {
        int lastId = intParam(request, "lastid", 0);
        JsonArray notices = new JsonArray();
        for (JsonObject message : ofTeacher(store, "teacher_messages", "id", teacherId(request))) {
            if ((lastId == 0 || message.get("id").getAsInt() < lastId) && notices.size() < PAGE_SIZE) {
                notices.add(message.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("notices", notices);
        JsonObject answer = Router.ok();
        answer.add("data", data);
        return answer;
    }

    static JsonObject messageRead(Request request, Store store) {
        JsonObject message = store.find("teacher_messages", "id", request.param("id"));
        if (message == null || message.get("teacher_id").getAsInt() != teacherId(request)) {
            return Router.error(1, "消息不存在");
        }
        message.addProperty("notified", true);
        return Router.ok();
    }

    static List<JsonObject> commentsOf(Store store, int newsId) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement element : store.list("news_comments")) {
            if (element.getAsJsonObject().get("news_id").getAsInt() == newsId) {
                comments.add(element.getAsJsonObject());
            }
        }
        comments.sort((a, b) -> b.get("comment_id").getAsInt() - a.get("comment_id").getAsInt());
        return comments;
    }

    static String categoryName(Store store, JsonObject news) {
        JsonObject category = store.find("news_categories", "id", news.get("category").getAsString());
        return category == null ? "" : category.get("name").getAsString();
    }

    /** One page of the category's articles (all of them for category 0 or none). */
    static JsonObject newsList(Request request, Store store) {
        int category = intParam(request, "category", 0);
        int page = intParam(request, "page", 1);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement element : store.list("news")) {
            JsonObject news = element.getAsJsonObject();
            if (category == 0 || news.get("category").getAsInt() == category) {
                matching.add(news);
            }
        }
        JsonArray data = new JsonArray();
        JsonArray top = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < matching.size() && i < page * PAGE_SIZE; i++) {
            JsonObject news = matching.get(i);
            JsonObject item = new JsonObject();
            item.add("id", news.get("id"));
            item.add("category_id", news.get("category"));
            item.add("title", news.get("title"));
            item.add("abstract_img", news.get("abstract_img"));
            item.add("content", news.get("summary"));
            item.add("post_time", news.get("post_time"));
            item.add("view_count", news.get("view_count"));
            item.addProperty("comments_count", commentsOf(store, news.get("id").getAsInt()).size());
            data.add(item);
            if (news.has("is_top") && news.get("is_top").getAsBoolean()) {
                top.add(item);
            }
        }
        JsonObject answer = Router.ok();
        answer.add("data", data);
        answer.add("top_news_list", top);
        return answer;
    }

    /** The article, counted as read once more. */
    static JsonObject news(Request request, Store store) {
        JsonObject news = store.find("news", "id", request.param("id"));
        if (news == null) {
            return Router.error(1, "文章不存在");
        }
        news.addProperty("view_count", news.get("view_count").getAsInt() + 1);
        JsonObject data = news.deepCopy();
        data.addProperty("category_name", categoryName(store, news));
        data.addProperty("comments_count", commentsOf(store, news.get("id").getAsInt()).size());
        JsonObject answer = Router.ok();
        answer.add("data", data);
        return answer;
    }

    static JsonObject commentView(JsonObject comment, Request request) {
        JsonObject view = comment.deepCopy();
        view.remove("thumbs");
        int self = teacherId(request);
        view.addProperty("is_self", comment.get("user_id").getAsInt() == self);
        for (JsonElement reply : view.getAsJsonArray("reply_data")) {
            reply.getAsJsonObject().addProperty("is_self", reply.getAsJsonObject().get("user_id").getAsInt() == self);
        }
        view.addProperty("reply_count", comment.getAsJsonArray("reply_data").size());
        view.addProperty("thumb_up", comment.getAsJsonArray("thumbs").size());
        view.addProperty("thumb_self", comment.getAsJsonArray("thumbs").contains(request.teacher.get("id")) ? 1 : 0);
        return view;
    }

    /** One page of an article's comments, newest first, each with all its replies. */
    static JsonObject comments(Request request, Store store) {
        List<JsonObject> comments = commentsOf(store, intParam(request, "resource_id", 0));
        int page = intParam(request, "page", 1);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < comments.size() && i < page * PAGE_SIZE; i++) {
            data.add(commentView(comments.get(i), request));
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("currentPage", page);
        paging.addProperty("perPage", PAGE_SIZE);
        paging.addProperty("totalCount", comments.size());
        JsonObject answer = Router.ok();
        answer.add("paging", paging);
        answer.add("data", data);
        return answer;
    }

    /** The comment's replies; the app puts them in place of the row's replies, so all of them are sent. */
    static JsonObject replies(Request request, Store store) {
        JsonObject comment = store.find("news_comments", "comment_id", request.param("comment_id"));
        if (comment == null) {
            return Router.error(1, "评论不存在");
        }
        JsonObject answer = Router.ok();
        answer.add("data", commentView(comment, request).get("reply_data"));
        return answer;
    }

    /** The comment and the item it belongs to: an article, or else a lesson. */
    static JsonObject commentDetail(Request request, Store store) {
        JsonObject comment = store.find("news_comments", "comment_id", request.param("comment_id"));
        boolean onLesson = comment == null;
        comment = onLesson ? store.find("lesson_comments", "comment_id", request.param("comment_id")) : comment;
        if (comment == null) {
            return Router.error(1, "评论不存在");
        }
        JsonObject item = onLesson ? store.find("lessons", "id", comment.get("lesson_id").getAsString())
                : store.find("news", "id", comment.get("news_id").getAsString());
        JsonObject commentObject = new JsonObject();
        commentObject.add("id", item.get("id"));
        commentObject.add("name", item.get(onLesson ? "name" : "title"));
        commentObject.addProperty("abstract_img", onLesson ? "" : item.get("abstract_img").getAsString());
        commentObject.add("create_time", item.get(onLesson ? "create_time" : "post_time"));
        commentObject.addProperty("type", onLesson ? "lesson" : "news");
        if (onLesson) {
            comment = comment.deepCopy();
            comment.add("thumbs", new JsonArray());
            comment.add("reply_data", new JsonArray());
        }
        JsonObject answer = Router.ok();
        answer.add("data", commentView(comment, request));
        answer.add("comment_obj", commentObject);
        return answer;
    }

    static JsonObject commentOfReply(Store store, String replyId) {
        for (JsonElement element : store.list("news_comments")) {
            for (JsonElement reply : element.getAsJsonObject().getAsJsonArray("reply_data")) {
                if (reply.getAsJsonObject().get("reply_id").getAsString().equals(replyId)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static int nextId(Store store, String listName, String idField) {
        int max = 0;
        for (JsonElement element : store.list(listName)) {
            max = Math.max(max, element.getAsJsonObject().get(idField).getAsInt());
            if (element.getAsJsonObject().has("reply_data")) {
                for (JsonElement reply : element.getAsJsonObject().getAsJsonArray("reply_data")) {
                    max = Math.max(max, reply.getAsJsonObject().get("reply_id").getAsInt());
                }
            }
        }
        return max + 1;
    }

    /** id resource_N comments on article N, comment_N replies to comment N, reply_N answers reply N. */
    static JsonObject postComment(Request request, Store store) {
        String target = String.valueOf(request.param("id"));
        String content = request.param("content");
        if (content == null || content.trim().isEmpty() || !target.contains("_")) {
            return Router.error(1, "参数错误");
        }
        String id = target.substring(target.indexOf('_') + 1);
        String name = request.teacher.get("name").getAsString();
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
        if (target.startsWith("resource_")) {
            if (store.find("news", "id", id) == null) {
                return Router.error(1, "文章不存在");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", nextId(store, "news_comments", "comment_id"));
            comment.addProperty("news_id", Integer.parseInt(id));
            comment.add("user_id", request.teacher.get("id"));
            comment.addProperty("realname", name);
            comment.addProperty("avatar_url", "");
            comment.addProperty("content", content);
            comment.addProperty("create_time", now);
            comment.add("thumbs", new JsonArray());
            comment.add("reply_data", new JsonArray());
            store.list("news_comments").add(comment);
            return Router.ok();
        }
        JsonObject comment = target.startsWith("comment_") ? store.find("news_comments", "comment_id", id) : commentOfReply(store, id);
        if (comment == null) {
            return Router.error(1, "评论不存在");
        }
        String repliedName = "";
        for (JsonElement reply : comment.getAsJsonArray("reply_data")) {
            if (target.startsWith("reply_") && reply.getAsJsonObject().get("reply_id").getAsString().equals(id)) {
                repliedName = reply.getAsJsonObject().get("realname").getAsString();
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("reply_id", nextId(store, "news_comments", "comment_id"));
        reply.add("user_id", request.teacher.get("id"));
        reply.addProperty("realname", name);
        reply.addProperty("reply_realname", repliedName);
        reply.addProperty("content", content);
        comment.getAsJsonArray("reply_data").add(reply);
        return Router.ok();
    }

    static JsonObject addThumb(Request request, Store store) {
        JsonObject comment = store.find("news_comments", "comment_id", request.param("comment_id"));
        if (comment == null) {
            return Router.error(1, "评论不存在");
        }
        if (comment.getAsJsonArray("thumbs").contains(request.teacher.get("id"))) {
            return Router.error(1, "已经赞过了");
        }
        comment.getAsJsonArray("thumbs").add(request.teacher.get("id"));
        return Router.ok();
    }

    static JsonObject revokeThumb(Request request, Store store) {
        JsonObject comment = store.find("news_comments", "comment_id", request.param("comment_id"));
        if (comment == null || !comment.getAsJsonArray("thumbs").remove(request.teacher.get("id"))) {
            return Router.error(1, "还没有赞过");
        }
        return Router.ok();
    }

    /** The teacher's reports, of the class and subject when given, newest first, by page and count. */
    static JsonObject reports(Request request, Store store) {
        int classId = intParam(request, "class_id", 0);
        int subjectId = intParam(request, "subject_id", 0);
        int page = intParam(request, "page", 1);
        int count = intParam(request, "count", 20);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject report : ofTeacher(store, "weekly_reports", "id", teacherId(request))) {
            if ((classId == 0 || report.get("class_id").getAsInt() == classId)
                    && (subjectId == 0 || report.get("subject_id").getAsInt() == subjectId)) {
                matching.add(report);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * count; i >= 0 && i < matching.size() && i < page * count; i++) {
            data.add(matching.get(i).deepCopy());
        }
        JsonObject answer = Router.ok();
        answer.add("data", data);
        return answer;
    }
}
