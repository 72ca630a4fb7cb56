// Stand-in: the homework result and checking answers of the backend stand-in (stubs/server), not part of the app.
package edu.evbetra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Homework search, a task's overview, question summary and finish status, revoke, appending students
 * and the per-question results. A task lists its recipients and questions; task_answers holds each
 * submitted student's results (c: the score, 0 to 1; checked: whether the teacher has checked it).
 */
public class TaskCheckHandlers {
    static final int PAGE_SIZE = 10;

    public static void register(Router router) {
        router.add("teacher/mobile/task/", "query", TaskCheckHandlers::search);
        router.add("teacher/mobile/task/", "get_task_basic", TaskCheckHandlers::basic);
        router.add("teacher/mobile/task/", "get_task_question_summary", TaskCheckHandlers::questionSummary);
        router.add("teacher/mobile/task/", "get_task_finish_status", TaskCheckHandlers::finishStatus);
        router.add("teacher/mobile/task/", "revoke", TaskCheckHandlers::revoke);
        router.add("teacher/mobile/task/", "gettasksubmitdetail", TaskCheckHandlers::submitDetail);
        router.add("teacher/mobile/general_task/", "get_onetask_append_suids", TaskCheckHandlers::appendable);
        router.add("teacher/mobile/general_task/", "task_append_students", TaskCheckHandlers::append);
    }

    /** The teacher's task of the id, or null. */
    static JsonObject task(Request request, Store store, String idParam) {
        JsonObject task = store.find("tasks", "id", request.param(idParam));
        return task == null || task.get("teacher_id").getAsInt() != StudyHandlers.teacherId(request) ? null : task;
    }

    /** The task's list of that name; tasks of other seed files may have none. */
    static JsonArray array(JsonObject task, String name) {
        return task.has(name) ? task.getAsJsonArray(name) : new JsonArray();
    }

    static List<JsonObject> answers(Store store, JsonObject task) {
        List<JsonObject> answers = new ArrayList<>();
        for (JsonElement element : store.list("task_answers")) {
            if (element.getAsJsonObject().get("task_id").equals(task.get("id"))) {
                answers.add(element.getAsJsonObject());
            }
        }
        return answers;
    }

    static JsonObject answerOf(List<JsonObject> answers, long suid) {
        for (JsonObject answer : answers) {
            if (answer.get("suid").getAsLong() == suid) {
                return answer;
            }
        }
        return null;
    }

    static boolean allChecked(JsonObject answer) {
        for (JsonElement result : answer.getAsJsonArray("results")) {
            if (!result.getAsJsonObject().get("checked").getAsBoolean()) {
                return false;
            }
        }
        return true;
    }

    static int toCheck(List<JsonObject> answers) {
        int count = 0;
        for (JsonObject answer : answers) {
            count += allChecked(answer) ? 0 : 1;
        }
        return count;
    }

    /** The mean score of the student's results, 0 to 1. */
    static double ratio(JsonObject answer) {
        double sum = 0;
        JsonArray results = answer.getAsJsonArray("results");
        for (JsonElement result : results) {
            sum += result.getAsJsonObject().get("c").getAsDouble();
        }
        return results.size() == 0 ? 0 : sum / results.size();
    }

    static JsonObject student(Store store, long suid) {
        JsonObject student = store.find("students", "user_id", String.valueOf(suid));
        JsonObject item = new JsonObject();
        item.addProperty("user_id", suid);
        item.addProperty("suid", suid);
        item.addProperty("name", student == null ? "" : student.get("realname").getAsString());
        item.addProperty("avatar", student == null ? "" : student.get("avatar_url").getAsString());
        return item;
    }

    /** Titles containing q, newest first, ten a page. */
    static JsonObject search(Request request, Store store) {
        String q = request.param("q") == null ? "" : request.param("q");
        int page = StudyHandlers.intParam(request, "page", 1);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject task : StudyHandlers.ofTeacher(store, "tasks", "id", StudyHandlers.teacherId(request))) {
            if (task.get("resourcename").getAsString().contains(q)) {
                found.add(task);
            }
        }
        int pages = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        page = Math.min(Math.max(page, 1), pages);
        JsonArray data = new JsonArray();
        for (JsonObject task : found.subList((page - 1) * PAGE_SIZE, Math.min(found.size(), page * PAGE_SIZE))) {
            JsonObject row = new JsonObject();
            row.add("task_id", task.get("id"));
            row.add("relatedresourcename", task.get("resourcename"));
            row.add("relatedresourceid", task.get("relatedresourceid"));
            row.add("delivertime", task.get("delivertime"));
            row.add("tasktype", task.get("tasktype"));
            row.addProperty("description", "paper".equals(task.get("result_from").getAsString()) ? "submit_paper_task" : task.get("description").getAsString());
            if (task.has("recipients")) {
                List<JsonObject> answers = answers(store, task);
                row.addProperty("numtocheck", toCheck(answers));
                row.addProperty("finished", answers.size() == array(task, "recipients").size());
            } else {
                row.add("numtocheck", task.get("numtocheck"));
                row.addProperty("finished", task.get("finished").getAsInt() >= task.get("total").getAsInt());
            }
            data.add(row);
        }
        JsonObject answer = Router.ok();
        answer.addProperty("current_page", page);
        answer.addProperty("total_page", pages);
        answer.add("data", data);
        return answer;
    }

    static JsonObject basic(Request request, Store store) {
        JsonObject task = task(request, store, "taskid");
        if (task == null) {
            return Router.error(1, "任务不存在");
        }
        JsonObject answer = Router.ok();
        answer.add("task_id", task.get("id"));
        answer.add("resourcename", task.get("resourcename"));
        answer.add("resourceid", task.get("relatedresourceid"));
        answer.add("description", task.get("description"));
        answer.add("task_type", task.get("tasktype"));
        answer.add("delivertime", task.get("delivertime"));
        answer.add("suggestspendtime", task.get("suggestspendtime"));
        answer.addProperty("unfinished_count", array(task, "recipients").size() - answers(store, task).size());
        return answer;
    }

    /** Per question type, each question's mean score and its [checked, submitted] count. */
    static JsonObject questionSummary(Request request, Store store) {
        JsonObject task = task(request, store, "taskid");
        if (task == null) {
            return Router.error(1, "任务不存在");
        }
        List<JsonObject> answers = answers(store, task);
        JsonObject summary = new JsonObject();
        for (JsonElement element : array(task, "questions")) {
            JsonObject question = element.getAsJsonObject();
            double sum = 0;
            int checked = 0;
            for (JsonObject answer : answers) {
                JsonObject result = resultOf(answer, question);
                sum += result.get("c").getAsDouble();
                checked += result.get("checked").getAsBoolean() ? 1 : 0;
            }
            JsonObject item = new JsonObject();
            item.add("qid", question.get("qid"));
            item.addProperty("ratio", answers.isEmpty() ? 0 : sum / answers.size());
            item.addProperty("requireprocess", "choice".equals(question.get("qtype").getAsString()) ? 0 : 1);
            JsonArray count = new JsonArray();
            count.add(checked);
            count.add(answers.size());
            JsonArray check = new JsonArray();
            check.add(count);
            item.add("check", check);
            String type = question.get("qtype").getAsString();
            if (!summary.has(type)) {
                summary.add(type, new JsonArray());
            }
            summary.getAsJsonArray(type).add(item);
        }
        JsonObject answer = Router.ok();
        answer.add("question_summary", summary);
        answer.add("task_id", task.get("id"));
        answer.addProperty("question_number", array(task, "questions").size());
        return answer;
    }

    static JsonObject resultOf(JsonObject answer, JsonObject question) {
        for (JsonElement element : answer.getAsJsonArray("results")) {
            JsonObject result = element.getAsJsonObject();
            if (result.get("qid").equals(question.get("qid")) && result.get("qtype").equals(question.get("qtype"))) {
                return result;
            }
        }
        return null;
    }

    /** Submitted and checked, submitted with answers left to check, and not submitted. */
    static JsonObject finishStatus(Request request, Store store) {
        JsonObject task = task(request, store, "taskid");
        if (task == null) {
            return Router.error(1, "任务不存在");
        }
        List<JsonObject> answers = answers(store, task);
        JsonArray submit = new JsonArray();
        JsonArray unCheck = new JsonArray();
        JsonArray unSubmit = new JsonArray();
        for (JsonElement recipient : array(task, "recipients")) {
            JsonObject answer = answerOf(answers, recipient.getAsLong());
            (answer == null ? unSubmit : allChecked(answer) ? submit : unCheck).add(student(store, recipient.getAsLong()));
        }
        JsonObject answer = Router.ok();
        answer.add("submit", submit);
        answer.add("un_check", unCheck);
        answer.add("un_submit", unSubmit);
        answer.addProperty("submit_num", submit.size() + unCheck.size());
        answer.addProperty("un_check_num", unCheck.size());
        answer.addProperty("un_submit_num", unSubmit.size());
        return answer;
    }

    /** The task leaves the teacher's lists. */
    static JsonObject revoke(Request request, Store store) {
        JsonObject task = task(request, store, "task_id");
        if (task == null) {
            return Router.error(1, "任务不存在");
        }
        store.list("tasks").remove(task);
        return Router.ok();
    }

    /** The students of the teacher's classes who did not get the task. */
    static JsonObject appendable(Request request, Store store) {
        JsonObject task = task(request, store, "taskid");
        if (task == null) {
            return Router.error(1, "任务不存在");
        }
        JsonArray uids = new JsonArray();
        for (JsonElement classId : request.teacher.getAsJsonArray("classids")) {
            for (JsonElement member : store.find("classes", "id", classId.getAsString()).getAsJsonArray("memberlist")) {
                if (!array(task, "recipients").contains(member) && !uids.contains(member)) {
                    uids.add(member);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("studentuids", uids);
        JsonObject answer = Router.ok();
        answer.add("data", data);
        return answer;
    }

    /** recipients: a JSON array of student ids. */
    static JsonObject append(Request request, Store store) {
        JsonObject task = task(request, store, "taskid");
        if (task == null || request.param("recipients") == null) {
            return Router.error(1, "任务不存在");
        }
        if (!task.has("recipients")) {
            task.add("recipients", new JsonArray());
        }
        JsonArray recipients = array(task, "recipients");
        for (JsonElement uid : JsonParser.parseString(request.param("recipients")).getAsJsonArray()) {
            if (!recipients.contains(uid)) {
                recipients.add(uid);
            }
        }
        task.addProperty("total", recipients.size());
        return Router.ok();
    }

    /** Submitted and missing students with their scores, and per question type each question's counts. */
    static JsonObject submitDetail(Request request, Store store) {
        JsonObject task = task(request, store, "taskid");
        if (task == null) {
            return Router.error(1, "任务不存在");
        }
        List<JsonObject> answers = answers(store, task);
        JsonArray submit = new JsonArray();
        JsonArray unsubmit = new JsonArray();
        double sum = 0;
        for (JsonElement recipient : array(task, "recipients")) {
            JsonObject answer = answerOf(answers, recipient.getAsLong());
            JsonObject student = student(store, recipient.getAsLong());
            student.addProperty("finished", answer == null ? 0 : 1);
            student.addProperty("view_num", 0);
            student.addProperty("currweakknowledgepoint", "{}");
            if (answer == null) {
                unsubmit.add(student);
            } else {
                student.addProperty("correctratio", ratio(answer));
                student.add("starttime", answer.get("starttime"));
                student.add("finishtime", answer.get("submittime"));
                sum += ratio(answer);
                submit.add(student);
            }
        }
        JsonObject stats = new JsonObject();
        for (JsonElement element : array(task, "questions")) {
            JsonObject question = element.getAsJsonObject();
            int right = 0;
            int wrong = 0;
            int toCheck = 0;
            JsonObject ratios = new JsonObject();
            for (JsonObject answer : answers) {
                JsonObject result = resultOf(answer, question);
                right += result.get("c").getAsDouble() >= 1 ? 1 : 0;
                wrong += result.get("c").getAsDouble() >= 1 ? 0 : 1;
                toCheck += result.get("checked").getAsBoolean() ? 0 : 1;
                ratios.add(answer.get("suid").getAsString(), result.get("c"));
            }
            JsonObject item = new JsonObject();
            item.add("id", question.get("qid"));
            item.add("level", question.get("level"));
            item.addProperty("C", right);
            item.addProperty("W", wrong);
            item.addProperty("AVT", 0);
            item.addProperty("numtocheck", toCheck);
            item.add("CNL", new JsonArray());
            item.add("WNL", new JsonArray());
            item.add("ratios", ratios);
            item.addProperty("requireprocess", "choice".equals(question.get("qtype").getAsString()) ? "0" : "1");
            item.add("small_question_status", new JsonArray());
            String type = question.get("qtype").getAsString();
            if (!stats.has(type)) {
                stats.add(type, new JsonArray());
            }
            stats.getAsJsonArray(type).add(item);
        }
        JsonObject answer = Router.ok();
        answer.add("submit", submit);
        answer.add("unsubmit", unsubmit);
        answer.add("resourcename", task.get("resourcename"));
        answer.add("description", task.get("description"));
        answer.add("suggestspendtime", task.get("suggestspendtime"));
        answer.addProperty("total_count", array(task, "recipients").size());
        answer.addProperty("finished_count", answers.size());
        answer.addProperty("correctratio", answers.isEmpty() ? 0 : sum / answers.size());
        answer.add("questionstats", stats);
        return answer;
    }
}
