// Stand-in: the paper library and teaching resource answers of the backend stand-in (stubs/server), not part of the app.
package edu.evbetra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Article categories, test papers, own and shared micro-lessons with comments, question details, special topics, a task's micro-lesson. */
public class LibraryHandlers {
    static final int PAGE_SIZE = 10;

    public static void register(Router router) {
        router.add("news/", "get_categorys", LibraryHandlers::categories);
        router.add("teacher/yj_exams/", "list", LibraryHandlers::papers);
        router.add("teacher/mobile/exams/", "mobile_get_info", LibraryHandlers::paper);
        router.add("teacher/yj_lessons/", "m_search", LibraryHandlers::lessons);
        router.add("teacher/yj_lessons/", "m_preview", LibraryHandlers::lesson);
        router.add("teacher/yj_lessons/", "m_modify", LibraryHandlers::modifyLesson);
        router.add("teacher/yj_lessons/", "search_shared_lesson", LibraryHandlers::sharedLessons);
        router.add("teacher/mobile/lesson/", "get_max_watchcount_shared_lesson", LibraryHandlers::topTeachers);
        router.add("teacher/mobile/lesson/", "getlessoncomment", LibraryHandlers::comments);
        router.add("teacher/mobile/lesson/", "setcomment", LibraryHandlers::postComment);
        router.add("teacher/mobile/lesson/", "modifycomment", LibraryHandlers::deleteComment);
        router.add("teacher/mobile/question/", "m_getone", LibraryHandlers::question);
        router.add("teacher/mobile/yj_special_topic/", "get_topic_structs", LibraryHandlers::topicStructs);
        router.add("teacher/mobile/yj_special_topic/", "get", LibraryHandlers::topic);
        router.add("teacher/mobile/yj_special_topic/", "search", LibraryHandlers::topicQuestions);
        router.add("teacher/mobile/task/", "get_task_lesson_detail", LibraryHandlers::taskLesson);
    }

    static JsonObject categories(Request request, Store store) {
        JsonArray retlist = new JsonArray();
        for (JsonElement element : store.list("news_categories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            category.addProperty("icon_url", "");
            retlist.add(category);
        }
        JsonObject answer = Router.ok();
        answer.add("retlist", retlist);
        return answer;
    }

    /**
     * Papers of the exam type; type 11 only those of the textbook unit named in sgttags; by direction
     * ASC those after lastid, oldest first, by DESC those before firstid (any, when 0), newest first.
     */
    static JsonObject papers(Request request, Store store) {
        String unitId = null;
        if (request.param("sgttags") != null && !request.param("sgttags").isEmpty()) {
            JsonElement tags = JsonParser.parseString(request.param("sgttags"));
            JsonObject tag = tags.isJsonArray() ? tags.getAsJsonArray().get(0).getAsJsonObject() : tags.getAsJsonObject();
            unitId = tag.has("textbookunitid") ? tag.get("textbookunitid").getAsString() : null;
        }
        int lastId = StudyHandlers.intParam(request, "lastid", 0);
        int firstId = StudyHandlers.intParam(request, "firstid", 0);
        boolean descending = "DESC".equals(request.param("direction"));
        List<JsonObject> papers = StatsHandlers.objects(store, "test_papers");
        papers.sort((a, b) -> (descending ? -1 : 1) * Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt()));
        JsonArray retlist = new JsonArray();
        for (JsonObject paper : papers) {
            if (!paper.get("exam_type").getAsString().equals(request.param("exam_type"))
                    || unitId != null && !unitId.equals(paper.get("unitid").getAsString())
                    || (descending ? firstId != 0 && paper.get("id").getAsInt() >= firstId : paper.get("id").getAsInt() <= lastId)
                    || retlist.size() >= PAGE_SIZE) {
                continue;
            }
            JsonArray row = new JsonArray();
            row.add(paper.get("id"));
            row.add(paper.get("name"));
            row.add(paper.get("exam_type"));
            row.add(paper.get("unitid"));
            row.add(request.param("subjectid"));
            row.add(paper.get("create_time"));
            row.add(paper.get("question_ids").getAsJsonArray().size());
            retlist.add(row);
        }
        JsonObject answer = Router.ok();
        answer.add("retlist", retlist);
        answer.addProperty("total", retlist.size());
        return answer;
    }

    /**
     * The questions of the ids, grouped by type, in the shape questionlist and questions of a lesson or paper: the choice
     * group, then the other types' groups; each with the requireprocess kept for it in processes, else the question's own.
     */
    private static void addQuestions(JsonObject answer, JsonObject holder, Store store, JsonArray questionIds, JsonObject processes) {
        JsonObject questions = new JsonObject();
        JsonArray groups = new JsonArray();
        JsonArray choice = new JsonArray();
        java.util.Map<String, JsonArray> typed = new java.util.LinkedHashMap<>();
        for (JsonElement id : questionIds) {
            JsonObject question = store.find("questions", "id", id.getAsString());
            if (question == null) {
                continue;
            }
            String type = question.get("qtype").getAsString();
            if (!questions.has(type)) {
                JsonObject group = new JsonObject();
                group.add("questionlist", new JsonArray());
                questions.add(type, group);
            }
            JsonObject item = question.deepCopy();
            item.addProperty("type", type);
            questions.getAsJsonObject(type).getAsJsonArray("questionlist").add(item);
            JsonObject entry = new JsonObject();
            entry.add("id", question.get("id"));
            JsonElement process = processes != null && processes.has(id.getAsString()) ? processes.get(id.getAsString())
                    : question.get("requireprocess");
            if ("choice".equals(type)) {
                entry.add("requireprocess", process != null ? process : new com.google.gson.JsonPrimitive(0));
                choice.add(entry);
            } else {
                entry.add("requireprocess", process != null ? process : new JsonArray());
                typed.computeIfAbsent(type, key -> new JsonArray()).add(entry);
            }
        }
        JsonArray choiceGroup = new JsonArray();
        choiceGroup.add("choice");
        choiceGroup.add(choice);
        groups.add(choiceGroup);
        JsonArray typeGroups = new JsonArray();
        for (java.util.Map.Entry<String, JsonArray> group : typed.entrySet()) {
            JsonArray typeGroup = new JsonArray();
            typeGroup.add(Integer.parseInt(group.getKey()));
            typeGroup.add(group.getValue());
            typeGroups.add(typeGroup);
        }
        groups.add(typeGroups);
        JsonObject quiz = new JsonObject();
        quiz.add("questionList", groups);
        holder.addProperty("quizcontent", quiz.toString());
        holder.addProperty("questionlist", groups.toString());
        answer.add("questions", questions);
    }

    static JsonObject paper(Request request, Store store) {
        JsonObject paper = store.find("test_papers", "id", request.param("resource_id"));
        if (paper == null) {
            return Router.error(1, "试卷不存在");
        }
        JsonObject answer = Router.ok();
        JsonObject exam = new JsonObject();
        exam.add("name", paper.get("name"));
        exam.add("create_time", paper.get("create_time"));
        addQuestions(answer, exam, store, paper.getAsJsonArray("question_ids"), null);
        answer.add("examobj", exam);
        return answer;
    }

    /** The teacher's lessons, newest first, after lastid, matching searchkeyword; rows id, name, .., create_time, published. */
    static JsonObject lessons(Request request, Store store) {
        int lastId = StudyHandlers.intParam(request, "lastid", 0);
        int limit = StudyHandlers.intParam(request, "numlimit", 20);
        String keyword = request.param("searchkeyword");
        JsonArray retlist = new JsonArray();
        for (JsonObject lesson : StudyHandlers.ofTeacher(store, "lessons", "id", StudyHandlers.teacherId(request))) {
            if ((lastId == 0 || lesson.get("id").getAsInt() < lastId) && retlist.size() < limit
                    && (keyword == null || lesson.get("name").getAsString().contains(keyword))) {
                JsonArray row = new JsonArray();
                row.add(lesson.get("id").getAsString());
                row.add(lesson.get("name").getAsString());
                for (int i = 2; i < 6; i++) {
                    row.add("");
                }
                row.add(lesson.get("create_time").getAsString());
                row.add(lesson.get("published").getAsString());
                retlist.add(row);
            }
        }
        JsonObject answer = Router.ok();
        answer.add("retlist", retlist);
        return answer;
    }

    static JsonObject lesson(Request request, Store store) {
        JsonObject lesson = store.find("lessons", "id", request.param("id"));
        if (lesson == null) {
            return Router.error(1, "课程不存在");
        }
        JsonObject answer = Router.ok();
        JsonObject detail = new JsonObject();
        for (String field : new String[]{"name", "create_time", "knowledgedesc", "teacher_name", "school_name"}) {
            detail.add(field, lesson.get(field));
        }
        detail.addProperty("videoobjlist", lesson.getAsJsonArray("videos").toString());
        addQuestions(answer, detail, store, lesson.getAsJsonArray("question_ids"), lesson.getAsJsonObject("requireprocess"));
        answer.add("lessonobj", detail);
        return answer;
    }

    /** Renames the lesson and, given questions (the app's grouped JSON), keeps their ids and each one's requireprocess. */
    static JsonObject modifyLesson(Request request, Store store) {
        JsonObject lesson = store.find("lessons", "id", request.param("id"));
        if (lesson == null || lesson.get("teacher_id").getAsInt() != StudyHandlers.teacherId(request)) {
            return Router.error(1, "课程不存在");
        }
        if (request.param("name") != null) {
            lesson.addProperty("name", request.param("name"));
        }
        if (request.param("questions") != null) {
            JsonArray ids = new JsonArray();
            JsonObject processes = new JsonObject();
            collectIds(JsonParser.parseString(request.param("questions")), ids, processes);
            lesson.add("question_ids", ids);
            lesson.add("requireprocess", processes);
        }
        return Router.ok();
    }

    private static void collectIds(JsonElement element, JsonArray ids, JsonObject processes) {
        if (element.isJsonArray()) {
            for (JsonElement each : element.getAsJsonArray()) {
                collectIds(each, ids, processes);
            }
        } else if (element.isJsonObject() && element.getAsJsonObject().has("id")) {
            JsonObject question = element.getAsJsonObject();
            ids.add(question.get("id").getAsLong());
            if (question.has("requireprocess")) {
                processes.add(question.get("id").getAsString(), question.get("requireprocess"));
            }
        }
    }

    private static boolean filterMatches(Request request, String param, JsonObject lesson, String field) {
        String value = request.param(param);
        return value == null || value.isEmpty() || value.replaceAll("[\\[\\]\"]", "").equals(lesson.get(field).getAsString());
    }

    /** The lesson's author teaches at the teacher's school. */
    private static boolean ofSchool(Store store, JsonObject teacher, JsonObject lesson) {
        JsonObject author = store.find("teachers", "id", lesson.get("teacher_id").getAsString());
        return author != null && author.getAsJsonObject("school").get("schoolid").equals(teacher.getAsJsonObject("school").get("schoolid"));
    }

    /** The lesson is of the grade of one of the teacher's classes. */
    private static boolean ofGrade(Store store, JsonObject teacher, JsonObject lesson) {
        for (JsonElement classId : teacher.getAsJsonArray("classids")) {
            if (store.find("classes", "id", classId.getAsString()).get("gradeid").getAsString().equals(lesson.get("gradeid").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Shared lessons by the textbook filters, search type and key, sorted by watchcount or creation time, pages of 10. */
    static JsonObject sharedLessons(Request request, Store store) {
        List<JsonObject> matching = new ArrayList<>();
        String searchType = request.param("search_type");
        for (JsonElement element : store.list("lessons")) {
            JsonObject lesson = element.getAsJsonObject();
            if (!lesson.get("shared").getAsBoolean() || !filterMatches(request, "textbookverid", lesson, "verid")
                    || !filterMatches(request, "textbookvolid", lesson, "volid") || !filterMatches(request, "gradeid", lesson, "gradeid")
                    || !filterMatches(request, "textbookunitid", lesson, "unitid")
                    || "search_key".equals(searchType) && !(lesson.get("name").getAsString() + lesson.get("teacher_name").getAsString()).contains(request.param("search_key"))
                    || "my_lesson".equals(searchType) && lesson.get("teacher_id").getAsInt() != StudyHandlers.teacherId(request)
                    || "my_school".equals(searchType) && !ofSchool(store, request.teacher, lesson)
                    || "my_grade".equals(searchType) && !ofGrade(store, request.teacher, lesson)
                    || request.param("teacher_uid") != null && !request.param("teacher_uid").equals(lesson.get("teacher_id").getAsString())) {
                continue;
            }
            matching.add(lesson);
        }
        boolean byTime = "created_time".equals(request.param("order_by")) || "create_time".equals(request.param("order_type"));
        matching.sort((a, b) -> byTime ? b.get("create_time").getAsString().compareTo(a.get("create_time").getAsString())
                : b.get("watchcount").getAsInt() - a.get("watchcount").getAsInt());
        int page = StudyHandlers.intParam(request, "page", 1);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < matching.size() && i < page * PAGE_SIZE; i++) {
            JsonObject lesson = matching.get(i);
            JsonObject item = new JsonObject();
            for (String field : new String[]{"id", "name", "teacher_name", "school_name", "watchcount", "create_time"}) {
                item.add(field, lesson.get(field));
            }
            item.add("authorid", lesson.get("teacher_id"));
            list.add(item);
        }
        JsonObject answer = Router.ok();
        answer.add("lesson_list", list);
        answer.addProperty("lesson_count", matching.size());
        answer.addProperty("lesson_page_count", (matching.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return answer;
    }

    /** The three teachers whose shared lessons were watched most. */
    static JsonObject topTeachers(Request request, Store store) {
        List<JsonObject> teachers = new ArrayList<>();
        for (JsonElement element : store.list("teachers")) {
            JsonObject teacher = element.getAsJsonObject();
            int watched = 0;
            for (JsonElement lesson : store.list("lessons")) {
                if (lesson.getAsJsonObject().get("teacher_id").equals(teacher.get("id"))) {
                    watched += lesson.getAsJsonObject().get("watchcount").getAsInt();
                }
            }
            JsonObject item = new JsonObject();
            item.add("user_id", teacher.get("id"));
            item.add("realname", teacher.get("name"));
            item.add("avatar_url", teacher.get("avatar"));
            item.addProperty("watchcount", watched);
            teachers.add(item);
        }
        teachers.sort((a, b) -> b.get("watchcount").getAsInt() - a.get("watchcount").getAsInt());
        JsonArray top = new JsonArray();
        for (int i = 0; i < teachers.size() && i < 3; i++) {
            top.add(teachers.get(i));
        }
        JsonObject answer = Router.ok();
        answer.add("teachers", top);
        return answer;
    }

    private static List<JsonObject> commentsOf(Store store, String lessonId) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement element : store.list("lesson_comments")) {
            if (element.getAsJsonObject().get("lesson_id").getAsString().equals(lessonId)) {
                comments.add(0, element.getAsJsonObject());
            }
        }
        return comments;
    }

    static JsonObject comments(Request request, Store store) {
        List<JsonObject> comments = commentsOf(store, request.param("resource_id"));
        int page = StudyHandlers.intParam(request, "page", 1);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < comments.size() && i < page * PAGE_SIZE; i++) {
            JsonObject item = comments.get(i).deepCopy();
            item.addProperty("is_self", item.get("user_id").getAsInt() == StudyHandlers.teacherId(request));
            item.add("reply_data", new JsonArray());
            data.add(item);
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("totalCount", comments.size());
        paging.addProperty("perPage", PAGE_SIZE);
        paging.addProperty("currentPage", page);
        JsonObject answer = Router.ok();
        answer.add("data", data);
        answer.add("paging", paging);
        return answer;
    }

    static JsonObject postComment(Request request, Store store) {
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            return Router.error(1, "评论不能为空");
        }
        int nextId = 1;
        for (JsonElement element : store.list("lesson_comments")) {
            nextId = Math.max(nextId, element.getAsJsonObject().get("comment_id").getAsInt() + 1);
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", nextId);
        comment.addProperty("lesson_id", request.param("id").replace("resource_", ""));
        comment.add("user_id", request.teacher.get("id"));
        comment.add("realname", request.teacher.get("name"));
        comment.add("avatar_url", request.teacher.get("avatar"));
        comment.addProperty("content", content);
        comment.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        comment.addProperty("reply_count", 0);
        store.list("lesson_comments").add(comment);
        JsonObject answer = Router.ok();
        answer.addProperty("comment_id", nextId);
        return answer;
    }

    /** tag=del removes the teacher's own comments of comment_id ("[n]"). */
    static JsonObject deleteComment(Request request, Store store) {
        if (!"del".equals(request.param("tag"))) {
            return Router.error(1, "未知的操作");
        }
        for (JsonElement id : JsonParser.parseString(request.param("comment_id")).getAsJsonArray()) {
            JsonObject comment = store.find("lesson_comments", "comment_id", id.getAsString());
            if (comment == null || comment.get("user_id").getAsInt() != StudyHandlers.teacherId(request)) {
                return Router.error(1, "不能删除该评论");
            }
            store.list("lesson_comments").remove(comment);
        }
        return Router.ok();
    }

    /** The question of qid; with is_topic, only one of a special topic's questions. */
    static JsonObject question(Request request, Store store) {
        JsonObject question = store.find("questions", "id", request.param("qid"));
        boolean ofTopic = false;
        for (JsonElement topic : store.list("topics")) {
            ofTopic |= question != null && topic.getAsJsonObject().getAsJsonArray("question_ids").contains(question.get("id"));
        }
        if (question == null || "true".equals(request.param("is_topic")) && !ofTopic) {
            return Router.error(1, "题目不存在");
        }
        JsonObject answer = question.deepCopy();
        answer.addProperty("retcode", 0);
        answer.addProperty("type", question.get("qtype").getAsString());
        return answer;
    }

    static JsonObject topicStructs(Request request, Store store) {
        JsonObject answer = Router.ok();
        answer.add("content", store.list("topic_structs").deepCopy());
        return answer;
    }

    /** topic_structs_tag is "subjectid=topicid". */
    static JsonObject topic(Request request, Store store) {
        String tag = request.param("topic_structs_tag");
        JsonObject topic = store.find("topics", "id", tag == null ? "" : tag.substring(tag.indexOf('=') + 1));
        if (topic == null) {
            return Router.error(1, "该专题暂无内容");
        }
        JsonObject data = new JsonObject();
        data.add("id", topic.get("id"));
        data.addProperty("videoobjlist", topic.getAsJsonArray("videos").toString());
        data.addProperty("knowledgelist", topic.getAsJsonArray("knowledge").toString());
        JsonObject answer = Router.ok();
        answer.add("data", data);
        return answer;
    }

    /**
     * The topic's questions of question_type and the levels ("1|2|3"), with teachervisible only those
     * not hidden from teachers; pages of 10; offset_num is the page from 0.
     */
    static JsonObject topicQuestions(Request request, Store store) {
        JsonObject topic = store.find("topics", "id", request.param("topic_id"));
        String levels = request.param("level") == null ? "" : request.param("level");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement id : topic == null ? new JsonArray() : topic.getAsJsonArray("question_ids")) {
            JsonObject question = store.find("questions", "id", id.getAsString());
            if (question != null && question.get("qtype").getAsString().equals(request.param("question_type"))
                    && (levels.isEmpty() || ("|" + levels + "|").contains("|" + question.get("level").getAsString() + "|"))
                    && (request.param("teachervisible") == null || !question.has("teachervisible") || question.get("teachervisible").getAsBoolean())) {
                matching.add(question);
            }
        }
        int offset = Math.max(0, StudyHandlers.intParam(request, "offset_num", 0)) * PAGE_SIZE;
        JsonArray retlist = new JsonArray();
        for (int i = offset; i < matching.size() && i < offset + PAGE_SIZE; i++) {
            JsonObject question = matching.get(i);
            JsonArray row = new JsonArray();
            for (String field : new String[]{"id", "name", "content", "author", "author_id", "level"}) {
                row.add(question.get(field));
            }
            JsonObject more = new JsonObject();
            more.addProperty("type", request.param("question_type"));
            for (String field : new String[]{"numsub", "answer", "listenurl", "published_num", "teacher_published_num"}) {
                more.add(field, question.get(field));
            }
            row.add(more);
            retlist.add(row);
        }
        JsonObject answer = Router.ok();
        answer.add("retlist", retlist);
        answer.addProperty("count", matching.size());
        return answer;
    }

    /** The micro-lesson of a task: its name, videos, and which students finished it. */
    static JsonObject taskLesson(Request request, Store store) {
        JsonObject task = store.find("tasks", "id", request.param("taskid"));
        JsonObject lesson = task == null ? null : store.find("lessons", "id", task.get("relatedresourceid").getAsString());
        if (lesson == null) {
            return TaskCheckHandlers.missing(request, store, "taskid");
        }
        JsonArray finished = new JsonArray();
        JsonArray notFinished = new JsonArray();
        JsonArray done = task.has("finished_ids") ? task.getAsJsonArray("finished_ids") : new JsonArray();
        for (JsonElement id : task.getAsJsonArray("recipients")) {
            JsonObject student = store.find("students", "user_id", id.getAsString());
            if (student == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("recipientname", student.get("realname"));
            item.add("avatar_url", student.get("avatar_url"));
            item.addProperty("finished", done.contains(id) ? 1 : 0);
            (done.contains(id) ? finished : notFinished).add(item);
        }
        JsonObject answer = Router.ok();
        answer.add("lesson_name", lesson.get("name"));
        answer.add("video_url", lesson.getAsJsonArray("videos").deepCopy());
        answer.add("finished_student", finished);
        answer.add("not_finished_student", notFinished);
        return answer;
    }
}
