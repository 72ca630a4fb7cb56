// Stand-in: the statistics answers of the backend stand-in (stubs/server), not part of the app.
package edu.evbetra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A student's subject rank and statistics, diligence points, class ranking in the grade, a task's
 * diagnosis, weak points and track info, my classes: all computed from tasks and task_answers
 * (results with c = 1 correct, 0 wrong, reviseret above 0 once the student revised it; questions
 * with knowledge [{id, name}]), classes, students, student_weakpoints, integral_records and video_views.
 */
public class StatsHandlers {

    public static void register(Router router) {
        router.add(Router.ANY_PATH, "get_child_rank_by_grade", StatsHandlers::childRank);
        router.add(Router.ANY_PATH, "get_child_statistics_by_grade", StatsHandlers::childStatistics);
        router.add(Router.ANY_PATH, "integral_rank", StatsHandlers::integralRank);
        router.add(Router.ANY_PATH, "m_get_grade_rank_list_by_resource", StatsHandlers::gradeRank);
        router.add(Router.ANY_PATH, "get_my_class_list", StatsHandlers::myClasses);
        router.add(Router.ANY_PATH, "get_task_diagnosis", StatsHandlers::diagnosis);
        router.add(Router.ANY_PATH, "get_task_weaks", StatsHandlers::taskWeaks);
        router.add(Router.ANY_PATH, "get_tasktrack_info", StatsHandlers::trackInfo);
        router.add(Router.ANY_PATH, "get_tasktrack_ratio_info", StatsHandlers::trackRatio);
    }

    // ---- reading the store

    static List<JsonObject> objects(Store store, String list) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : store.list(list)) {
            objects.add(element.getAsJsonObject());
        }
        return objects;
    }

    static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }

    /** The class whose memberlist holds the student; null if none. */
    static JsonObject classOf(String userId, Store store) {
        for (JsonObject item : objects(store, "classes")) {
            for (JsonElement member : item.getAsJsonArray("memberlist")) {
                if (member.getAsString().equals(userId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The class of the classid parameter when it is set, else the student's class. */
    static JsonObject classParam(Request request, String userId, Store store) {
        String classId = request.param("classid");
        JsonObject item = classId == null ? null : store.find("classes", "id", classId);
        return item != null ? item : classOf(userId, store);
    }

    static List<String> members(JsonObject item) {
        List<String> members = new ArrayList<>();
        if (item != null) {
            for (JsonElement member : item.getAsJsonArray("memberlist")) {
                members.add(member.getAsString());
            }
        }
        return members;
    }

    static List<JsonObject> answersOf(String taskId, Store store) {
        List<JsonObject> answers = new ArrayList<>();
        for (JsonObject answer : objects(store, "task_answers")) {
            if (answer.get("task_id").getAsString().equals(taskId)) {
                answers.add(answer);
            }
        }
        return answers;
    }

    static JsonObject answerOf(String taskId, String userId, Store store) {
        for (JsonObject answer : answersOf(taskId, store)) {
            if (answer.get("suid").getAsString().equals(userId)) {
                return answer;
            }
        }
        return null;
    }

    static int count(JsonObject answer, int c) {
        int count = 0;
        for (JsonElement result : TaskCheckHandlers.array(answer, "results")) {
            if (result.getAsJsonObject().get("c").getAsInt() == c) {
                count++;
            }
        }
        return count;
    }

    /** A result whose written part the teacher has not checked yet; a result without one counts as checked. */
    static boolean waitsForCheck(JsonObject result) {
        return result.has("checked") && !result.get("checked").getAsBoolean();
    }

    /** Correct results over all results of one answer. */
    static double ratio(JsonObject answer) {
        int total = answer.getAsJsonArray("results").size();
        return total == 0 ? 0 : (double) count(answer, 1) / total;
    }

    static long spendTime(JsonObject answer) {
        return answer.has("spendtime") ? answer.get("spendtime").getAsLong() : 0;
    }

    static String nameOf(String userId, Store store) {
        JsonObject student = store.find("students", "user_id", userId);
        return student == null ? "" : text(student, "realname");
    }

    /** The task's grade, else the grade of the class of its first recipient. */
    static String gradeOf(JsonObject task, Store store) {
        if (task.has("gradeid")) {
            return task.get("gradeid").getAsString();
        }
        JsonArray recipients = task.getAsJsonArray("recipients");
        JsonObject item = recipients == null || recipients.size() == 0 ? null : classOf(recipients.get(0).getAsString(), store);
        return item == null ? null : item.get("gradeid").getAsString();
    }

    /** Answers of the student, of tasks of the grade when gradeid is set, submitted before the month when it is set. */
    static List<JsonObject> answersOfStudent(String userId, String gradeId, String beforeMonth, Store store) {
        List<JsonObject> answers = new ArrayList<>();
        for (JsonObject answer : objects(store, "task_answers")) {
            JsonObject task = store.find("tasks", "id", answer.get("task_id").getAsString());
            if (answer.get("suid").getAsString().equals(userId) && task != null
                    && (gradeId == null || gradeId.equals(gradeOf(task, store)))
                    && (beforeMonth == null || text(answer, "submittime").compareTo(beforeMonth) < 0)) {
                answers.add(answer);
            }
        }
        return answers;
    }

    /** Correct over all results of the answers, or -1 with no results. */
    static double ratioOf(List<JsonObject> answers) {
        int correct = 0;
        int total = 0;
        for (JsonObject answer : answers) {
            correct += count(answer, 1);
            total += TaskCheckHandlers.array(answer, "results").size();
        }
        return total == 0 ? -1 : (double) correct / total;
    }

    /** 1 + the members with a higher ratio; 0 when the student has none. */
    static int rankIn(List<String> members, String userId, String beforeMonth, Store store) {
        double own = ratioOf(answersOfStudent(userId, null, beforeMonth, store));
        if (own < 0) {
            return 0;
        }
        int rank = 1;
        for (String member : members) {
            if (ratioOf(answersOfStudent(member, null, beforeMonth, store)) > own) {
                rank++;
            }
        }
        return rank;
    }

    /** Weak points of the answers: the knowledge of each wrong result, counted, most first. */
    static JsonArray weaksOf(JsonObject task, List<JsonObject> answers) {
        Map<String, JsonObject> weaks = new LinkedHashMap<>();
        for (JsonObject answer : answers) {
            for (JsonElement element : answer.getAsJsonArray("results")) {
                JsonObject result = element.getAsJsonObject();
                if (result.get("c").getAsInt() != 0) {
                    continue;
                }
                for (JsonElement item : task.getAsJsonArray("questions")) {
                    JsonObject question = item.getAsJsonObject();
                    if (question.get("qid").getAsString().equals(result.get("qid").getAsString()) && question.has("knowledge")) {
                        for (JsonElement knowledge : question.getAsJsonArray("knowledge")) {
                            String id = knowledge.getAsJsonObject().get("id").getAsString();
                            JsonObject weak = weaks.computeIfAbsent(id, key -> {
                                JsonObject created = knowledge.getAsJsonObject().deepCopy();
                                created.addProperty("count", 0);
                                return created;
                            });
                            weak.addProperty("count", weak.get("count").getAsInt() + 1);
                        }
                    }
                }
            }
        }
        List<JsonObject> sorted = new ArrayList<>(weaks.values());
        sorted.sort(Comparator.comparingInt((JsonObject weak) -> weak.get("count").getAsInt()).reversed());
        JsonArray array = new JsonArray();
        sorted.forEach(array::add);
        return array;
    }

    /** The answers of the task by the members of the class, or all its answers without a class. */
    static List<JsonObject> classAnswers(String taskId, JsonObject item, Store store) {
        List<String> members = members(item);
        List<JsonObject> answers = new ArrayList<>();
        for (JsonObject answer : answersOf(taskId, store)) {
            if (item == null || members.contains(answer.get("suid").getAsString())) {
                answers.add(answer);
            }
        }
        return answers;
    }

    // ---- answers

    static JsonObject childRank(Request request, Store store) {
        String userId = request.param("student_uid");
        List<String> members = members(classParam(request, userId, store));
        String newest = "";
        for (JsonObject answer : objects(store, "task_answers")) {
            newest = text(answer, "submittime").compareTo(newest) > 0 ? text(answer, "submittime") : newest;
        }
        String month = newest.length() >= 7 ? newest.substring(0, 7) : newest;
        double own = ratioOf(answersOfStudent(userId, null, null, store));
        int rank = rankIn(members, userId, null, store);
        int before = rankIn(members, userId, month, store);
        JsonObject ranking = new JsonObject();
        ranking.addProperty("count", members.size());
        ranking.addProperty("rank", rank);
        ranking.addProperty("avg_radio", own);
        ranking.addProperty("month_increase", before == 0 ? 0 : before - rank);
        List<JsonObject> weakpoints = new ArrayList<>();
        for (JsonObject weak : objects(store, "student_weakpoints")) {
            if (weak.get("user_id").getAsString().equals(userId)) {
                weakpoints.add(weak);
            }
        }
        weakpoints.sort(Comparator.comparingInt((JsonObject weak) -> weak.get("wrongcounter").getAsInt()).reversed());
        JsonArray points = new JsonArray();
        for (JsonObject weak : weakpoints.subList(0, Math.min(3, weakpoints.size()))) {
            JsonObject point = new JsonObject();
            point.addProperty("id", weak.get("knowledgeid").getAsString());
            point.add("name", weak.get("knowledgename"));
            point.add("count", weak.get("wrongcounter"));
            points.add(point);
        }
        JsonObject answer = Router.ok();
        answer.add("ranking", ranking);
        answer.add("max_knowledge_points", points);
        return answer;
    }

    static JsonObject childStatistics(Request request, Store store) {
        String userId = request.param("student_uid");
        List<JsonObject> answers = answersOfStudent(userId, request.param("gradeid"), null, store);
        int preview = 0;
        int exam = 0;
        int lesson = 0;
        int correct = 0;
        int wrong = 0;
        int revised = 0;
        for (JsonObject answer : answers) {
            JsonObject task = store.find("tasks", "id", answer.get("task_id").getAsString());
            if ("paper".equals(text(task, "result_from"))) {
                exam++;
            } else if (task.get("tasktype").getAsInt() == 1) {
                preview++;
            } else {
                lesson++;
            }
            correct += count(answer, 1);
            wrong += count(answer, 0);
            for (JsonElement result : answer.getAsJsonArray("results")) {
                revised += result.getAsJsonObject().has("reviseret") && result.getAsJsonObject().get("reviseret").getAsInt() > 0 ? 1 : 0;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("preview_task_count", preview);
        data.addProperty("exam_task_count", exam);
        data.addProperty("lesson_task_count", lesson);
        data.addProperty("correct_count", correct);
        data.addProperty("wrong_count", wrong);
        data.addProperty("reviseret_count", revised);
        data.addProperty("avg_radio", Math.max(0, ratioOf(answers)));
        JsonArray points = childRank(request, store).getAsJsonArray("max_knowledge_points");
        int pointCount = 0;
        for (JsonObject weak : objects(store, "student_weakpoints")) {
            pointCount += weak.get("user_id").getAsString().equals(userId) ? 1 : 0;
        }
        data.addProperty("knowledge_point_count", pointCount);
        if (points.size() > 0) {
            data.add("max_count_knowledge_point", points.get(0));
        }
        JsonObject views = store.find("video_views", "user_id", userId);
        data.addProperty("weakknowledge_video_view_num", views == null ? 0 : views.get("weakknowledge").getAsInt());
        data.addProperty("question_video_view_num", views == null ? 0 : views.get("question").getAsInt());
        data.addProperty("yjlesson_video_view_num", views == null ? 0 : views.get("yjlesson").getAsInt());
        JsonObject answer = Router.ok();
        answer.add("data", data);
        return answer;
    }

    /**
     * Points of the newest record's month (type month) or year (type year), per student of the
     * class (class_id) or of the teacher's classes (none), most first.
     */
    static JsonObject integralRank(Request request, Store store) {
        List<JsonObject> records = objects(store, "integral_records");
        String newest = "";
        for (JsonObject record : records) {
            newest = text(record, "date").compareTo(newest) > 0 ? text(record, "date") : newest;
        }
        String period = "year".equals(request.param("type")) ? newest.substring(0, 4) : newest.substring(0, Math.min(7, newest.length()));
        List<String> students = new ArrayList<>();
        String classId = request.param("class_id");
        for (JsonObject item : objects(store, "classes")) {
            if (classId == null ? request.teacher.getAsJsonArray("classids").contains(item.get("id")) : item.get("id").getAsString().equals(classId)) {
                students.addAll(members(item));
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (String userId : students) {
            int student = 0;
            int parent = 0;
            for (JsonObject record : records) {
                if (record.get("user_id").getAsString().equals(userId) && text(record, "date").startsWith(period)) {
                    student += record.get("student").getAsInt();
                    parent += record.get("parent").getAsInt();
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("student_name", nameOf(userId, store));
            JsonObject info = store.find("students", "user_id", userId);
            row.addProperty("student_avatar", info == null ? "" : text(info, "avatar_url"));
            row.addProperty("total", student + parent);
            row.addProperty("student", student);
            rows.add(row);
        }
        rows.sort(Comparator.comparingInt((JsonObject row) -> row.get("total").getAsInt()).reversed());
        JsonArray list = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("rank", i + 1);
            list.add(rows.get(i));
        }
        JsonObject answer = Router.ok();
        answer.add("result_list", list);
        return answer;
    }

    /** Every class of the task's grade, ranked by average correct ratio; myclasses are those of class_ids. */
    static JsonObject gradeRank(Request request, Store store) {
        JsonObject task = store.find("tasks", "id", String.valueOf(request.param("task_id")));
        if (task == null) {
            return Router.error(1, "没有该作业");
        }
        String gradeId = gradeOf(task, store);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject item : objects(store, "classes")) {
            if (!item.get("gradeid").getAsString().equals(gradeId)) {
                continue;
            }
            List<JsonObject> answers = classAnswers(task.get("id").getAsString(), item, store);
            int size = members(item).size();
            double sum = 0;
            long time = 0;
            int failed = 0;
            for (JsonObject answer : answers) {
                sum += ratio(answer);
                time += spendTime(answer);
                failed += ratio(answer) < 0.6 ? 1 : 0;
            }
            JsonObject row = new JsonObject();
            row.add("classid", item.get("id"));
            row.addProperty("classname", text(item, "name"));
            row.add("invitecode", item.get("invitecode"));
            row.addProperty("student_sum", size);
            row.addProperty("student_submited", answers.size());
            row.addProperty("student_failed", failed);
            row.addProperty("correct_rate_avg", answers.isEmpty() ? 0 : sum / answers.size());
            row.addProperty("avg_completion_time", answers.isEmpty() ? 0 : time / answers.size());
            row.addProperty("completion_rate", size == 0 ? 0 : (double) answers.size() / size);
            row.add("max_knowledge_point", weaksOf(task, answers));
            rows.add(row);
        }
        rows.sort(Comparator.comparingDouble((JsonObject row) -> row.get("correct_rate_avg").getAsDouble()).reversed());
        JsonArray rankInfo = new JsonArray();
        JsonArray mine = new JsonArray();
        List<String> classIds = List.of(String.valueOf(request.param("class_ids")).split(","));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("rank", i + 1);
            rankInfo.add(rows.get(i));
            if (classIds.contains(rows.get(i).get("classid").getAsString())) {
                mine.add(rows.get(i));
            }
        }
        JsonObject answer = Router.ok();
        answer.add("myclasses", mine);
        answer.add("rank_info", rankInfo);
        return answer;
    }

    /** The teacher's classes with their students' average correct ratio over the teacher's tasks (-1 with none). */
    static JsonObject myClasses(Request request, Store store) {
        JsonArray list = new JsonArray();
        for (JsonObject item : objects(store, "classes")) {
            if (!request.teacher.getAsJsonArray("classids").contains(item.get("id"))) {
                continue;
            }
            List<JsonObject> answers = new ArrayList<>();
            for (JsonObject task : objects(store, "tasks")) {
                if (task.get("teacher_id").equals(request.teacher.get("id"))) {
                    answers.addAll(classAnswers(task.get("id").getAsString(), item, store));
                }
            }
            JsonObject row = new JsonObject();
            row.add("class_id", item.get("id"));
            row.add("class_name", item.get("name"));
            row.add("grade_id", item.get("gradeid"));
            row.add("grade_name", item.get("gradename"));
            row.add("invitecode", item.get("invitecode"));
            row.addProperty("student_num", members(item).size());
            row.addProperty("avg_radio", ratioOf(answers));
            list.add(row);
        }
        JsonObject answer = Router.ok();
        answer.add("ret_list", list);
        return answer;
    }

    /** The student's answer of the task against the class: rank, ratios, times, weak points, the four score bands. */
    static JsonObject diagnosis(Request request, Store store) {
        String taskId = request.param("taskid");
        String userId = request.param("suid");
        JsonObject task = store.find("tasks", "id", String.valueOf(taskId));
        JsonObject own = answerOf(taskId, userId, store);
        if (task == null || own == null) {
            return Router.error(1, "该学生没有提交作业");
        }
        List<JsonObject> answers = classAnswers(taskId, classParam(request, userId, store), store);
        double sum = 0;
        double max = 0;
        long time = 0;
        long best = Long.MAX_VALUE;
        int rank = 1;
        JsonObject bands = new JsonObject();
        for (String band : new String[]{"pass_ratio_user", "bad_ratio_user", "good_ratio_user", "excellent_ratio_user"}) {
            bands.add(band, new JsonArray());
        }
        for (JsonObject answer : answers) {
            double ratio = ratio(answer);
            sum += ratio;
            max = Math.max(max, ratio);
            time += spendTime(answer);
            best = Math.min(best, spendTime(answer));
            rank += ratio > ratio(own) ? 1 : 0;
            long percent = Math.round(ratio * 100);
            String band = percent >= 90 ? "excellent_ratio_user" : percent >= 80 ? "good_ratio_user" : percent >= 60 ? "pass_ratio_user" : "bad_ratio_user";
            String suid = answer.get("suid").getAsString();
            JsonObject student = new JsonObject();
            student.addProperty("user_id", Long.parseLong(suid));
            student.addProperty("name", nameOf(suid, store));
            JsonObject info = store.find("students", "user_id", suid);
            student.addProperty("avatar", info == null ? "" : text(info, "avatar_url"));
            student.addProperty("ratio", ratio);
            bands.getAsJsonArray(band).add(student);
        }
        JsonArray weaks = weaksOf(task, List.of(own));
        JsonObject answer = Router.ok();
        answer.addProperty("rank", rank);
        answer.addProperty("task_num", answers.size());
        answer.addProperty("ratio", ratio(own));
        answer.addProperty("avg_ratio", sum / answers.size());
        answer.addProperty("max_ratio", max);
        answer.addProperty("time", spendTime(own));
        answer.addProperty("avg_time", (double) time / answers.size());
        answer.addProperty("best_time", best);
        answer.add("result_from", task.get("result_from"));
        answer.addProperty("diagnosis", "<p>" + nameOf(userId, store) + "本次作业正确率" + Math.round(ratio(own) * 100) + "%，班级第" + rank + "名"
                + (weaks.size() == 0 ? "，没有薄弱知识点。" : "，需加强" + weaks.get(0).getAsJsonObject().get("name").getAsString() + "。") + "</p>");
        answer.add("order_weak", weaks);
        answer.add("score_info", bands);
        return answer;
    }

    static JsonObject taskWeaks(Request request, Store store) {
        String taskId = request.param("taskid");
        JsonObject task = store.find("tasks", "id", String.valueOf(taskId));
        if (task == null) {
            return Router.error(1, "没有该作业");
        }
        String classId = request.param("classid");
        JsonObject item = classId == null ? null : store.find("classes", "id", classId);
        JsonObject answer = Router.ok();
        answer.add("order_weak", weaksOf(task, classAnswers(taskId, item, store)));
        return answer;
    }

    static JsonObject trackInfo(Request request, Store store) {
        String taskId = request.param("taskid");
        String userId = request.param("suid");
        JsonObject own = answerOf(taskId, userId, store);
        if (own == null) {
            return Router.error(1, "该学生没有提交作业");
        }
        List<JsonObject> answers = classAnswers(taskId, classParam(request, userId, store), store);
        double sum = 0;
        int rank = 1;
        for (JsonObject answer : answers) {
            sum += ratio(answer);
            rank += ratio(answer) > ratio(own) ? 1 : 0;
        }
        int checked = 0;
        for (JsonElement result : own.getAsJsonArray("results")) {
            checked += waitsForCheck(result.getAsJsonObject()) ? 0 : 1;
        }
        JsonObject answer = Router.ok();
        answer.addProperty("question_num", own.getAsJsonArray("results").size());
        answer.addProperty("check_num", checked);
        answer.addProperty("correct_num", count(own, 1));
        answer.addProperty("wrong_num", count(own, 0));
        answer.addProperty("rank", rank);
        answer.addProperty("task_num", answers.size());
        answer.addProperty("ratio", ratio(own));
        answer.addProperty("avg_ratio", sum / answers.size());
        return answer;
    }

    /** The student's results grouped by question type: [{type: [{qid, ratio, index, is_check, id, qtype}]}]; is_check is 1 while the result waits to be checked; id numbers the whole task. */
    static JsonObject trackRatio(Request request, Store store) {
        JsonObject own = answerOf(request.param("taskid"), request.param("suid"), store);
        if (own == null) {
            return Router.error(1, "该学生没有提交作业");
        }
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement element : own.getAsJsonArray("results")) {
            JsonObject result = element.getAsJsonObject();
            JsonArray group = groups.computeIfAbsent(result.get("qtype").getAsString(), key -> new JsonArray());
            JsonObject item = new JsonObject();
            item.add("qid", result.get("qid"));
            item.addProperty("id", groups.values().stream().mapToInt(JsonArray::size).sum() + 1);
            item.add("qtype", result.get("qtype"));
            item.addProperty("ratio", result.get("c").getAsDouble());
            item.addProperty("index", group.size() + 1);
            item.addProperty("is_check", waitsForCheck(result) ? 1 : 0);
            group.add(item);
        }
        JsonArray ratios = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject map = new JsonObject();
            map.add(group.getKey(), group.getValue());
            ratios.add(map);
        }
        JsonObject answer = Router.ok();
        answer.add("ratios", ratios);
        return answer;
    }
}
