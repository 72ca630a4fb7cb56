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
        router.add("teacher/mobile/task/", "gettaskonequestiondetail", TaskCheckHandlers::questionDetail);
        router.add("teacher/mobile/yj_teachers/", "studentdisattr", TaskCheckHandlers::students);
        router.add("teacher/mobile/task/", "recheck", TaskCheckHandlers::recheck);
        router.add("teacher/mobile/task/", "checkquestionprocess", TaskCheckHandlers::checkProcess);
        router.add("teacher/mobile/task/", "commentquestionprocess", TaskCheckHandlers::commentProcess);
        router.add("teacher/tasks/", "get_one_student_one_task_detail_info", TaskCheckHandlers::reading);
        router.add("teacher/mobile/question/", null, TaskCheckHandlers::knowledge);
        router.add("teacher/mobile/general_task/", "get_one_student_one_task_detail_info", TaskCheckHandlers::reading);
    }

    /** The teacher's task of the id, or null. */
    static JsonObject task(Request request, Store store, String idParam) {
        JsonObject task = store.find("tasks", "id", request.param(idParam));
        return task == null || task.get("teacher_id").getAsInt() != StudyHandlers.teacherId(request) ? null : task;
    }

    /** 10001, which the app shows as a task the teacher revoked, for an id no longer in the store; else not the teacher's. */
    static JsonObject missing(Request request, Store store, String idParam) {
        return store.find("tasks", "id", request.param(idParam)) == null
                ? Router.error(10001, "该任务已被老师撤销") : Router.error(1, "任务不存在");
    }

    /** missing's answer when the task is not the teacher's (or gone), else error 1 with the message. */
    static JsonObject notFound(Request request, Store store, String idParam, String message) {
        return task(request, store, idParam) == null ? missing(request, store, idParam) : Router.error(1, message);
    }

    /** The list of that name; tasks of other seed files and reading records may have none. */
    static JsonArray array(JsonObject task, String name) {
        return task.has(name) ? task.getAsJsonArray(name) : new JsonArray();
    }

    static List<JsonObject> answers(Store store, JsonObject task) {
        List<JsonObject> answers = new ArrayList<>();
        // a follow-read's or a reading's submission is the student's record in readings
        for (String list : new String[]{"task_answers", "readings"}) {
            for (JsonElement element : store.list(list)) {
                if (element.getAsJsonObject().get("task_id").equals(task.get("id"))) {
                    answers.add(element.getAsJsonObject());
                }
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
        for (JsonElement result : array(answer, "results")) {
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
        JsonArray results = array(answer, "results");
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

    /** Titles containing q, newest first, ten a page; a page past the last is empty. */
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
        page = Math.max(page, 1);
        JsonArray data = new JsonArray();
        for (JsonObject task : found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE))) {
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
            return missing(request, store, "taskid");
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
            return missing(request, store, "taskid");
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
            item.add("requireprocess", question.has("requireprocess") ? question.get("requireprocess")
                    : new com.google.gson.JsonPrimitive("choice".equals(question.get("qtype").getAsString()) ? 0 : 1));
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
            return missing(request, store, "taskid");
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
            return missing(request, store, "task_id");
        }
        store.list("tasks").remove(task);
        return Router.ok();
    }

    /** The students of the teacher's classes who did not get the task. */
    static JsonObject appendable(Request request, Store store) {
        JsonObject task = task(request, store, "taskid");
        if (task == null) {
            return missing(request, store, "taskid");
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
            return missing(request, store, "taskid");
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
            return missing(request, store, "taskid");
        }
        List<JsonObject> answers = answers(store, task);
        JsonArray submit = new JsonArray();
        JsonArray unsubmit = new JsonArray();
        double sum = 0;
        for (JsonElement recipient : array(task, "recipients")) {
            JsonObject answer = answerOf(answers, recipient.getAsLong());
            JsonObject student = student(store, recipient.getAsLong());
            student.addProperty("finished", answer == null ? 0 : 1);
            JsonObject views = store.find("video_views", "user_id", recipient.getAsString());
            student.addProperty("view_num", views == null ? 0 : views.get("question").getAsInt());
            student.addProperty("currweakknowledgepoint", answer != null && answer.has("weakpoints") ? answer.get("weakpoints").toString() : "{}");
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
            long time = 0;
            JsonArray rightIds = new JsonArray();
            JsonArray wrongIds = new JsonArray();
            JsonObject ratios = new JsonObject();
            for (JsonObject answer : answers) {
                JsonObject result = resultOf(answer, question);
                right += result.get("c").getAsDouble() >= 1 ? 1 : 0;
                wrong += result.get("c").getAsDouble() >= 1 ? 0 : 1;
                (result.get("c").getAsDouble() >= 1 ? rightIds : wrongIds).add(answer.get("suid"));
                toCheck += result.get("checked").getAsBoolean() ? 0 : 1;
                // a student's time on the task shared evenly among its questions
                time += StatsHandlers.spendTime(answer) / array(answer, "results").size();
                ratios.add(answer.get("suid").getAsString(), result.get("c"));
            }
            JsonObject item = new JsonObject();
            item.add("id", question.get("qid"));
            item.add("level", question.get("level"));
            item.addProperty("C", right);
            item.addProperty("W", wrong);
            item.addProperty("AVT", answers.isEmpty() ? 0 : time / answers.size());
            item.addProperty("numtocheck", toCheck);
            item.add("CNL", rightIds);
            item.add("WNL", wrongIds);
            item.add("ratios", ratios);
            // as the question asks when it says; else a choice needs no written process and another
            // question's list names its sub-questions that do
            JsonArray process = new JsonArray();
            process.add(0);
            JsonElement required = "choice".equals(question.get("qtype").getAsString()) ? new com.google.gson.JsonPrimitive(0) : process;
            item.add("requireprocess", question.has("requireprocess") ? question.get("requireprocess") : required);
            // a paper's analysis shows each question but a choice as its one sub-question
            JsonObject small = new JsonObject();
            small.addProperty("numtocheck", toCheck);
            small.add("ratios", ratios);
            JsonArray smalls = new JsonArray();
            if (!"choice".equals(question.get("qtype").getAsString())) {
                smalls.add(small);
            }
            item.add("small_question_status", smalls);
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

    static JsonObject questionOf(JsonObject task, String qtype, String qid) {
        for (JsonElement element : array(task, "questions")) {
            JsonObject question = element.getAsJsonObject();
            if (question.get("qtype").getAsString().equals(qtype) && question.get("qid").getAsString().equals(qid)) {
                return question;
            }
        }
        return null;
    }

    /**
     * One student's result as the app reads it: for a choice, [id, chosen, right, 0, {writeprocess, wkps}];
     * else the teacher's last check, or {id, tcr, results: [{c, tcs, s, r, writeprocess}], wkps, hassubjective}.
     */
    static JsonElement summaryOf(JsonObject answer, JsonObject result) {
        JsonArray wkps = result.has("wkps") ? result.getAsJsonArray("wkps") : new JsonArray();
        JsonArray process = result.has("writeprocess") ? result.getAsJsonArray("writeprocess") : new JsonArray();
        if ("choice".equals(result.get("qtype").getAsString())) {
            JsonObject extra = new JsonObject();
            extra.add("writeprocess", process);
            extra.add("wkps", wkps);
            JsonArray choice = new JsonArray();
            choice.add(answer.get("suid"));
            choice.add(result.get("answer"));
            choice.add(result.get("c").getAsDouble() >= 1);
            choice.add(0);
            choice.add(extra);
            return choice;
        }
        if (result.has("checkresult")) {
            return result.get("checkresult");
        }
        JsonObject sub = new JsonObject();
        sub.add("c", result.get("c"));
        sub.addProperty("tcs", result.get("checked").getAsBoolean() ? 0 : 1);
        sub.add("s", result.has("s") ? result.get("s") : new JsonArray());
        sub.add("r", result.has("r") ? result.get("r") : new JsonArray());
        sub.add("writeprocess", process);
        JsonArray results = new JsonArray();
        results.add(sub);
        JsonObject summary = new JsonObject();
        summary.add("id", answer.get("suid"));
        summary.add("tcr", result.get("c"));
        summary.add("results", results);
        summary.add("wkps", wkps);
        summary.addProperty("hassubjective", result.get("checked").getAsBoolean() ? 0 : 1);
        return summary;
    }

    /** The question and, per submitted student id, that student's result. */
    static JsonObject questionDetail(Request request, Store store) {
        JsonObject task = task(request, store, "taskid");
        JsonObject question = task == null ? null : questionOf(task, request.param("qtype"), request.param("qid"));
        if (question == null) {
            return task == null ? missing(request, store, "taskid") : Router.error(1, "没有该题目");
        }
        JsonObject summary = new JsonObject();
        for (JsonObject answer : answers(store, task)) {
            summary.add(answer.get("suid").getAsString(), summaryOf(answer, resultOf(answer, question)));
        }
        JsonObject answer = Router.ok();
        answer.add("question", question.deepCopy());
        answer.add("summary", summary);
        return answer;
    }

    /** The students of the ids, as a JSON array such as [1001,1002]. */
    static JsonObject students(Request request, Store store) {
        JsonArray students = new JsonArray();
        for (JsonElement id : JsonParser.parseString(request.param("ids")).getAsJsonArray()) {
            JsonObject student = store.find("students", "user_id", id.getAsString());
            if (student != null) {
                JsonObject item = new JsonObject();
                item.add("user_id", student.get("user_id"));
                item.add("realname", student.get("realname"));
                item.add("avatar_url", student.get("avatar_url"));
                students.add(item);
            }
        }
        JsonObject answer = Router.ok();
        answer.add("students", students);
        return answer;
    }

    /** The submitted result of the student (suid) for the question, or null. */
    static JsonObject resultOf(Request request, Store store, String taskParam, String suidParam, String qtype, String qid) {
        JsonObject task = task(request, store, taskParam);
        JsonObject question = task == null ? null : questionOf(task, qtype, qid);
        JsonObject answer = question == null ? null : answerOf(answers(store, task), Long.parseLong(request.param(suidParam)));
        return answer == null ? null : resultOf(answer, question);
    }

    /** The teacher's choice judgement: results holds the option indexes, e.g. [0, 2]; right when they are the answer's. */
    static JsonObject recheck(Request request, Store store) {
        JsonObject result = resultOf(request, store, "task_id", "user_id", request.param("q_type"), request.param("q_id"));
        if (result == null) {
            return notFound(request, store, "task_id", "没有该题目");
        }
        JsonObject question = questionOf(task(request, store, "task_id"), request.param("q_type"), request.param("q_id"));
        JsonElement chosen = JsonParser.parseString(request.param("results"));
        result.add("answer", chosen);
        result.addProperty("c", chosen.equals(JsonParser.parseString(question.get("answer").getAsString())) ? 1 : 0);
        return Router.ok();
    }

    /** The teacher's check: thisquestionresult is the student's result with tcr and hassubjective. */
    static JsonObject checkProcess(Request request, Store store) {
        JsonObject result = resultOf(request, store, "taskid", "suid", request.param("qtype"), request.param("qid"));
        if (result == null || request.param("thisquestionresult") == null) {
            return notFound(request, store, "taskid", "没有该题目");
        }
        JsonObject check = JsonParser.parseString(request.param("thisquestionresult")).getAsJsonObject();
        result.add("checkresult", check);
        result.add("c", check.get("tcr"));
        result.addProperty("checked", check.get("hassubjective").getAsInt() == 0);
        return Router.ok();
    }

    /** The teacher's notes and voices on the answer images, kept without changing the score. */
    static JsonObject commentProcess(Request request, Store store) {
        JsonObject result = resultOf(request, store, "taskid", "suid", request.param("qtype"), request.param("qid"));
        if (result == null || request.param("thisquestionresult") == null) {
            return notFound(request, store, "taskid", "没有该题目");
        }
        JsonElement comment = JsonParser.parseString(request.param("thisquestionresult"));
        if (comment.isJsonObject()) {
            result.add("checkresult", comment);
        }
        return Router.ok();
    }

    /** One student's homework of a task of task_answers, or null when the task has none of this student. */
    static JsonObject studentDetail(Request request, Store store) {
        JsonObject task = task(request, store, "taskid");
        List<JsonObject> answers = task == null ? new ArrayList<>() : answers(store, task);
        JsonObject answer = answerOf(answers, Long.parseLong(request.param("suid")));
        if (answer == null) {
            return null;
        }
        JsonArray choice = new JsonArray();
        JsonObject universal = new JsonObject();
        double sum = 0;
        for (JsonObject each : answers) {
            sum += ratio(each);
        }
        for (JsonElement element : answer.getAsJsonArray("results")) {
            JsonObject result = element.getAsJsonObject();
            JsonElement summary = summaryOf(answer, result);
            if (summary.isJsonArray()) {
                summary.getAsJsonArray().set(0, result.get("qid"));
                choice.add(summary);
            } else {
                JsonObject question = summary.getAsJsonObject().deepCopy();
                question.add("id", result.get("qid"));
                String type = result.get("qtype").getAsString();
                if (!universal.has(type)) {
                    universal.add(type, new JsonArray());
                }
                universal.getAsJsonArray(type).add(question);
            }
        }
        JsonObject result = new JsonObject();
        result.add("spendTime", answer.get("spendtime"));
        result.add("choice", choice);
        result.add("universal", universal);
        JsonObject detail = Router.ok();
        detail.add("result_from", task.get("result_from"));
        detail.add("suggestspendtime", task.get("suggestspendtime"));
        detail.add("submittime", answer.get("submittime"));
        detail.addProperty("myratio", ratio(answer));
        detail.addProperty("allavgratio", sum / answers.size());
        detail.add("result", result);
        return detail;
    }

    /** One student's result of one question of a task of task_answers, or null when there is none. */
    static JsonObject studentQuestion(Request request, Store store) {
        JsonObject task = task(request, store, "taskid");
        JsonObject question = task == null ? null : questionOf(task, request.param("qtype"), request.param("qid"));
        JsonObject answer = question == null ? null : answerOf(answers(store, task), Long.parseLong(request.param("suid")));
        if (answer == null) {
            return null;
        }
        JsonObject detail = Router.ok();
        detail.add("question", question.deepCopy());
        detail.add("summary", summaryOf(answer, resultOf(answer, question)));
        return detail;
    }

    /** A student's follow-read or reading of a task: the texts read and, per text, the recordings. */
    static JsonObject reading(Request request, Store store) {
        JsonObject task = task(request, store, "taskid");
        JsonObject reading = null;
        for (JsonElement element : store.list("readings")) {
            JsonObject each = element.getAsJsonObject();
            if (task != null && each.get("task_id").equals(task.get("id")) && each.get("suid").getAsString().equals(request.param("suid"))) {
                reading = each;
            }
        }
        if (reading == null) {
            return task == null ? missing(request, store, "taskid") : Router.error(1, "没有该作业");
        }
        JsonObject result = new JsonObject();
        result.add("spendTime", reading.get("spendtime"));
        result.add("voice_list", reading.get("voice_list"));
        JsonObject info = new JsonObject();
        info.add("resource_name", task.get("resourcename"));
        info.add("description", task.get("description"));
        info.add("deliver_time", task.get("delivertime"));
        info.add("finish_time", reading.get("submittime"));
        info.add("student_spendtime", reading.get("spendtime"));
        info.add("booktext_list", array(task, "booktext_list"));
        JsonObject answer = Router.ok();
        answer.add("task_type", task.get("tasktype"));
        answer.add("result", result);
        answer.add("task_detail_info", info);
        return answer;
    }

    /** The knowledge tags of the questions, e.g. questions=[{"qtype":1,"qid":12}], qtype 1 for a choice. */
    static JsonObject knowledge(Request request, Store store) {
        JsonArray ktags = new JsonArray();
        for (JsonElement element : JsonParser.parseString(request.param("questions")).getAsJsonArray()) {
            JsonObject asked = element.getAsJsonObject();
            JsonArray tags = new JsonArray();
            for (JsonElement task : store.list("tasks")) {
                String qtype = asked.get("qtype").getAsInt() == 1 ? "choice" : asked.get("qtype").getAsString();
                JsonObject question = questionOf(task.getAsJsonObject(), qtype, asked.get("qid").getAsString());
                if (question != null && question.has("ktags") && tags.size() == 0) {
                    tags = question.getAsJsonArray("ktags");
                }
            }
            JsonObject item = asked.deepCopy();
            item.add("ktags", tags);
            ktags.add(item);
        }
        JsonObject answer = Router.ok();
        answer.add("ktags", ktags);
        return answer;
    }
}
