package edu.evbetra.teacher.activity;

import static edu.evbetra.teacher.AppHost.await;
import static edu.evbetra.teacher.AppHost.clickText;
import static edu.evbetra.teacher.AppHost.html;
import static edu.evbetra.teacher.AppHost.popup;
import static edu.evbetra.teacher.AppHost.readsWhole;
import static edu.evbetra.teacher.AppHost.start;
import static edu.evbetra.teacher.AppHost.tap;
import static edu.evbetra.teacher.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import edu.evbetra.teacher.AppHost;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.TestYjyxApplication;
import edu.evbetra.teacher.analysis.TaskDetailBaseFragment;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.FetchKnowledgeChapterInput;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.CacheManager;
import edu.evbetra.teacher.view.CropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The corrections screen's marks and voice comment, and a paper task's results. */
@RunWith(RobolectricTestRunner.class)
public class CheckMoreJobsTest {

    @Before
    public void logIn() {
        AppHost.logIn();
        // the start keeps the teacher's students on the device, where the question's grid looks their names up
        AppHost.cacheStudents();
    }

    /** The checking screen of 1002's written answer to 7002, opened from the check by student, its picture on the device. */
    static TeacherCheckWritenHomeWorkActivity checking() throws Exception {
        // the knowledge tree that the start keeps on the device, where the weakness picker looks the question's points up
        TeacherDatabase.getInstance().replaceKnowledge(ApiClient.getService().getVersionTextBookDetail(
                (java.util.Map<String, String>) new FetchKnowledgeChapterInput().toMap()).toBlocking().first());
        PersonCheckActivity person = start(PersonCheckActivity.class, new Intent().putExtra("result_from", "app")
                .putExtra("taskid", 601L).putExtra("qid", 7002L).putExtra("qtype", "3"));
        android.widget.GridView submitted = person.findViewById(R.id.gv_submit);
        await(() -> submitted.getAdapter() != null && submitted.getAdapter().getCount() == 2);
        // 1001 is checked, 1002 waits
        submitted.getAdapter().getView(1, null, submitted).findViewById(R.id.ll_check).performClick();
        Intent opened = shadowOf(person).getNextStartedActivity();
        assertEquals(1002L, opened.getLongExtra("STUDENT_ID", 0));
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "answer1002.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        answer().getAsJsonArray("writeprocess").get(0).getAsJsonObject().addProperty("img", "file://" + picture.getPath());
        TeacherCheckWritenHomeWorkActivity check = start(TeacherCheckWritenHomeWorkActivity.class, opened);
        await(() -> check.pagerAdapter != null && check.pagerAdapter.getCount() == 1 && !android.text.TextUtils.isEmpty(check.qiniuToken));
        // the page holding the picture is made when the pager is laid out
        await(() -> check.findViewById(R.id.borderview) != null);
        return check;
    }

    /** 1002's stored result for 7002. */
    static JsonObject answer() {
        return TestYjyxApplication.server.store.list("task_answers").get(1).getAsJsonObject().getAsJsonArray("results").get(1).getAsJsonObject();
    }

    /** Grades the answer 2, marks 整式 weak and confirms: the check goes to the server. */
    static JsonObject save(TeacherCheckWritenHomeWorkActivity check) throws InterruptedException {
        clickText(check.getWindow().getDecorView(), check.getString(R.string.check_grade));
        popup().findViewById(R.id.two_score).performClick();
        clickText(popup(), "整式");
        clickText(popup(), check.getString(R.string.confirm));
        await(() -> answer().get("checked").getAsBoolean());
        return answer().getAsJsonObject("checkresult").getAsJsonArray("results").get(0).getAsJsonObject()
                .getAsJsonArray("writeprocess").get(0).getAsJsonObject();
    }

    @Test
    public void marksRightWrongAndHalfRightAreSavedOnTheAnswerPicture() throws Exception {
        TeacherCheckWritenHomeWorkActivity check = checking();
        CropView picture = check.findViewById(R.id.borderview);
        await(() -> {
            if (!picture.hasBorderContent()) {
                tap(picture, picture.getWidth() / 2f - 60, picture.getHeight() / 2f);
            }
            return picture.hasBorderContent();
        });
        check.findViewById(R.id.yellow_pen).performClick();
        tap(picture, picture.getWidth() / 2f, picture.getHeight() / 2f);
        check.findViewById(R.id.blue_pen).performClick();
        tap(picture, picture.getWidth() / 2f + 60, picture.getHeight() / 2f);
        // the marked picture draws a tick, a cross and a tick with a stroke through it
        String drawn = shadowOf(picture.getResultBitmap()).getDescription();
        assertEquals(3, drawn.split("Path ").length - 1);
        assertEquals(1 + 2 + 2, drawn.split("MOVE_TO").length - 1);
        JsonObject saved = save(check);
        assertEquals(1, saved.get("hasteachermodify").getAsInt());
        assertEquals("1=5", answer().getAsJsonObject("checkresult").getAsJsonArray("wkps").get(0).getAsJsonObject().get("knowledgeid").getAsString());
        assertTrue(saved.get("img").getAsString().startsWith(ApiClient.imageBaseUrl + "qiniu/"));
    }

    @Test
    public void aVoiceCommentGoesToTheCloudWithTheCheck() throws Exception {
        TeacherCheckWritenHomeWorkActivity check = checking();
        // a device with storage mounted whose microphone answered once before
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        check.getSharedPreferences("permission", Context.MODE_PRIVATE).edit().putBoolean("audion_record", true).commit();
        View talk = check.findViewById(R.id.btn_talk_right);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // the microphone fills the clip while the button is held
        Files.write(new File(check.getWriteProcess(1002, check.questionIndex).get(0).teachervoice.get(0).local).toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 0, 0});
        Thread.sleep(1100);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 1, 1, 0));
        JsonObject voice = save(check).getAsJsonArray("teachervoice").get(0).getAsJsonObject();
        assertTrue(voice.get("url").getAsString().startsWith(ApiClient.imageBaseUrl + "qiniu/"));
        assertEquals(1, voice.get("time").getAsInt());
    }

    @Test
    public void aPaperTasksResultShowsItsPerQuestionAnalysis() throws Exception {
        // opened after 701's result, once the weakly cached class maps are gone
        rationalNumbersResult();
        CacheManager.getInstance().removeCache(TaskDetailBaseFragment.allClassesTag);
        HomeWorkDetailActivity detail = start(HomeWorkDetailActivity.class, new Intent().putExtra("taskid", 702L)
                .putExtra("RESOURCE_NAME", "八年级衔接测验").putExtra("TASK_TYPE", 1).putExtra("result_from", "paper"));
        View page = detail.getWindow().getDecorView();
        // 7201: 1001 right, 1002 wrong; 7202: both wrong
        await(() -> texts(page).containsAll(java.util.Arrays.asList("选择题", "50%", "填空题", "0%")));
        // one of the four answers is right: 25% on average
        assertTrue(texts(page).contains("25"));
        // the question rows span the screen, so each rate reads inside its circle
        readsWhole(AppHost.find(page, "50%"), 56);
        // the choice 7201 (answer A) and 1001's answer to it
        AppHost.find(page, "50%").performClick();
        FlipQuestionActivity choice = start(FlipQuestionActivity.class, AppHost.nextStarted(detail));
        await(() -> choice.currentFragment.getView() != null && html(choice.currentFragment.getView().findViewById(R.id.question_right_answer)).contains("<body>A</body>"));
        // the right answer comes first
        OneStudentQuestionActivity one = firstOfTwo(choice);
        await(() -> !html(one.findViewById(R.id.student_answer)).isEmpty());
        assertTrue(html(one.findViewById(R.id.student_answer)).contains("<body>A</body>"));
        // the fill-in 7202 shows its question and its right answer
        AppHost.find(page, "0%").performClick();
        FlipQuestionActivity fill = start(FlipQuestionActivity.class, AppHost.nextStarted(detail));
        await(() -> fill.currentFragment.getView() != null && html(fill.currentFragment.getView().findViewById(R.id.question_right_answer)).contains("a²+2ab+b²"));
        assertTrue(texts(fill.currentFragment.getView()).stream().anyMatch(text -> text.startsWith("(a+b)²=____")));
        // and 1001's own written answer to it
        OneStudentQuestionActivity own = firstOfTwo(fill);
        await(() -> html(own.findViewById(R.id.student_answer)).contains("a²+b²"));
    }

    /** Taps the first of the two students in the question's grid, 1001, and opens that student's answer. */
    static OneStudentQuestionActivity firstOfTwo(FlipQuestionActivity flip) throws Exception {
        android.widget.GridView grid = flip.currentFragment.getView().findViewById(R.id.question_answer_right_grid);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent opened = AppHost.nextStarted(flip);
        assertEquals(1001L, opened.getLongExtra("STUDENT_ID", 0));
        return start(OneStudentQuestionActivity.class, opened);
    }

    /** Task 701's 作业详情, once its question 7102 shows: three of the five students are right. */
    private static HomeWorkDetailActivity rationalNumbersResult() throws Exception {
        HomeWorkDetailActivity detail = start(HomeWorkDetailActivity.class, new Intent().putExtra("taskid", 701L)
                .putExtra("RESOURCE_NAME", "有理数综合练习").putExtra("TASK_TYPE", 1).putExtra("result_from", "app"));
        await(() -> AppHost.find(detail.getWindow().getDecorView(), "60%") != null);
        return detail;
    }

    @Test
    public void aQuestionWithMoreThanFourAnswersShowsEveryStudentOnRequest() throws Exception {
        HomeWorkDetailActivity detail = rationalNumbersResult();
        AppHost.find(detail.getWindow().getDecorView(), "60%").performClick();
        FlipQuestionActivity flip = start(FlipQuestionActivity.class, AppHost.nextStarted(detail));
        // one row of four students at first
        await(() -> flip.currentFragment.getView() != null && texts(flip.currentFragment.getView()).contains("5人作答，正确率60%"));
        android.widget.GridView students = flip.currentFragment.getView().findViewById(R.id.question_answer_right_grid);
        assertEquals(4, students.getAdapter().getCount());
        AppHost.find(flip.currentFragment.getView(), flip.getString(R.string.show_all_students)).performClick();
        assertEquals(5, students.getAdapter().getCount());
    }
}
