// Stand-in: the class, group and class-notice answers of the backend stand-in (stubs/server), not part of the app.
package edu.evbetra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Groups and members, a class's roster and kicks, weak points, a student's tasks, class notices. */
public class ClassGroupHandlers {

    public static void register(Router router) {
        router.add("teacher/mobile/study_group/", "create_study_group", ClassGroupHandlers::createGroup);
        router.add("teacher/mobile/study_group/", "list_study_group_new", ClassGroupHandlers::listGroups);
        router.add("teacher/mobile/study_group/", "delete_study_groups", ClassGroupHandlers::deleteGroups);
        router.add(Router.ANY_PATH, "modify_study_group_addmembers", ClassGroupHandlers::addMembers);
        router.add(Router.ANY_PATH, "modify_study_group_removemembers", ClassGroupHandlers::removeMembers);
        router.add("teacher/mobile/yj_teachers/", "list_student_correctratio_and_weakknowledgepoint", ClassGroupHandlers::ratios);
        router.add("teacher/mobile/yj_teachers/", "kickoffstudentfromclass", ClassGroupHandlers::kick);
        router.add("teacher/mobile/yj_teachers/", "getstudentsweakknowledgepoints", ClassGroupHandlers::weakPoints);
        router.add("teacher/mobile/lesson/", "getkplesson", ClassGroupHandlers::lesson);
        router.add("teacher/stats/", "m_get_student_task_question_ratio", ClassGroupHandlers::studentStats);
        router.add("teacher/mobile/task/", "gettasksforonestudent", ClassGroupHandlers::studentTasks);
        router.add("teacher/mobile/task/", "gettaskonestudentdetail", ClassGroupHandlers::taskDetail);
        router.add("teacher/mobile/task/", "getonequestiondetailforonestudent", ClassGroupHandlers::questionDetail);
        router.add("teacher/tpnotice/", "getmypublishedtptimelist", ClassGroupHandlers::noticeTimes);
        router.add("teacher/tpnotice/", "getonenoticedetail", ClassGroupHandlers::noticeDetail);
        router.add("teacher/tpnotice/", "publishnotice", ClassGroupHandlers::publishNotice);
        router.add("teacher/qiniu/", "getuploadtoken", ClassGroupHandlers::uploadToken);
    }

    /** A name over 20 characters gets retcode 10002 with a message; the new group is the teacher's. */
    static JsonObject createGroup(Request request, Store store) {
        String name = request.param("newgroupname");
        if (name == null || name.isEmpty()) {
            return Router.error(2, "小组名不能为空");
        }
        if (name.length() > 20) {
            return Router.error(10002, "小组名不能超过20个字");
        }
        long id = 200;
        for (JsonElement group : store.list("groups")) {
            id = Math.max(id, group.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject group = new JsonObject();
        group.addProperty("id", id + 1);
        group.addProperty("name", name);
        group.add("teacherid", request.teacher.get("id"));
        group.add("memberlist", new JsonArray());
        store.list("groups").add(group);
        JsonObject answer = Router.ok();
        answer.addProperty("id", id + 1);
        return answer;
    }

    static JsonObject listGroups(Request request, Store store) {
        JsonArray groups = new JsonArray();
        for (JsonElement element : store.list("groups")) {
            JsonObject group = element.getAsJsonObject();
            if (group.get("teacherid").equals(request.teacher.get("id"))) {
                JsonObject row = new JsonObject();
                row.add("id", group.get("id"));
                row.add("name", group.get("name"));
                row.addProperty("total_sudent", group.getAsJsonArray("memberlist").size());
                // over the teacher's tasks: what the members received, submitted and had checked
                java.util.List<JsonObject> answers = new java.util.ArrayList<>();
                int received = 0;
                for (JsonObject task : StudyHandlers.ofTeacher(store, "tasks", "id", StudyHandlers.teacherId(request))) {
                    java.util.List<JsonObject> taskAnswers = TaskCheckHandlers.answers(store, task);
                    for (JsonElement recipient : TaskCheckHandlers.array(task, "recipients")) {
                        if (group.getAsJsonArray("memberlist").contains(recipient)) {
                            received++;
                            JsonObject answer = TaskCheckHandlers.answerOf(taskAnswers, recipient.getAsLong());
                            if (answer != null) {
                                answers.add(answer);
                            }
                        }
                    }
                }
                row.addProperty("completed_rate", received == 0 ? 0 : (double) answers.size() / received);
                row.addProperty("correctratio", Math.max(0, StatsHandlers.ratioOf(answers)));
                row.addProperty("chehecked_rate", answers.isEmpty() ? 0 : 1 - (double) TaskCheckHandlers.toCheck(answers) / answers.size());
                groups.add(row);
            }
        }
        JsonObject answer = Router.ok();
        answer.add("groups", groups);
        return answer;
    }

    static JsonObject deleteGroups(Request request, Store store) {
        JsonArray ids = ids(request.param("group_ids"));
        JsonArray groups = store.list("groups");
        for (int i = groups.size() - 1; i >= 0; i--) {
            JsonObject group = groups.get(i).getAsJsonObject();
            if (ids.contains(group.get("id")) && group.get("teacherid").equals(request.teacher.get("id"))) {
                groups.remove(i);
            }
        }
        return Router.ok();
    }

    static JsonObject addMembers(Request request, Store store) {
        JsonObject group = groupOf(request, store);
        if (group == null) {
            return notExist();
        }
        for (JsonElement id : ids(request.param("student_id_list"))) {
            if (!group.getAsJsonArray("memberlist").contains(id)) {
                group.getAsJsonArray("memberlist").add(id);
            }
        }
        return Router.ok();
    }

    static JsonObject removeMembers(Request request, Store store) {
        JsonObject group = groupOf(request, store);
        if (group == null) {
            return notExist();
        }
        for (JsonElement id : ids(request.param("student_id_list"))) {
            group.getAsJsonArray("memberlist").remove(id);
        }
        return Router.ok();
    }

    /** student_info: user id to the student's correct ratio over finished tasks and weak-point count. */
    static JsonObject ratios(Request request, Store store) {
        JsonObject info = new JsonObject();
        for (JsonElement userId : ids(request.param("suids"))) {
            JsonObject student = store.find("students", "user_id", userId.getAsString());
            if (student == null) {
                continue;
            }
            int correct = 0;
            int total = 0;
            for (JsonElement element : store.list("student_tasks")) {
                JsonObject task = element.getAsJsonObject();
                if (task.get("user_id").equals(userId)) {
                    correct += task.get("correct").getAsInt();
                    total += task.get("correct").getAsInt() + task.get("wrong").getAsInt();
                }
            }
            JsonObject item = new JsonObject();
            item.add("id", student.get("id"));
            item.add("user_id", student.get("user_id"));
            item.add("realname", student.get("realname"));
            item.add("avatar_url", student.get("avatar_url"));
            item.addProperty("ismember", student.get("isyjmember").getAsBoolean() ? 1 : 0);
            item.addProperty("correctratio", total == 0 ? 0 : (double) correct / total);
            item.addProperty("weakknowledgepoint_count", weakPointsOf(userId, store).size());
            info.add(userId.getAsString(), item);
        }
        JsonObject answer = Router.ok();
        answer.add("student_info", info);
        return answer;
    }

    /** Takes the student (by its id) out of the teacher's classes that hold it. */
    static JsonObject kick(Request request, Store store) {
        JsonObject student = store.find("students", "id", String.valueOf(request.param("studentid")));
        if (student == null) {
            return Router.error(1, "学生不存在");
        }
        for (JsonElement classId : request.teacher.getAsJsonArray("classids")) {
            store.find("classes", "id", classId.getAsString()).getAsJsonArray("memberlist").remove(student.get("user_id"));
        }
        return Router.ok();
    }

    static JsonObject weakPoints(Request request, Store store) {
        JsonObject points = new JsonObject();
        for (JsonElement userId : ids(request.param("suids"))) {
            JsonArray list = weakPointsOf(userId, store);
            if (list.size() > 0) {
                points.add(userId.getAsString(), list);
            }
        }
        JsonObject answer = Router.ok();
        answer.add("weakpoints", points);
        return answer;
    }

    static JsonObject lesson(Request request, Store store) {
        JsonObject lesson = store.find("kp_lessons", "kpid", String.valueOf(request.param("kpid")));
        JsonArray lessons = new JsonArray();
        if (lesson != null) {
            JsonObject row = new JsonObject();
            row.add("name", lesson.get("name"));
            row.add("knowledgedesc", lesson.get("knowledgedesc"));
            row.addProperty("videoobjlist", lesson.get("videos").toString());
            lessons.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("lessons", lessons);
        JsonObject answer = Router.ok();
        answer.add("data", data);
        return answer;
    }

    static JsonObject studentStats(Request request, Store store) {
        int received = 0;
        int finished = 0;
        int correct = 0;
        int wrong = 0;
        JsonArray chart = new JsonArray();
        for (JsonObject task : tasksOf(request.param("suid"), store)) {
            received++;
            if (task.get("finished").getAsBoolean()) {
                finished++;
                int c = task.get("correct").getAsInt();
                int w = task.get("wrong").getAsInt();
                correct += c;
                wrong += w;
                JsonObject summary = new JsonObject();
                summary.addProperty("correct", c);
                summary.addProperty("wrong", w);
                JsonObject point = new JsonObject();
                point.addProperty("summary", summary.toString());
                point.addProperty("correctratio", c + w == 0 ? 0 : (double) c / (c + w));
                point.add("task__description", task.get("description"));
                chart.add(point);
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("tasks_num", finished);
        counts.addProperty("recv_num", received);
        counts.addProperty("questiontotal", correct + wrong);
        counts.addProperty("questioncorrect", correct);
        counts.addProperty("questionwrong", wrong);
        JsonObject views = store.find("video_views", "user_id", request.param("suid"));
        JsonObject videos = new JsonObject();
        videos.addProperty("question_video_view_num", views == null ? 0 : views.get("question").getAsInt());
        videos.addProperty("yjlesson_video_view_num", views == null ? 0 : views.get("yjlesson").getAsInt());
        JsonObject answer = Router.ok();
        answer.add("taskandquestioncount", counts);
        answer.add("video_view_dict", videos);
        answer.add("chartdata", chart);
        return answer;
    }

    /** One page (the whole list here) of finished or unfinished tasks, after lastid when it is set. */
    static JsonObject studentTasks(Request request, Store store) {
        boolean finished = request.param("finishedonly") != null;
        long lastId = request.param("lastid") == null ? 0 : Long.parseLong(request.param("lastid"));
        JsonArray list = new JsonArray();
        for (JsonObject task : tasksOf(request.param("suid"), store)) {
            if (task.get("finished").getAsBoolean() == finished && (lastId == 0 || task.get("tasktrackid").getAsLong() < lastId)) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"taskid", "tasktrackid", "tasktype", "description", "delivertime", "finishtime"}) {
                    row.add(field, task.get(field));
                }
                list.add(row);
            }
        }
        JsonObject answer = Router.ok();
        answer.add("retlist", list);
        answer.addProperty("hasmore", false);
        return answer;
    }

    static JsonObject taskDetail(Request request, Store store) {
        JsonObject task = taskOf(request, store);
        if (task == null && TaskCheckHandlers.studentDetail(request, store) != null) {
            return TaskCheckHandlers.studentDetail(request, store);
        }
        if (task == null) {
            return TaskCheckHandlers.notFound(request, store, "taskid", "没有该作业");
        }
        JsonObject result = new JsonObject();
        result.add("spendTime", task.get("spendtime"));
        result.add("choice", task.get("choice").deepCopy());
        result.add("universal", task.has("universal") ? task.get("universal").deepCopy() : new JsonObject());
        int c = task.get("correct").getAsInt();
        int w = task.get("wrong").getAsInt();
        JsonObject answer = Router.ok();
        answer.addProperty("result_from", "task");
        answer.add("suggestspendtime", task.get("suggestspendtime"));
        answer.add("submittime", task.get("finishtime"));
        answer.addProperty("myratio", c + w == 0 ? 0 : (double) c / (c + w));
        answer.add("result", result);
        return answer;
    }

    static JsonObject questionDetail(Request request, Store store) {
        JsonObject task = taskOf(request, store);
        if (task == null && TaskCheckHandlers.studentQuestion(request, store) != null) {
            return TaskCheckHandlers.studentQuestion(request, store);
        }
        if (task != null) {
            for (JsonElement element : task.getAsJsonArray("questions")) {
                JsonObject question = element.getAsJsonObject();
                if (question.get("qid").getAsString().equals(request.param("qid"))
                        && question.get("qtype").getAsString().equals(request.param("qtype"))) {
                    JsonObject answer = Router.ok();
                    answer.add("question", question.deepCopy());
                    return answer;
                }
            }
        }
        return task == null && TaskCheckHandlers.task(request, store, "taskid") == null
                ? TaskCheckHandlers.missing(request, store, "taskid") : Router.error(1, "没有该题目");
    }

    /** The teacher's notice times, newest first, older than lastcreatetime unless it is "0". */
    static JsonObject noticeTimes(Request request, Store store) {
        String last = request.param("lastcreatetime");
        JsonArray times = new JsonArray();
        java.util.List<String> list = new java.util.ArrayList<>();
        for (JsonElement element : store.list("class_notices")) {
            JsonObject notice = element.getAsJsonObject();
            String time = notice.get("createtime").getAsString();
            if (notice.get("teacherid").equals(request.teacher.get("id")) && ("0".equals(last) || last == null || time.compareTo(last) < 0)) {
                list.add(time);
            }
        }
        list.sort(java.util.Collections.reverseOrder());
        list.forEach(times::add);
        JsonObject data = new JsonObject();
        data.add("createtimes", times);
        JsonObject answer = Router.ok();
        answer.add("data", data);
        return answer;
    }

    static JsonObject noticeDetail(Request request, Store store) {
        JsonObject notice = store.find("class_notices", "createtime", String.valueOf(request.param("createtime")));
        if (notice == null || !notice.get("teacherid").equals(request.teacher.get("id"))) {
            return Router.error(1, "通知不存在");
        }
        JsonObject data = new JsonObject();
        data.add("content", notice.get("content"));
        data.add("suids", notice.get("suids").deepCopy());
        JsonObject answer = Router.ok();
        answer.add("data", data);
        return answer;
    }

    static JsonObject publishNotice(Request request, Store store) {
        JsonArray suids = ids(request.param("suids"));
        if (suids.size() == 0 || request.param("content") == null) {
            return Router.error(1, "通知内容或接收人为空");
        }
        JsonObject notice = new JsonObject();
        notice.add("teacherid", request.teacher.get("id"));
        notice.addProperty("createtime", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'").format(new java.util.Date()));
        notice.add("suids", suids);
        notice.addProperty("content", request.param("content"));
        store.list("class_notices").add(notice);
        return Router.ok();
    }

    static JsonObject uploadToken(Request request, Store store) {
        JsonObject answer = Router.ok();
        answer.addProperty("uptoken", QiniuCloud.TOKEN);
        return answer;
    }

    private static JsonObject groupOf(Request request, Store store) {
        String[] parts = request.path.split("/");
        JsonObject group = store.find("groups", "id", parts[parts.length - 1]);
        return group != null && group.get("teacherid").equals(request.teacher.get("id")) ? group : null;
    }

    private static JsonObject notExist() {
        JsonObject answer = Router.error(1, "小组不存在");
        answer.addProperty("reason", "GroupNotExist");
        return answer;
    }

    private static JsonArray weakPointsOf(JsonElement userId, Store store) {
        JsonArray list = new JsonArray();
        for (JsonElement element : store.list("student_weakpoints")) {
            JsonObject point = element.getAsJsonObject();
            if (point.get("user_id").getAsString().equals(userId.getAsString())) {
                JsonObject row = point.deepCopy();
                // the app reads the knowledge id back as text (optString), so it goes as a string
                row.addProperty("knowledgeid", point.get("knowledgeid").getAsString());
                row.addProperty("id", list.size() + 1);
                list.add(row);
            }
        }
        return list;
    }

    private static java.util.List<JsonObject> tasksOf(String userId, Store store) {
        java.util.List<JsonObject> tasks = new java.util.ArrayList<>();
        for (JsonElement element : store.list("student_tasks")) {
            if (element.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                tasks.add(element.getAsJsonObject());
            }
        }
        return tasks;
    }

    private static JsonObject taskOf(Request request, Store store) {
        for (JsonObject task : tasksOf(request.param("suid"), store)) {
            if (task.get("taskid").getAsString().equals(request.param("taskid"))) {
                return task;
            }
        }
        return null;
    }

    /** "[1, 2]" as a JSON array of numbers; null or blank gives an empty array. */
    private static JsonArray ids(String text) {
        return text == null || text.trim().isEmpty() ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
    }
}
