// Stand-in: the publishing and question-bank answers of the backend stand-in (stubs/server), not part of the app.
package edu.evbetra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Textbooks and units, question search, most-failed questions, publishing tasks, follow-read passages, photo search and uploads, the own question bank. */
public class PublishHandlers {

    public static void register(Router router) {
        router.add("teacher/vgsv/", "list", PublishHandlers::textbooks);
        router.add("teacher/vgsv/", "getbookunit", PublishHandlers::units);
        router.add("teacher/mobile/question/", "m_search", PublishHandlers::search);
        router.add("teacher/mobile/question/", "add_private", PublishHandlers::collect);
        router.add("teacher/stats/", "m_get_most_failed_questions", PublishHandlers::mostFailed);
        router.add("teacher/mobile/task/", "add_task", PublishHandlers::addTask);
        router.add("teacher/yj_booktext/", "list", PublishHandlers::booktexts);
        router.add("teacher/yj_questions/", "m_elasticsearch", PublishHandlers::searchByPicture);
        router.add("teacher/yj_questions/", "add_prepared", PublishHandlers::addPrepared);
        router.add("teacher/yj_questions/", "m_prepared_question", PublishHandlers::prepared);
    }

    private static JsonArray rows(Store store, String listName) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : store.list(listName)) {
            JsonArray row = new JsonArray();
            row.add(element.getAsJsonObject().get("id"));
            row.add(element.getAsJsonObject().get("name"));
            rows.add(row);
        }
        return rows;
    }

    static JsonObject textbooks(Request request, Store store) {
        JsonObject answer = Router.ok();
        answer.add("version_list", rows(store, "textbook_versions"));
        answer.add("grade_list", rows(store, "textbook_grades"));
        answer.add("vol_list", rows(store, "textbook_volumes"));
        return answer;
    }

    static JsonObject units(Request request, Store store) {
        for (JsonElement element : store.list("textbooks")) {
            JsonObject book = element.getAsJsonObject();
            if (book.get("verid").getAsString().equals(request.param("verid"))
                    && book.get("gradeid").getAsString().equals(request.param("gradeid"))
                    && book.get("volid").getAsString().equals(request.param("volid"))) {
                JsonObject answer = Router.ok();
                answer.add("content", book.get("content").deepCopy());
                return answer;
            }
        }
        return Router.error(1, "没有该教材");
    }

    private static boolean ownedBy(JsonObject question, Request request) {
        return question.get("author_id").equals(request.teacher.get("id")) || question.getAsJsonArray("owners").contains(request.teacher.get("id"));
    }

    private static boolean listContains(JsonObject dict, String name, JsonElement value) {
        return !dict.has(name) || dict.getAsJsonArray(name).size() == 0 || dict.getAsJsonArray(name).contains(new com.google.gson.JsonPrimitive(value.getAsString()));
    }

    /** Questions of the type, the levels ("1|2|3", empty: all), the knowledge point or the textbook unit, or the teacher's own; pages of numlimit by offset_num. */
    static JsonObject search(Request request, Store store) {
        JsonObject tags = request.param("tags") == null ? new JsonObject() : JsonParser.parseString(request.param("tags")).getAsJsonObject();
        JsonObject sgt = request.param("sgt_dict") == null ? null : JsonParser.parseString(request.param("sgt_dict")).getAsJsonObject();
        String levels = tags.has("level") && !tags.get("level").isJsonNull() ? tags.get("level").getAsString() : "";
        String knowledge = tags.has("knowledgetreeidvalue") && !tags.get("knowledgetreeidvalue").isJsonNull() ? tags.get("knowledgetreeidvalue").getAsString() : null;
        boolean mine = "1".equals(request.param("onlysearchmine"));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement element : store.list("questions")) {
            JsonObject question = element.getAsJsonObject();
            String level = question.get("level").getAsString();
            if (request.param("question_type") != null && !question.get("qtype").getAsString().equals(request.param("question_type"))
                    || !levels.isEmpty() && !("|" + levels + "|").contains("|" + level + "|")
                    || knowledge != null && !question.get("knowledge").getAsString().equals(knowledge)
                    || mine && !ownedBy(question, request)) {
                continue;
            }
            if (sgt != null && (!listContains(sgt, "gradeid", question.get("gradeid")) || !listContains(sgt, "textbookverid", question.get("verid"))
                    || !listContains(sgt, "textbookvolid", question.get("volid"))
                    || sgt.has("textbookunitid") && !sgt.get("textbookunitid").getAsString().equals(question.get("unitid").getAsString()))) {
                continue;
            }
            matching.add(question);
        }
        int limit = StudyHandlers.intParam(request, "numlimit", 20);
        int offset = Math.max(0, StudyHandlers.intParam(request, "offset_num", 0)) * limit;
        JsonArray retlist = new JsonArray();
        for (int i = offset; i < matching.size() && i < offset + limit; i++) {
            JsonObject question = matching.get(i);
            JsonArray row = new JsonArray();
            for (String field : new String[]{"id", "name", "content", "author", "author_id", "level"}) {
                row.add(question.get(field));
            }
            JsonObject more = new JsonObject();
            for (String field : new String[]{"qtype", "numsub", "answer", "listenurl", "published_num", "teacher_published_num"}) {
                more.add(field, question.get(field));
            }
            row.add(more);
            retlist.add(row);
        }
        JsonObject answer = Router.ok();
        answer.add("retlist", retlist);
        return answer;
    }

    /** Adds the question to the teacher's own bank. */
    static JsonObject collect(Request request, Store store) {
        JsonObject question = store.find("questions", "id", request.param("qid"));
        if (question == null) {
            return Router.error(1, "题目不存在");
        }
        if (!question.getAsJsonArray("owners").contains(request.teacher.get("id"))) {
            question.getAsJsonArray("owners").add(request.teacher.get("id"));
        }
        return Router.ok();
    }

    /** The teacher's students' most failed questions, most failures first; id is the question id. */
    static JsonObject mostFailed(Request request, Store store) {
        List<JsonObject> failed = new ArrayList<>();
        for (JsonElement element : store.list("failed_questions")) {
            if (element.getAsJsonObject().get("teacher_id").equals(request.teacher.get("id"))) {
                failed.add(element.getAsJsonObject());
            }
        }
        failed.sort((a, b) -> b.get("total_wrong_num").getAsInt() - a.get("total_wrong_num").getAsInt());
        JsonArray retlist = new JsonArray();
        for (JsonObject item : failed) {
            JsonObject question = store.find("questions", "id", item.get("questionid").getAsString());
            JsonObject row = new JsonObject();
            row.add("id", item.get("questionid"));
            row.add("questionid", item.get("questionid"));
            row.addProperty("questiontype", "choice".equals(question.get("qtype").getAsString()) ? 1 : 2);
            row.add("type", question.get("qtype"));
            row.add("content", question.get("content"));
            row.add("answer", question.get("answer"));
            row.add("level", question.get("level"));
            row.add("listenurl", question.get("listenurl"));
            row.add("total_wrong_num", item.get("total_wrong_num"));
            retlist.add(row);
        }
        JsonObject answer = Router.ok();
        answer.add("retlist", retlist);
        return answer;
    }

    /**
     * Stores the task with its recipients ([[user id, name], ...]), in the form the task lists read:
     * a lesson (tasktype=lesson) is type 2, a reading (task_read) 5, a follow-read (booktextids) 4,
     * a preview (task_preparation) 6, a homework or a paper 1; a paper's, a special topic's or a lesson's
     * id is its related resource, a special topic's chosen videos are kept, and a reading's
     * task_detail ({"name","read_count"}) stands where the task lists hand on the knowledge.
     */
    static JsonObject addTask(Request request, Store store) {
        JsonArray recipients = new JsonArray();
        if (request.param("recipients") != null && !request.param("recipients").isEmpty()) {
            for (JsonElement recipient : JsonParser.parseString(request.param("recipients")).getAsJsonArray()) {
                recipients.add(recipient.getAsJsonArray().get(0));
            }
        }
        if (recipients.size() == 0) {
            return Router.error(1, "请选择学生");
        }
        long id = 300;
        for (JsonElement element : store.list("tasks")) {
            id = Math.max(id, element.getAsJsonObject().get("id").getAsLong());
        }
        String kind = request.param("tasktype");
        int tasktype = "lesson".equals(kind) ? 2 : request.param("task_read") != null ? 5 : request.param("booktextids") != null ? 4
                : request.param("task_preparation") != null ? 6 : 1;
        String examId = request.param("examid");
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
        JsonObject task = new JsonObject();
        task.addProperty("id", id + 1);
        task.add("teacher_id", request.teacher.get("id"));
        String name = request.param("name");
        task.addProperty("resourcename", name == null || name.isEmpty() ? request.param("desc") : name);
        task.addProperty("description", request.param("desc"));
        task.addProperty("tasktype", tasktype);
        task.addProperty("result_from", examId != null ? "paper" : "");
        String related = examId != null ? examId : request.param("topicid") != null ? request.param("topicid") : request.params.getOrDefault("lessonid", "0");
        task.addProperty("relatedresourceid", Long.parseLong(related));
        task.addProperty("relatedresourceknowledgedesc", request.params.getOrDefault(tasktype == 5 ? "task_detail" : "knowledgedesc", ""));
        task.addProperty("delivertime", now);
        task.addProperty("deadlinetime", now);
        task.addProperty("suggestspendtime", StudyHandlers.intParam(request, "suggestspendtime", 30));
        task.addProperty("total", recipients.size());
        task.addProperty("finished", 0);
        task.addProperty("total_correct", 0);
        task.addProperty("total_wrong", 0);
        task.addProperty("ratio", 0);
        task.addProperty("numtocheck", 0);
        task.addProperty("hasten_count", 0);
        task.add("recipients", recipients);
        task.addProperty("questionlist", request.param("questionlist"));
        task.addProperty("booktextids", request.param("booktextids"));
        task.addProperty("videoobjlist", request.param("videoobjlist"));
        store.list("tasks").add(task);
        return Router.ok();
    }

    /** The passages of the unit named in sgttags. */
    static JsonObject booktexts(Request request, Store store) {
        String unit = request.param("sgttags") == null ? null
                : JsonParser.parseString(request.param("sgttags")).getAsJsonObject().get("textbookunitid").getAsString();
        JsonArray retlist = new JsonArray();
        for (JsonElement element : store.list("booktexts")) {
            if (unit == null || element.getAsJsonObject().get("unitid").getAsString().equals(unit)) {
                retlist.add(element.deepCopy());
            }
        }
        JsonObject answer = Router.ok();
        answer.add("retlist", StudyHandlers.intParam(request, "offset_num", 0) == 0 ? retlist : new JsonArray());
        answer.addProperty("cnt_total", retlist.size());
        return answer;
    }

    /** The questions stored for the picture whose key ends the url; none for an unknown picture. */
    static JsonObject searchByPicture(Request request, Store store) {
        String url = request.params.getOrDefault("url", "");
        JsonArray result = new JsonArray();
        for (JsonElement element : store.list("picture_questions")) {
            if (url.endsWith(element.getAsJsonObject().get("key").getAsString())) {
                for (JsonElement qid : element.getAsJsonObject().getAsJsonArray("qids")) {
                    JsonObject question = store.find("questions", "id", qid.getAsString());
                    JsonObject row = new JsonObject();
                    row.addProperty("id", qid.getAsString());
                    row.add("type", question.get("qtype"));
                    row.add("typename", question.get("name"));
                    row.add("origin", question.get("content"));
                    row.add("answer", question.get("answer"));
                    row.add("level", question.get("level"));
                    row.addProperty("score", 0.9);
                    row.addProperty("has_stored", ownedBy(question, request));
                    result.add(row);
                }
            }
        }
        JsonObject answer = Router.ok();
        answer.add("result", result);
        return answer;
    }

    /** Keeps the uploaded picture with its textbook unit as waiting for a question to be made of it. */
    static JsonObject addPrepared(Request request, Store store) {
        long id = 7000;
        for (JsonElement element : store.list("prepared_questions")) {
            id = Math.max(id, element.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", id + 1);
        item.add("teacher_id", request.teacher.get("id"));
        item.addProperty("img_url", request.param("url"));
        item.addProperty("sgttagl", request.param("sgt"));
        item.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        item.addProperty("question_progress", 2);
        store.list("prepared_questions").add(item);
        return Router.ok();
    }

    /** The teacher's waiting pictures, newest first, pages of ten from page 1. */
    static JsonObject prepared(Request request, Store store) {
        List<JsonObject> items = StudyHandlers.ofTeacher(store, "prepared_questions", "id", StudyHandlers.teacherId(request));
        int page = StudyHandlers.intParam(request, "page", 1);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * StudyHandlers.PAGE_SIZE; i >= 0 && i < items.size() && i < page * StudyHandlers.PAGE_SIZE; i++) {
            data.add(items.get(i).deepCopy());
        }
        JsonObject answer = Router.ok();
        answer.add("data", data);
        return answer;
    }
}
