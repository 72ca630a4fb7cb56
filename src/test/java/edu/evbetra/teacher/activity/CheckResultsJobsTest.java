/*
 * Drives the teacher's result and checking screens against TestYjyxApplication.server. A test
 * starts a screen with extras through AppHost.start, clicks its views or popups, and waits until
 * the expected text or state appears. It then checks the screen or the server's stored JSON, such
 * as task(601)'s hasten_count or recipients and the task_answers list. Each test logs in and
 * empties CacheManager first; some change the store before acting, such as removing task 601 or
 * emptying a voice list, so the screen meets that state.
 */
package edu.evbetra.teacher.activity;

import static edu.evbetra.teacher.AppHost.cacheStudents;
import static edu.evbetra.teacher.AppHost.clickText;
import static edu.evbetra.teacher.AppHost.html;
import static edu.evbetra.teacher.AppHost.nextStarted;
import static edu.evbetra.teacher.AppHost.popup;
import static edu.evbetra.teacher.AppHost.pullUp;
import static edu.evbetra.teacher.AppHost.readsWhole;
import static edu.evbetra.teacher.AppHost.start;
import static edu.evbetra.teacher.AppHost.task;
import static edu.evbetra.teacher.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.TestYjyxApplication;
import edu.evbetra.teacher.model.HomeworkTaskDetail;
import edu.evbetra.teacher.model.QueryHomeworkDetailInput;
import edu.evbetra.teacher.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.function.BooleanSupplier;

import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.functions.Action0;

/** The homework result and checking jobs, through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckResultsJobsTest {

    @Before
    public void logIn() {
        edu.evbetra.teacher.AppHost.logIn();
        // a new process starts with no cached class lists; this JVM keeps them from the last test
        edu.evbetra.teacher.util.CacheManager.getInstance().clear();
    }

    /**
     * Sends this class's waits to AppHost.awaitWithClock; the calls written as
     * edu.evbetra.teacher.AppHost.await below bypass it.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        edu.evbetra.teacher.AppHost.awaitWithClock(condition);
    }

    @Test
    public void searchHomeworkListsAndUrgeAll() throws Exception {
        HomeActivity home = start(HomeActivity.class, new Intent());
        ((SearchView) home.findViewById(R.id.sv_homework)).setQuery("方程", false);
        // The adapter's count includes the list's header rows, so header count + 2 means exactly
        // the two matching tasks.
        ListView found = ((PullToRefreshListView) home.findViewById(R.id.lv_homework)).getRefreshableView();
        await(() -> found.getAdapter().getCount() == found.getHeaderViewsCount() + 2);
        // both rows shown, each opens its own task's check: the paper test with its paper results
        shadowOf(found).populateItems();
        // Keyed by the row's title, so the check does not depend on the order the two rows come
        // in.
        java.util.Map<String, String> from = new java.util.HashMap<>();
        for (int i = found.getHeaderViewsCount(); i < found.getChildCount(); i++) {
            found.getChildAt(i).findViewById(R.id.rl_content).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(CheckActivity.class.getName(), opened.getComponent().getClassName());
            from.put(((TextView) found.getChildAt(i).findViewById(R.id.tv_homework_name)).getText().toString(), opened.getStringExtra("result_from"));
        }
        assertEquals("paper", from.get("方程单元纸质测验"));
        assertEquals("app", from.get("一元一次方程练习"));

        // The pager's first page is the online homework list; the urge button is pressed only once
        // that list has rows.
        ListView online = (ListView) ((ViewGroup) home.findViewById(R.id.vp_content)).getChildAt(0);
        await(() -> online.getAdapter().getCount() > 0);
        // The count is read before the click and compared with itself plus one, so the test holds
        // for any seeded value.
        int urged = task(601).get("hasten_count").getAsInt();
        home.findViewById(R.id.iv_urge).performClick();
        await(() -> task(601).get("hasten_count").getAsInt() == urged + 1);
    }

    @Test
    public void homeworkTabRowsShowTitleTimeAndType() throws Exception {
        HomeActivity home = start(HomeActivity.class, new Intent());
        ListView online = (ListView) ((ViewGroup) home.findViewById(R.id.vp_content)).getChildAt(0);
        await(() -> online.getChildCount() > 0);
        View row = online.getChildAt(0);
        assertEquals("有理数综合练习", ((TextView) row.findViewById(R.id.tv_homework_name)).getText().toString());
        assertEquals("03月12日  08:00", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("在线作业", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        clickText(row, "有理数综合练习");
        Intent opened = nextStarted(home);
        assertEquals(HomeWorkDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The int 701 is widened to long, so it compares with getLongExtra's result.
        assertEquals(701, opened.getLongExtra("taskid", 0));
    }
    /**
     * Extras of a CheckActivity for the online task taskId with checking pending; the title is
     * what the overview test reads back.
     */
    private static Intent checkOf(long taskId) {
        return new Intent().putExtra("taskid", taskId).putExtra("result_from", "app").putExtra("TASK_TYPE", 1)
                .putExtra("waitcheck", true).putExtra("title", "一元一次方程练习");
    }

    @Test
    public void checkOverviewUrgeRepublishAndRevoke() throws Exception {
        CheckActivity check = start(CheckActivity.class, checkOf(601));
        // An unfinished count containing 1 shows the task's data has arrived before anything is
        // clicked.
        await(() -> text(check, R.id.tv_unfinish_count).contains("1"));
        assertEquals("一元一次方程练习", text(check, R.id.tv_homework_name));
        ListView questions = check.findViewById(R.id.rv_subject);
        await(() -> questions.getAdapter().getCount() == 3);

        int urged = task(601).get("hasten_count").getAsInt();
        check.findViewById(R.id.rl_urge).performClick();
        await(() -> task(601).get("hasten_count").getAsInt() == urged + 1);

        // The title's refresh button opens the action popup, so it is pressed again before each
        // action; the republish action is only checked to start TeacherConfirmPublishActivity.
        check.findViewById(R.id.teacher_title_refresh).performClick();
        popup().findViewById(R.id.ll_publish).performClick();
        assertEquals(TeacherConfirmPublishActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());

        check.findViewById(R.id.teacher_title_refresh).performClick();
        // Revoking takes two popups, the action and its confirmation; the wait ends once task(601)
        // finds nothing in the store.
        popup().findViewById(R.id.ll_cancel).performClick();
        popup().findViewById(R.id.tv_submit_undo).performClick();
        await(() -> task(601) == null);
    }

    @Test
    public void appendStudents() throws Exception {
        CheckActivity check = start(CheckActivity.class, checkOf(601));
        check.findViewById(R.id.teacher_title_refresh).performClick();
        popup().findViewById(R.id.ll_add_student).performClick();
        Intent opened = shadowOf(check).getNextStartedActivity();
        TeacherAppendStudentsActivity append = start(TeacherAppendStudentsActivity.class, opened);
        ViewGroup tree = append.findViewById(R.id.rl_tree);
        // The selection checkbox is a sibling of the class label, reached through the label's
        // parent; picking 2班 makes the selected count read 2 and, once confirmed, brings task
        // 601's recipients to 5.
        await(() -> withText(tree, "2班") != null);
        ((View) withText(tree, "2班").getParent()).findViewById(R.id.cb_select).performClick();
        assertEquals("2", text(append, R.id.tv_selected_num));
        append.findViewById(R.id.tv_confirm).performClick();
        await(() -> task(601).getAsJsonArray("recipients").size() == 5);
        // The screen ends with result code 100, not RESULT_OK, and is finishing.
        await(() -> shadowOf(append).getResultCode() == 100 && append.isFinishing());
    }

    /** Once the picture shows, a finger stroke across it; true when the stroke is kept. */
    private static boolean drawn(View answer) {
        // Down at (10, 10), a move to (120, 90) and up there, all stamped with one time, make a
        // single stroke; the CropView cast means this suits only the answer picture view.
        long now = android.os.SystemClock.uptimeMillis();
        answer.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        answer.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, 120, 90, 0));
        answer.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 120, 90, 0));
        return ((edu.evbetra.teacher.view.CropView) answer).hasBorderContent();
    }

    /**
     * Returns the first view in tree order whose text contains the given text, ignoring case, as
     * Android's findViewsWithText matches, or null; so "1班" would also find a row reading "11班".
     */
    private static View withText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }
    /** Task 601's 作业详情, 一元一次方程练习. */
    private static HomeWorkDetailActivity equationsResult() {
        // Task 601's result screen opened as an online task; several result tests share these
        // extras.
        return start(HomeWorkDetailActivity.class, new Intent().putExtra("taskid", 601L)
                .putExtra("RESOURCE_NAME", "一元一次方程练习").putExtra("TASK_TYPE", 1).putExtra("result_from", "app"));
    }

    @Test
    public void resultPerQuestionFlipAndOneStudentQuestion() throws Exception {
        HomeWorkDetailActivity detail = equationsResult();
        View page = detail.getWindow().getDecorView();
        // 1001 got both questions right, 1002 neither: half of the answers are right
        await(() -> detail.findViewById(R.id.percent) != null);
        // Waiting for the view and then its text keeps text() from reading a view not yet there;
        // 1001's two right answers out of four make 2/4 = 50.
        await(() -> text(detail, R.id.percent).equals("50"));
        await(() -> withText(page, "50%") != null);
        readsWhole(withText(page, "50%"), 56);
        // The question's 50% circle records an intent for FlipQuestionActivity, which the test
        // starts itself, as Robolectric starts no recorded activity.
        withText(page, "50%").performClick();
        FlipQuestionActivity flip = start(FlipQuestionActivity.class, shadowOf(detail).getNextStartedActivity());
        await(() -> flip.findViewById(R.id.question_answer_info) != null && text(flip, R.id.question_answer_info).startsWith("2人作答"));
        // firstOfTwo opens 1001's answer, the first of the two students in the grid.
        OneStudentQuestionActivity one = CheckMoreJobsTest.firstOfTwo(flip);
        // the answer rows are laid out once the question arrives: look the row's page up again each time
        await(() -> !html(one.findViewById(R.id.student_answer)).isEmpty());
        assertTrue(html(one.findViewById(R.id.student_answer)).contains("<body>A</body>"));
    }
    /**
     * Checks that the class maps the result screen builds are still there after collections that
     * happen while its loads come back.
     */
    @Test
    public void theResultKeepsItsClassMapsThroughACollection() throws Exception {
        cacheStudents();
        // the class maps are built anew, and each result the main thread takes from the io threads comes after a full collection
        RxAndroidPlugins.getInstance().reset();
        // The hook wraps each action scheduled on the main-thread scheduler so that it runs only
        // after a collection has cleared a weak reference; reset comes first because
        // RxAndroidPlugins throws IllegalStateException on a second registered hook.
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Action0 onSchedule(Action0 action) {
                return () -> {
                    WeakReference<Object> probe = new WeakReference<>(new Object());
                    // The new Object has no strong reference, so the loop ends once a GC has
                    // cleared it; anything the screen holds only weakly is gone by then.
                    while (probe.get() != null) {
                        System.gc();
                    }
                    action.call();
                };
            }
        });
        try {
            HomeWorkDetailActivity detail = equationsResult();
            // 按题目's average and 按班级's class row
            await(() -> detail.findViewById(R.id.percent) != null && text(detail, R.id.percent).equals("50"));
            detail.findViewById(R.id.rb_weakpoint).performClick();
            await(() -> withText(detail.getWindow().getDecorView(), "1班") != null);
        } finally {
            // Reset in finally so the hook and its forced collections do not carry into later
            // tests in this JVM.
            RxAndroidPlugins.getInstance().reset();
        }
    }
    @Test
    public void rejudgeChoiceAnswer() throws Exception {
        // Gson reads this relaxed JSON with unquoted names; s [2] is the student's choice against
        // the answer [0], and r false marks it wrong, so the screen first shows answer_error.
        edu.evbetra.teacher.model.OneStudentQuestionInfo result = new com.google.gson.Gson().fromJson(
                "{answer: [0], results: [{s: [2], r: [false], writeprocess: []}]}", edu.evbetra.teacher.model.OneStudentQuestionInfo.class);
        AfreshCheckActivity afresh = start(AfreshCheckActivity.class, new Intent().putExtra("result", result)
                .putExtra("taskid", 601L).putExtra("STUDENT_ID", 1002L).putExtra("qid", 7001L));
        assertEquals(afresh.getString(R.string.answer_error), text(afresh, R.id.tv_is_right));
        android.widget.GridView choices = afresh.findViewById(R.id.gv_choose);
        // The first checkbox is choice index 0, the answer, so the resubmitted answer counts as
        // right.
        choices.getChildAt(0).findViewById(R.id.cb_choose).performClick();
        afresh.findViewById(R.id.tv_submit).performClick();
        popup().findViewById(R.id.tv_confirm_pop).performClick();
        // 1002 chose C; judged as A, the answer, it now counts as right
        await(afresh::isFinishing);
        // Index 1 of task_answers is 1002's stored answer; its first result's c becomes 1.
        JsonObject answer = TestYjyxApplication.server.store.list("task_answers").get(1).getAsJsonObject();
        assertEquals(1, answer.getAsJsonArray("results").get(0).getAsJsonObject().get("c").getAsInt());
    }

    @Test
    public void correctedNoteAndClassNotes() throws Exception {
        // Two pictures, the first with one voice of 3 s and the second with none, so both screens
        // count 1 voice and the class notes title reads 1/2 on the first picture.
        String images = "[{img: 'https://localhost/img/a.jpg', teachervoice: [{url: 'https://localhost/v/1.amr', time: 3}]},"
                + " {img: 'https://localhost/img/b.jpg', teachervoice: []}]";
        TeacherHomeWorkNoteResultActivity note = start(TeacherHomeWorkNoteResultActivity.class, new Intent()
                .putExtra("imgs", images).putExtra("wkps", "[]").putExtra("ratio", 0.5));
        // The ratio 0.5 shows as 50%.
        assertEquals("50%", text(note, R.id.tv_ratio));
        assertEquals("1", text(note, R.id.voice_count_tv));
        // the teacher's voice plays on a tap
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                "https://localhost/v/1.amr"), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        // ShadowMediaPlayer needs each source registered through addMediaInfo; MediaInfo(3000, 0)
        // gives this clip 3000 ms and no preparation delay.
        note.findViewById(R.id.button_voice_info).performClick();
        android.support.v7.widget.RecyclerView voices = popup().findViewById(R.id.voice_list_rv);
        // The popup's list is measured at exactly 480 px wide and at most 800 high and laid out by
        // hand so it binds its rows; getChildAt(0) needs that row.
        voices.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        voices.layout(0, 0, 480, voices.getMeasuredHeight());
        voices.getChildAt(0).findViewById(R.id.voice_view_group).performClick();
        await(() -> note.audioPlayer.isPlaying());

        TeacherClassNoteActivity notes = start(TeacherClassNoteActivity.class, new Intent().putExtra("imgs", images));
        assertEquals("1/2", text(notes, R.id.teacher_title_content));
        assertEquals("1", text(notes, R.id.voice_count_tv));
    }
    /** Whether the player has started: it prepares off the main thread, and Robolectric plays such a clip to its end at once. */
    private static boolean played(android.media.MediaPlayer player) {
        return java.util.EnumSet.of(org.robolectric.shadows.ShadowMediaPlayer.State.STARTED,
                org.robolectric.shadows.ShadowMediaPlayer.State.PLAYBACK_COMPLETED).contains(shadowOf(player).getState());
    }

    @Test
    public void followReadAndReadingResultsWithPlayback() throws Exception {
        // All four voice URLs are registered, as ShadowMediaPlayer needs, each 2000 ms long with
        // no preparation delay.
        for (String voice : new String[] {"c1", "c2", "r1", "r2"}) {
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                    "https://localhost/voice/" + voice + ".mp3"), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        FollowReadDetailActivity follow = start(FollowReadDetailActivity.class, new Intent().putExtra("taskid", 603L)
                .putExtra("STUDENT_ID", 1001L).putExtra("title", "Unit 1 跟读"));
        View page = follow.getWindow().getDecorView();
        await(() -> withText(page, "How are you?") != null);
        follow.findViewById(R.id.bt_listen).performClick();
        // Uses AppHost.await directly rather than this class's wait.
        edu.evbetra.teacher.AppHost.await(() -> played(follow.mMediaPlayer));

        ReadOneStudentActivity read = start(ReadOneStudentActivity.class, new Intent().putExtra("taskid", 604L)
                .putExtra("STUDENT_ID", 1001L).putExtra("title", "朗读《春》").putExtra("student_name", "张小明"));
        // The spent time showing means the reading result has loaded; the records list is then
        // expected to hold two rows.
        await(() -> text(read, R.id.student_spend_time).equals("1小时2分5秒"));
        android.support.v7.widget.RecyclerView records = read.findViewById(R.id.rv_records);
        assertEquals(2, records.getAdapter().getItemCount());
        records.getChildAt(1).findViewById(R.id.iv_play).performClick();
        edu.evbetra.teacher.AppHost.await(() -> played(read.player));
    }
    @Test
    public void aFollowReadResultWithoutRecordingsShowsItsText() throws Exception {
        // An empty voice_list on 603's reading in the store makes the follow-read screen load with
        // no recordings.
        TestYjyxApplication.server.store.find("readings", "task_id", "603").add("voice_list", new com.google.gson.JsonArray());
        FollowReadDetailActivity follow = start(FollowReadDetailActivity.class, new Intent().putExtra("taskid", 603L)
                .putExtra("STUDENT_ID", 1001L).putExtra("title", "Unit 1 跟读"));
        await(() -> withText(follow.getWindow().getDecorView(), "How are you?") != null);
    }
    @Test
    public void checkByStudentGradeAndSave() throws Exception {
        TeacherCheckWritenHomeWorkActivity check = CheckMoreJobsTest.checking();
        edu.evbetra.teacher.view.CropView answer = check.findViewById(R.id.borderview);
        // Either the picture already holds a stroke or one is drawn now; drawn is retried until
        // the picture can take it.
        await(() -> answer.hasBorderContent() || drawn(answer));
        // Next clears the picture; back and then rotate leave a stroke on it again, which the save
        // below uploads.
        check.findViewById(R.id.btn_next).performClick();
        assertTrue(!answer.hasBorderContent());
        check.findViewById(R.id.btn_back).performClick();
        check.findViewById(R.id.btn_rotate).performClick();
        assertTrue(answer.hasBorderContent());
        // The save waits until the screen holds its qiniuToken.
        await(() -> !android.text.TextUtils.isEmpty(check.qiniuToken));
        JsonObject saved = CheckMoreJobsTest.save(check);
        // save grades the answer 2, which the server stores as c = 0.5.
        assertEquals(0.5, CheckMoreJobsTest.answer().get("c").getAsDouble(), 0.001);
        // the marked picture went to the cloud and the check names it
        assertTrue(saved.get("img").getAsString().startsWith(ApiClient.imageBaseUrl + "qiniu/"));
        // no other student waits: the screen closes as done
        await(() -> check.isFinishing() && shadowOf(check).getResultCode() == Activity.RESULT_OK);
    }
    @Test
    public void resultsByClassWeakPointsFinishedListAndOneStudentHomework() throws Exception {
        cacheStudents();
        HomeWorkDetailActivity detail = equationsResult();
        detail.findViewById(R.id.rb_weakpoint).performClick();
        View page = detail.getWindow().getDecorView();
        await(() -> withText(page, "1班") != null);
        View row = (View) withText(page, "1班").getParent();
        // finish_count with 2 and 3: two of 1班's three students have finished.
        assertEquals(detail.getString(R.string.finish_count, 2, 3), ((TextView) row.findViewById(R.id.tv_class_member)).getText().toString());

        row.findViewById(R.id.tv_weak_point).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        // 1班's row carries class_id 101 to WeakPointActivity.
        assertEquals(101L, opened.getLongExtra("class_id", 0));
        WeakPointActivity weak = start(WeakPointActivity.class, opened);
        await(() -> withText(weak.getWindow().getDecorView(), "解一元一次方程") != null);

        row.findViewById(R.id.tv_class_member).performClick();
        OneClassFinishActivity finished = start(OneClassFinishActivity.class, shadowOf(detail).getNextStartedActivity());
        ListView students = finished.findViewById(R.id.lv_content);
        await(() -> students.getAdapter().getCount() > 2);
        // getView with no recycled view builds each row fresh, so the list needs no layout; one
        // row holding 刘洋 is expected to be clicked.
        for (int i = 0; i < students.getAdapter().getCount(); i++) {
            View student = students.getAdapter().getView(i, null, students);
            if (withText(student, "刘洋") != null) {
                students.performItemClick(student, i, i);
            }
        }
        opened = shadowOf(finished).getNextStartedActivity();
        assertEquals(1002L, opened.getLongExtra("STUDENT_ID", 0));
        StudentOneHomeWorkDetailActivity one = start(StudentOneHomeWorkDetailActivity.class, opened);
        // A spent time of 20分 shows 1002's homework has loaded.
        await(() -> text(one, R.id.student_spend_time).equals("20分"));
        // each question type's row shows its circles; a tap on one opens that question
        View sheet = one.getWindow().getDecorView();
        await(() -> withText(sheet, "0.0%") != null && withText(sheet, one.getString(R.string.wait_for_check)) != null);
        View circle = withText(sheet, "0.0%");
        // isShown and a visible rect show the circle is on screen, not just in the tree.
        assertTrue(circle.isShown() && circle.getGlobalVisibleRect(new android.graphics.Rect()));
        circle.performClick();
        opened = shadowOf(one).getNextStartedActivity();
        assertEquals(OneStudentQuestionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("choice", opened.getStringExtra("qtype"));
    }
    @Test
    public void checkByQuestionOpensTheFirstStudentToCheck() throws Exception {
        CheckActivity check = start(CheckActivity.class, checkOf(601));
        check.findViewById(R.id.tv_subject_check).performClick();
        // The check-by-question button records an intent for SubjectDetailActivity, started here
        // from it.
        SubjectDetailActivity subject = start(SubjectDetailActivity.class, shadowOf(check).getNextStartedActivity());
        View page = subject.getWindow().getDecorView();
        // 7002 has 1002's written answer left to check
        await(() -> withText(page, subject.getString(R.string.wait_for_check)) != null);
        withText(page, subject.getString(R.string.wait_for_check)).performClick();
        FlipQuestionActivity flip = start(FlipQuestionActivity.class, shadowOf(subject).getNextStartedActivity());
        String begin = flip.getString(R.string.begin_check);
        await(() -> flip.currentFragment.getView() != null && withText(flip.currentFragment.getView(), begin) != null);
        clickText(flip.currentFragment.getView(), begin);
        Intent opened = shadowOf(flip).getNextStartedActivity();
        // The default -1 tells a missing extra from 0: begin_check sends STUDENT_ID 0, and the
        // check screen then shows 刘洋, the student still waiting, in its title.
        assertEquals(0L, opened.getLongExtra("STUDENT_ID", -1));
        TeacherCheckWritenHomeWorkActivity correct = start(TeacherCheckWritenHomeWorkActivity.class, opened);
        await(() -> text(correct, R.id.teacher_title_content).equals("刘洋"));
    }
    @Test
    public void revokingATaskAlreadyGoneShowsTheServersMessageAndStays() throws Exception {
        CheckActivity check = start(CheckActivity.class, checkOf(601));
        await(() -> text(check, R.id.tv_unfinish_count).contains("1"));
        // Removing the task from the store after the screen has loaded makes the revoke reach a
        // task the server no longer has.
        TestYjyxApplication.server.store.list("tasks").remove(task(601));
        check.findViewById(R.id.teacher_title_refresh).performClick();
        popup().findViewById(R.id.ll_cancel).performClick();
        popup().findViewById(R.id.tv_submit_undo).performClick();
        // The server's message comes back as the toast, and the screen stays open.
        await(() -> "该任务已被老师撤销".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!check.isFinishing());
    }

    @Test
    public void urgingATaskRevokedMeanwhileSaysSo() throws Exception {
        CheckActivity check = start(CheckActivity.class, checkOf(601));
        await(() -> text(check, R.id.tv_unfinish_count).contains("1"));
        TestYjyxApplication.server.store.list("tasks").remove(task(601));
        check.findViewById(R.id.rl_urge).performClick();
        await(() -> "该任务已被老师撤销".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts makes the next wait need a new toast from the student's homework
        // screen.
        ShadowToast.reset();
        // the urge's toast has gone by the time the student's homework opens
        Thread.sleep(2100);
        // Opening 1002's homework of the removed task brings the same message.
        start(StudentOneHomeWorkDetailActivity.class, new Intent().putExtra("taskid", 601L).putExtra("STUDENT_ID", 1002L));
        await(() -> "该任务已被老师撤销".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void followReadResultsByClassOpenTheStudentsRecording() throws Exception {
        cacheStudents();
        // TASK_TYPE 4 opens the result of the follow-read task 603.
        HomeWorkDetailActivity detail = start(HomeWorkDetailActivity.class, new Intent().putExtra("taskid", 603L)
                .putExtra("RESOURCE_NAME", "Unit 1 跟读").putExtra("TASK_TYPE", 4).putExtra("result_from", "app"));
        await(() -> withText(detail.getWindow().getDecorView(), "1班") != null);
        TextView submitted = ((View) withText(detail.getWindow().getDecorView(), "1班").getParent()).findViewById(R.id.tv_class_member);
        // One of 1班's one student has finished.
        assertEquals(detail.getString(R.string.finish_count, 1, 1), submitted.getText().toString());
        submitted.performClick();
        OneClassFinishActivity finished = start(OneClassFinishActivity.class, shadowOf(detail).getNextStartedActivity());
        ListView students = finished.findViewById(R.id.lv_content);
        // The row at adapter position 2 opens FollowReadDetailActivity for this follow-read task.
        students.performItemClick(students.getAdapter().getView(2, null, students), 2, 2);
        assertEquals(FollowReadDetailActivity.class.getName(), shadowOf(finished).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSearchPulledUpPastItsLastPageKeepsItsRows() throws Exception {
        HomeActivity home = start(HomeActivity.class, new Intent());
        ((SearchView) home.findViewById(R.id.sv_homework)).setQuery("纸质", false);
        PullToRefreshListView found = home.findViewById(R.id.lv_homework);
        // One matching row plus the headers.
        await(() -> found.getRefreshableView().getAdapter().getCount() == found.getRefreshableView().getHeaderViewsCount() + 1);
        // Pulling up asks for another page: the list shows refreshing, ends it, and keeps its one
        // row.
        pullUp(found);
        assertTrue(found.isRefreshing());
        await(() -> !found.isRefreshing());
        assertEquals(found.getRefreshableView().getHeaderViewsCount() + 1, found.getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void aTasksSubmissionFiguresComeFromItsAnswers() throws Exception {
        // requireprocess is set on 601's first question in the store before the call, so the reply
        // must carry it.
        task(601).getAsJsonArray("questions").get(0).getAsJsonObject().addProperty("requireprocess", 1);
        QueryHomeworkDetailInput input = new QueryHomeworkDetailInput();
        input.action = "gettasksubmitdetail";
        input.taskid = 601;
        // Calls the service directly and blocks for its first reply, with no screen involved.
        HomeworkTaskDetail detail = (HomeworkTaskDetail) ApiClient.getService().getHomeworkTaskDetail(input.toMap()).toBlocking().first();
        // 张小明 watched 5 question videos; 7001: he was right in 600 s over 2 questions, 刘洋 wrong in 1200 s
        assertEquals(5, detail.submit.get(0).view_num);
        java.util.Map<?, ?> choice = (java.util.Map<?, ?>) ((java.util.List<?>) detail.questionstats.get("choice")).get(0);
        // questionstats is an untyped map, so Gson gives its numbers as Double: 450.0, and the ids
        // in its lists print as 1001.0 and 1002.0.
        assertEquals(450.0, choice.get("AVT"));
        assertEquals("[1001.0]", choice.get("CNL").toString());
        assertEquals("[1002.0]", choice.get("WNL").toString());
        assertEquals(1.0, choice.get("requireprocess"));
    }
}
