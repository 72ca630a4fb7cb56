// Stand-in: the account answers of the backend stand-in (stubs/server), not part of the app.
package edu.evbetra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Version check, device registration, login, logout, question types, students, knowledge, unread count. */
public class AccountHandlers {

    public static void register(Router router) {
        router.addPublic("teacher/version/", null, AccountHandlers::version);
        router.addPublic("device/", null, AccountHandlers::device);
        router.addPublic("teacher/mobile/login/", null, AccountHandlers::login);
        router.addPublic("teacher/mobile/logout/", null, AccountHandlers::logout);
        router.add("teacher/yj_questions/", "get_question_types", AccountHandlers::questionTypes);
        router.add("teacher/mobile/yj_teachers/", "getstudents", AccountHandlers::students);
        router.add(Router.ANY_PATH, "getknowledgestruct", AccountHandlers::knowledge);
        router.add(Router.ANY_PATH, "getmyunreadcount", AccountHandlers::unreadCount);
    }

    /** The store's version when it is newer than the app's (version); else no url, meaning none newer. */
    static JsonObject version(Request request, Store store) {
        JsonObject answer = Router.ok();
        JsonObject newest = store.data.getAsJsonObject("version");
        if (newest.has("version") && newest.get("version").getAsInt() > StudyHandlers.intParam(request, "version", 0)) {
            for (String field : newest.keySet()) {
                answer.add(field, newest.get(field));
            }
        }
        return answer;
    }

    static JsonObject device(Request request, Store store) {
        if (request.teacher != null) {
            request.teacher.addProperty("devicetoken", request.param("devicetoken"));
        }
        return Router.ok();
    }

    /** The teacher's record without its password, school.classes as [[id, name, gradeid, gradename]], a sessionid. */
    static JsonObject login(Request request, Store store) {
        JsonObject teacher = store.find("teachers", "username", String.valueOf(request.param("username")));
        if (teacher == null || !teacher.get("password").getAsString().equals(request.param("password"))) {
            return Router.error(1, "用户名或密码错误");
        }
        if (request.param("devicetoken") != null) {
            teacher.addProperty("devicetoken", request.param("devicetoken"));
        }
        JsonObject answer = Router.ok();
        for (String field : teacher.keySet()) {
            if (!field.equals("password")) {
                answer.add(field, teacher.get(field).deepCopy());
            }
        }
        JsonArray classes = new JsonArray();
        for (JsonObject item : classesOf(teacher, store)) {
            JsonArray row = new JsonArray();
            row.add(item.get("id"));
            row.add(item.get("name"));
            row.add(item.get("gradeid"));
            row.add(item.get("gradename"));
            classes.add(row);
        }
        answer.getAsJsonObject("school").addProperty("classes", classes.toString());
        JsonObject questionType = new JsonObject();
        questionType.add("data", store.list("question_types").deepCopy());
        answer.add("question_type", questionType);
        answer.addProperty("sessionid", store.openSession(teacher));
        return answer;
    }

    static JsonObject logout(Request request, Store store) {
        store.closeSession(request.sessionId);
        return Router.ok();
    }

    static JsonObject questionTypes(Request request, Store store) {
        JsonObject answer = Router.ok();
        answer.add("data", store.list("question_types").deepCopy());
        return answer;
    }

    /** The teacher's classes, the students in them and the teacher's groups. */
    static JsonObject students(Request request, Store store) {
        JsonArray classes = new JsonArray();
        JsonArray students = new JsonArray();
        for (JsonObject item : classesOf(request.teacher, store)) {
            classes.add(item.deepCopy());
            for (JsonElement userId : item.getAsJsonArray("memberlist")) {
                JsonObject student = store.find("students", "user_id", userId.getAsString());
                if (student != null && !students.contains(student)) {
                    students.add(student);
                }
            }
        }
        JsonArray groups = new JsonArray();
        for (JsonElement group : store.list("groups")) {
            if (group.getAsJsonObject().get("teacherid").equals(request.teacher.get("id"))) {
                groups.add(group.deepCopy());
            }
        }
        JsonObject answer = Router.ok();
        answer.add("allstudents", students.deepCopy());
        answer.add("classes", classes);
        answer.add("groups", groups);
        return answer;
    }

    /** The knowledge tree of the teacher's subject. */
    static JsonObject knowledge(Request request, Store store) {
        JsonObject tree = store.find("knowledge", "subjectid", request.teacher.get("subjectid").getAsString());
        if (tree == null) {
            return Router.error(1, "没有知识点");
        }
        JsonObject answer = Router.ok();
        answer.add("id", tree.get("id"));
        answer.add("content", tree.get("content").deepCopy());
        return answer;
    }

    /** Notices of the store addressed to the teacher and not yet read. */
    static JsonObject unreadCount(Request request, Store store) {
        int count = 0;
        for (JsonElement element : store.list("notices")) {
            JsonObject notice = element.getAsJsonObject();
            if (notice.get("teacherid").equals(request.teacher.get("id")) && !notice.get("read").getAsBoolean()) {
                count++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        JsonObject answer = Router.ok();
        answer.add("data", data);
        return answer;
    }

    private static List<JsonObject> classesOf(JsonObject teacher, Store store) {
        List<JsonObject> classes = new ArrayList<>();
        for (JsonElement classId : teacher.getAsJsonArray("classids")) {
            classes.add(store.find("classes", "id", classId.getAsString()));
        }
        return classes;
    }
}
