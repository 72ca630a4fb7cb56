/*
 * Robolectric tests that drive the teacher app's class, group, student and notice screens against
 * the in-process backend store held in TestYjyxApplication.server.store. Each test opens a screen
 * with AppHost.start, or launches the Intent that AppHost.nextStarted catches after a tap. It
 * polls with await until the asynchronous loads land, then clicks views and confirms popup
 * windows. It checks both the text on screen and the JSON the store now holds. Several tests
 * change the store directly before a refresh or a lifecycle restart, to check that screens reload
 * from it.
 */
package edu.evbetra.teacher.activity;

import static edu.evbetra.teacher.AppHost.await;
import static edu.evbetra.teacher.AppHost.html;
import static edu.evbetra.teacher.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.main.activity.MainActivityV2;
import edu.evbetra.teacher.AppHost;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.TestYjyxApplication;
import edu.evbetra.teacher.model.AllStudentList;
import edu.evbetra.teacher.model.FetchAllStudentsInput;
import edu.evbetra.teacher.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The class, group and class-notice jobs, through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClassGroupJobsTest {

    /**
     * JUnit runs this before every test, so each test starts with AppHost.logIn already done.
     */
    @Before
    public void logIn() {
        edu.evbetra.teacher.AppHost.logIn();
    }

    private static String text(View view, int id) {
        // Casts whatever view has the id to TextView, so a missing id gives a NullPointerException
        // and a non-text view gives a ClassCastException instead of a failed assertion.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The home list of classes then groups, loaded once the data cache is filled. */
    private static ClassTeacherActivity classList() throws InterruptedException {
        ClassTeacherActivity screen = start(ClassTeacherActivity.class, new Intent());
        // Three entries means the two seeded classes, 101 and 102, plus the one group; rows 0 and
        // 2 are read as a class and as the group later on.
        await(() -> screen.items.size() == 3);
        return screen;
    }

    @Test
    public void classAndGroupListRefreshes() throws Exception {
        ClassTeacherActivity screen = classList();
        ListView list = screen.refreshListView.getRefreshableView();
        // Rows are built straight from the adapter with no convert view, so the test reads freshly
        // bound text without laying out the list.
        View row = screen.adapter.getView(0, null, list);
        assertEquals("七年级1班3人", text(row, R.id.tv_item_class_teacher_name));
        assertEquals("邀请码：QX7K2M", text(row, R.id.tv_item_class_teacher_num));
        assertEquals("数学兴趣小组", text(screen.adapter.getView(2, null, list), R.id.tv_item_class_teacher_name));

        // Adding student 1005 to class 101's member list in the store should raise the shown count
        // from 3 to 4 once the screen reloads.
        TestYjyxApplication.server.store.find("classes", "id", "101").getAsJsonArray("memberlist").add(new JsonPrimitive(1005));
        // The pull-to-refresh callback is called directly, with no drag gesture, and the await
        // polls until the rebuilt row shows the new count.
        screen.onPullDownToRefresh(screen.refreshListView);
        await(() -> text(screen.adapter.getView(0, null, list), R.id.tv_item_class_teacher_name).equals("七年级1班4人"));

        // classes that have no students yet are listed too
        for (String id : new String[] {"101", "102"}) {
            // JsonObject.add replaces the existing memberlist with an empty array, so both classes
            // end up with zero members while staying in the list.
            TestYjyxApplication.server.store.find("classes", "id", id).add("memberlist", new com.google.gson.JsonArray());
        }
        screen.onPullDownToRefresh(screen.refreshListView);
        await(() -> text(screen.adapter.getView(0, null, list), R.id.tv_item_class_teacher_name).equals("七年级1班0人"));
    }
    @Test
    public void createGroupAddStudentsSeeAndRemoveMembersThenDeleteGroups() throws Exception {
        ClassTeacherActivity home = classList();
        ListView list = home.refreshListView.getRefreshableView();
        // The last adapter entry is the row with the new-group button; clicking it opens a popup
        // that is read back through the application shadow's latest popup window.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.ll_item_class_teacher_new).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_pop_class_teacher_group)).setText("一二三四五六七八九十一二三四五六七八九十多出的字");
        popup.findViewById(R.id.tv_pop_class_teacher_new_confirm).performClick();
        Intent opened = AppHost.nextStarted(5000);
        // the name field keeps the first 20 characters
        assertEquals("一二三四五六七八九十一二三四五六七八九十", opened.getStringExtra("groupname"));

        // The caught Intent is launched by hand, so the group-tree screen gets exactly the extras
        // the home screen put on it, including the trimmed name.
        ClassTeacherGroupTreeActivity tree = (ClassTeacherGroupTreeActivity) AppHost.launch(opened);
        tree.findViewById(R.id.select_student_checkbox_all).performClick();
        tree.findViewById(R.id.teacher_title_confirm).performClick();
        // The first confirm opens a popup, and its second confirm button is the one that saves the
        // group and opens the member screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_class_teacher_new_confirm1).performClick();
        ClassStudentListFragmentActivity members = (ClassStudentListFragmentActivity) AppHost.launch(AppHost.nextStarted(5000));
        // tree.groupId is the id the backend gave the new group, used to read its saved member
        // list.
        JsonArray stored = TestYjyxApplication.server.store.find("groups", "id", String.valueOf(tree.groupId)).getAsJsonArray("memberlist");
        // Select-all ticked every student of the seeded classes, so the group holds class 101's
        // three members in order.
        assertEquals("[1001,1002,1003]", stored.toString());
        ListView classes = members.findViewById(R.id.lv_fragment_class_group_user);
        View row = classes.getAdapter().getView(0, null, classes);
        assertEquals("七年级1班", text(row, R.id.tv_item_fragment_group_name));
        // The grid in the first row has one cell per member, three here.
        assertEquals(3, ((GridView) row.findViewById(R.id.gv_item_fagment_group_content)).getAdapter().getCount());

        members.findViewById(R.id.teacher_title_confirm).performClick();
        ClassTeacherGroupTreeActivity edit = (ClassTeacherGroupTreeActivity) AppHost.launch(AppHost.nextStarted(5000));
        // The tree is fully expanded so that member rows, with their delete icons, exist in the
        // view tree before shown searches it.
        edit.treeView.expandAll();
        // shown returns the first visible delete icon in depth-first order, so one member is
        // removed.
        shown(edit.findViewById(R.id.class_tree_container), R.id.iv_item_class_notice_group_del).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_class_teacher_new_confirm).performClick();
        // The await reads the array fetched before the delete, so it passes only when the store
        // removes the member from that same array.
        await(() -> stored.size() == 2);

        TeacherGroupListActivity groups = start(TeacherGroupListActivity.class, new Intent());
        ListView groupRows = ((PullToRefreshListView) groups.findViewById(R.id.lv_content)).getRefreshableView();
        // The original group and the one just created give two rows once headers and footers are
        // left out.
        await(() -> rows(groupRows) == 2);
        // The title button puts the list into selection mode, where each row shows its select box.
        groups.findViewById(R.id.teacher_title_confirm).performClick();
        for (int i = 0; i < 2; i++) {
            // Positions are offset by the header count because the pull-to-refresh list adds
            // header views ahead of the data rows.
            groupRows.getAdapter().getView(groupRows.getHeaderViewsCount() + i, null, groupRows).findViewById(R.id.student_select_box).performClick();
        }
        groups.findViewById(R.id.textView_edition_confirm).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete_yes).performClick();
        await(() -> rows(groupRows) == 0);
        // Both the list and the store must end up empty, so the delete went to the backend and not
        // only to the screen.
        assertEquals(0, TestYjyxApplication.server.store.list("groups").size());
    }

    @Test
    public void classRosterWithRatesThenRemoveAStudent() throws Exception {
        ClassTeacherActivity home = classList();
        // The member link on row 0 opens the roster of class 101.
        home.adapter.getView(0, null, home.refreshListView.getRefreshableView()).findViewById(R.id.tv_class_member).performClick();
        ClassDetailManagerActivity roster = (ClassDetailManagerActivity) AppHost.launch(AppHost.nextStarted(5000));
        ListView list = roster.listView.getRefreshableView();
        await(() -> rows(list) == 3);
        // 张小明 answered 4 of 5 right and has two weak points; 陈晨 3 of 5; 刘洋 nothing yet
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("张小明", text(first, R.id.textView_student_name));
        // Four right answers out of five gives 4/5 = 80%.
        assertEquals("平均正确率：80%", text(first, R.id.tv_percent));
        assertEquals("薄弱知识点2个", text(first, R.id.tv_weak_count));
        assertEquals("陈晨", text(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list), R.id.textView_student_name));

        // The title button opens a second roster screen in edit mode, where each row carries a
        // delete icon.
        roster.findViewById(R.id.teacher_title_confirm).performClick();
        ClassDetailManagerActivity edit = (ClassDetailManagerActivity) AppHost.launch(AppHost.nextStarted(5000));
        ListView editList = edit.listView.getRefreshableView();
        await(() -> rows(editList) == 3);
        // Row three is 刘洋; the stored member list afterwards shows that this is student 1002.
        editList.getAdapter().getView(editList.getHeaderViewsCount() + 2, null, editList).findViewById(R.id.iv_item_class_notice_group_del).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_class_teacher_new_confirm).performClick();
        await(() -> rows(editList) == 2);
        // The header count follows the list, falling from 3 to 2 after the delete.
        assertEquals("2", text(edit.getWindow().getDecorView(), R.id.tv_head_class_teacher_group));
        assertEquals("[1001,1003]", TestYjyxApplication.server.store.find("classes", "id", "101").getAsJsonArray("memberlist").toString());
    }

    @Test
    public void oneStudentsStatisticsWeakPointsTasksAnswersAndOneQuestion() throws Exception {
        // The extras name the student, 1001, and the class; the key spelling "calssName" is the
        // one the screen reads.
        ClassDetailStudentFragmentActivity student = start(ClassDetailStudentFragmentActivity.class, new Intent()
                .putExtra("suid", 1001L).putExtra("sname", "张小明").putExtra("urlimag", "").putExtra("calssName", "七年级1班"));
        // The completed count reaching 4 shows the statistics have loaded; the unfinished count is
        // 1.
        await(() -> text(student.getWindow().getDecorView(), R.id.tv_fragment_student_homework_num_true).equals("4"));
        assertEquals("1", text(student.getWindow().getDecorView(), R.id.tv_fragment_student_homework_num_nover));
        View chart = student.findViewById(R.id.collection_line_chart_view);
        // the screen is laid out and drawn, as a device does, before the teacher taps the point
        student.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at a fixed 1080 by 1920, then drawing the chart into a bitmap,
        // gives the chart a real size and drawn points before the tap.
        student.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // A tap at the chart's centre picks the point there, which fills the title and the rate
        // line with that task's name and its 80.0% score.
        tap(chart, chart.getWidth() / 2f, chart.getHeight() / 2f);
        assertEquals("有理数练习", text(student.getWindow().getDecorView(), R.id.title_name));
        assertEquals("正确率：80.0%", text(student.getWindow().getDecorView(), R.id.line_chart_textview));

        ((RadioButton) student.findViewById(R.id.rb_weakpoint)).setChecked(true);
        // Checking the radio button switches tabs; idling the main looper runs the work it posts
        // before the weak-point list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView weak = student.findViewById(R.id.lv_fragment_class_student_show);
        await(() -> weak.getAdapter().getCount() == 2);
        assertEquals("正数和负数", text(weak.getAdapter().getView(0, null, weak), R.id.tv_item_fragment_student_content));

        ((RadioButton) student.findViewById(R.id.rb_homework)).setChecked(true);
        // The unfinished and completed tiles each open a task list, checked here to hold one task
        // each.
        student.findViewById(R.id.rl_fragment_student_homework_unfinish).performClick();
        ClassStudentTaskActivity unfinished = (ClassStudentTaskActivity) AppHost.launch(AppHost.nextStarted(5000));
        await(() -> rows(unfinished.taskListView.getRefreshableView()) == 1);
        student.findViewById(R.id.rl_fragment_student_homework_over).performClick();
        ClassStudentTaskActivity finished = (ClassStudentTaskActivity) AppHost.launch(AppHost.nextStarted(5000));
        ListView tasks = finished.taskListView.getRefreshableView();
        await(() -> rows(tasks) == 1);
        // An item click at the first data row opens that task's answer screen.
        tasks.performItemClick(null, tasks.getHeaderViewsCount(), 0);
        ClassStuHomeDetailActivity answers = (ClassStuHomeDetailActivity) AppHost.launch(AppHost.nextStarted(5000));
        await(() -> text(answers.getWindow().getDecorView(), R.id.student_spend_time).startsWith("15分"));
        // measure(0, 0) passes unspecified specs, and the layout gives the recycler view its
        // children, so the correct-rate view can be found and clicked.
        answers.typeRecyclerView.measure(0, 0);
        answers.typeRecyclerView.layout(0, 0, 1080, 1920);
        answers.findViewById(R.id.tv_correct_rate).performClick();
        Intent question = AppHost.nextStarted(5000);
        assertEquals(OneStudentQuestionActivity.class.getName(), question.getComponent().getClassName());

        // The question screen is started directly with the task, question type, question id and
        // student that an answer row would pass.
        ClassStudentHomeSubActivity one = start(ClassStudentHomeSubActivity.class, new Intent().putExtra("taskid", 501L)
                .putExtra("qtype", "choice").putExtra("qid", 1L).putExtra("sid", 1001L).putExtra("title", "张小明(1/1)"));
        await(() -> text(one.getWindow().getDecorView(), R.id.question_content).contains("-3"));
        // its right answer, B
        await(() -> !html(one.rightAnswerWebView).isEmpty());
        // The right-answer web view is read through AppHost.html once it has content, and its body
        // must be just the option letter.
        assertTrue(html(one.rightAnswerWebView).contains("<body>B</body>"));
    }

    @Test
    public void groupWeakPointsThenAKnowledgePointsVideos() throws Exception {
        ClassTeacherActivity home = classList();
        // Row 2 is the group, so its weak-point link opens the weak points shared across the
        // group's members.
        home.adapter.getView(2, null, home.refreshListView.getRefreshableView()).findViewById(R.id.tv_weak_point).performClick();
        ClassDetailStudyCaseActivity weak = (ClassDetailStudyCaseActivity) AppHost.launch(AppHost.nextStarted(5000));
        assertEquals("数学兴趣小组", text(weak.getWindow().getDecorView(), R.id.teacher_title_content));
        // the group's members 1001, 1003 and 1004 share 正数和负数 (3 + 2 wrong answers)
        await(() -> weak.weakItems.size() == 3);
        // Items are read straight from the activity's field; the first one adds the members' wrong
        // answers together, 3 + 2 = 5.
        assertEquals(5, weak.weakItems.get(0).wrongcounter);
        ListView list = weak.findViewById(R.id.lv_main_class_detail_study_case);
        // Clicking the first weak point opens its knowledge screen, titled with the point's name.
        list.performItemClick(null, 0, 0);

        ClassDetailStudyKnowActivity know = (ClassDetailStudyKnowActivity) AppHost.launch(AppHost.nextStarted(5000));
        await(() -> know.videoInfos.size() == 2);
        assertEquals("正数和负数", text(know.getWindow().getDecorView(), R.id.teacher_title_content));
        GridView videos = know.findViewById(R.id.video_list);
        assertEquals(2, videos.getAdapter().getCount());
        // Tapping the cover image starts playback of the first video.
        know.findViewById(R.id.video_bkg).performClick();
        assertTrue(know.videoView.isPlaying());
        videos.performItemClick(null, 1, 1);
        // Picking the second grid item switches bkgImageUrl to that video's address, and playback
        // continues.
        assertEquals("https://localhost/video/kp2-2.mp4", know.bkgImageUrl);
        assertTrue(know.videoView.isPlaying());
    }

    @Test
    @Config(shadows = edu.evbetra.teacher.WholeFrameAudioRecord.class)
    public void noticesListWriteOneWithAVoiceClipOpenASentOneAndItsPictures() throws Exception {
        // classList is called only for its wait on the home list; the screen it returns is not
        // used.
        classList();
        TeacherNoticeActivity notices = start(TeacherNoticeActivity.class, new Intent());
        ListView list = notices.noticeList.getRefreshableView();
        await(() -> rows(list) == 1);
        // The store is seeded with one notice, listed under its date title.
        assertEquals("03月02日通知", text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.tv_item_class_teacher_text));
        // The last header row holds the write-notice button, which is why the position is the
        // header count minus one.
        list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).findViewById(R.id.tv_head_class_teacher_notice).performClick();

        ClassNoticeAddActivity write = (ClassNoticeAddActivity) AppHost.launch(AppHost.nextStarted(5000));
        ((EditText) write.findViewById(R.id.et_main_class_notice_add)).setText("周五家长会，请准时参加");
        // a device with storage mounted whose microphone answered once before
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The stored "audion_record" flag marks microphone permission as already granted, so
        // holding the button starts recording at once.
        write.getSharedPreferences("permission", Context.MODE_PRIVATE).edit().putBoolean("audion_record", true).commit();
        View record = write.findViewById(R.id.view_main_notice_record);
        // The down event starts a clip, and the screen puts a voice entry with a local file path
        // into noticeItem.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // the microphone fills the clip while the button is held for three seconds
        Files.write(new File(write.noticeItem.voice.get(0).local).toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 0, 0});
        // The real three-second sleep together with the up event's 3000 ms event time is what
        // gives the clip its recorded length of 3.
        Thread.sleep(3000);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(3, write.noticeItem.voice.get(0).time);
        write.findViewById(R.id.teacher_title_confirm).performClick();
        View publish = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Ticking the box in the publish popup picks the class, which sends the notice to its
        // three students.
        publish.findViewById(R.id.student_select_box).performClick();
        publish.findViewById(R.id.tv_pop_class_teacher_new_confirm).performClick();
        JsonArray stored = TestYjyxApplication.server.store.list("class_notices");
        // The seeded notice plus the new one make two, and the new one is appended last.
        await(() -> stored.size() == 2);
        JsonObject sent = stored.get(1).getAsJsonObject();
        assertEquals("[1001,1002,1003]", sent.get("suids").toString());
        // The content field is a JSON string, parsed again here to read the text and the voice
        // list.
        JsonObject content = JsonParser.parseString(sent.get("content").getAsString()).getAsJsonObject();
        assertEquals("周五家长会，请准时参加", content.get("text").getAsString());
        // The clip is uploaded first, and its stored URL must start with the image base URL
        // followed by "qiniu/".
        assertTrue(content.getAsJsonArray("voice").get(0).getAsJsonObject().get("url").getAsString().startsWith(ApiClient.imageBaseUrl + "qiniu/"));

        TeacherNoticeActivity again = start(TeacherNoticeActivity.class, new Intent());
        ListView rows = again.noticeList.getRefreshableView();
        await(() -> rows(rows) == 2);
        // The newest notice is listed first, so the first data row opens the notice just sent,
        // with its text and one voice clip.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        ClassNoticeAddActivity opened = (ClassNoticeAddActivity) AppHost.launch(AppHost.nextStarted(5000));
        await(() -> text(opened.getWindow().getDecorView(), R.id.tv_notice_content).contains("周五家长会"));
        assertEquals(1, ((ListView) opened.findViewById(R.id.gv_main_class_notice_add_record)).getAdapter().getCount());

        // The second data row is the seeded notice, which has at least one picture.
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 1);
        ClassNoticeAddActivity older = (ClassNoticeAddActivity) AppHost.launch(AppHost.nextStarted(5000));
        GridView pictures = older.findViewById(R.id.gv_main_class_notice_add);
        await(() -> pictures.getAdapter().getCount() >= 1);
        pictures.performItemClick(null, 0, 0);
        // Clicking the first picture opens the picture viewer, whose title counts position over
        // total, here 1/1.
        ClassNoticeImageActivity picture = (ClassNoticeImageActivity) AppHost.launch(AppHost.nextStarted(5000));
        assertEquals("1/1", text(picture.getWindow().getDecorView(), R.id.teacher_title_content));
    }

    @Test
    public void removingAMemberOfAGroupDeletedElsewhereReturnsHomeWhichReloads() throws Exception {
        // The controller is kept so the test can later take the home screen through a stop and
        // restart.
        ActivityController<ClassTeacherActivity> controller = Robolectric.buildActivity(ClassTeacherActivity.class).setup();
        ClassTeacherActivity home = controller.get();
        await(() -> home.items.size() == 3);
        ClassTeacherGroupTreeActivity edit = start(ClassTeacherGroupTreeActivity.class,
                new Intent().putExtra("style", 2).putExtra("groupid", 201L).putExtra("groupname", "数学兴趣小组"));
        // The group is deleted from the store after its edit screen has opened, as if it had been
        // removed on another device.
        TestYjyxApplication.server.store.list("groups").remove(0);
        edit.treeView.expandAll();
        shown(edit.findViewById(R.id.class_tree_container), R.id.iv_item_class_notice_group_del).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_class_teacher_new_confirm).performClick();
        // When the backend reports the group missing, the screen shows a toast and opens
        // MainActivityV2.
        Intent main = AppHost.nextStarted(5000);
        assertEquals("该分组不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivityV2.class.getName(), main.getComponent().getClassName());
        // Restarting and resuming the home screen makes it reload, leaving only the two classes.
        controller.pause().stop().restart().start().resume();
        await(() -> home.items.size() == 2);
    }

    @Test
    public void aNoticeToNoClassIsNotSent() throws Exception {
        // Opened with no extras, so no class or student is picked before sending.
        ClassNoticeAddActivity write = start(ClassNoticeAddActivity.class, new Intent());
        ((EditText) write.findViewById(R.id.et_main_class_notice_add)).setText("明天放假");
        write.findViewById(R.id.teacher_title_confirm).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_class_teacher_new_confirm).performClick();
        // The send is refused with a toast asking for students.
        assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());
        // The sleep and looper idle give any send that started anyway time to reach the store,
        // which must still hold only the seeded notice.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, TestYjyxApplication.server.store.list("class_notices").size());
    }

    @Test
    public void studentPickerShowsTheClassesAndTicksAStudent() throws Exception {
        classList();
        // The student list is fetched synchronously through the real API client, blocking on the
        // first emission, and passed as the "info" extra just as a calling screen would.
        AllStudentList info = (AllStudentList) ApiClient.getService().getAllStudents(new FetchAllStudentsInput().toMap()).toBlocking().first();
        ClassTeacherGroupActivity picker = start(ClassTeacherGroupActivity.class, new Intent().putExtra("style", 1).putExtra("info", info));
        ExpandableListView list = picker.findViewById(R.id.lv_class_teacher_group_show);
        // Idling runs the list's posted layout, so its group rows can be read before any tap.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.texts(list).containsAll(Arrays.asList("1班", "2班", "数学兴趣小组")));
        // Tapping the class row expands it and shows that class's students.
        tapRow(list, "1班");
        assertTrue(AppHost.texts(list).containsAll(Arrays.asList("张小明", "刘洋", "陈晨")));
        tapRow(list, "刘洋");
        // The checkbox belongs to the row that holds the name, so it is reached through the name
        // view's parent.
        assertTrue(((CheckBox) ((View) AppHost.find(list, "刘洋").getParent()).findViewById(R.id.cb_item_class_notice_group_two)).isChecked());
        // The header count of picked students rises to 1.
        assertEquals("1", text(picker.headView, R.id.tv_head_class_teacher_group));
    }

    /** Taps the shown list row that holds the text. */
    private static void tapRow(ListView list, String text) {
        // AppHost.find may return a view nested inside the row, so the loop climbs up to the
        // list's direct child, which getPositionForView needs; the text must be inside a row that
        // is currently shown.
        View row = AppHost.find(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        // The item id is taken from the adapter, so the click is handled the same way as a real
        // tap.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rows(ListView list) {
        // Pull-to-refresh lists add header rows, so only data rows are counted; for example, 4
        // adapter entries with 1 header count as 3.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View shown(View view, int id) {
        // Only the view's own visibility is checked, not its parents'.
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        // Depth-first in child order, so the first matching view wins; returns null when nothing
        // matches, and callers then click it without a check.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(View view, float x, float y) {
        // The same point is used for down and up, 10 ms apart, so the view handles it as a short
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs any click handling the view posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGroupsRatesComeFromItsMembersTasks() throws Exception {
        TeacherGroupListActivity groups = start(TeacherGroupListActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) groups.findViewById(R.id.lv_content)).getRefreshableView();
        // The store holds one group for this test.
        await(() -> rows(list) == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // 1001, 1003 and 1004 were given 11 tasks and handed in 7; 12 of their 16 answers are right; 1003's 701 waits for a check
        assertEquals("64%", text(row, R.id.tv_finish_rate));
        // 12 of 16 answers right is 75%.
        assertEquals("75%", text(row, R.id.tv_avg_rate));
        // 6 of the 7 handed-in tasks are checked, 85.7%, shown as 86%.
        assertEquals("86%", text(row, R.id.tv_check_rate));
    }

    @Test
    public void aStudentsVideoViewsAreCounted() throws Exception {
        ClassDetailStudentFragmentActivity student = start(ClassDetailStudentFragmentActivity.class, new Intent().putExtra("suid", 1001L).putExtra("sname", "张小明"));
        View page = student.getWindow().getDecorView();
        // The completed count reaching 4 shows the page has loaded before the two counters are
        // read.
        await(() -> text(page, R.id.tv_fragment_student_homework_num_true).equals("4"));
        assertEquals("5", text(page, R.id.tv_analysis_count));
        assertEquals("2", text(page, R.id.tv_yjyx_count));
    }

    @Test
    public void aStudentsAnswersShowItsWrittenQuestionsBesideTheChoices() throws Exception {
        // Gson parses this lenient text with single quotes and bare keys, and adding it to the
        // first student task replaces any existing "universal" entry.
        TestYjyxApplication.server.store.list("student_tasks").get(0).getAsJsonObject()
                .add("universal", JsonParser.parseString("{'2': [{id: 9, tcr: 1, results: [{c: 1, tcs: 0}]}]}"));
        ClassStuHomeDetailActivity answers = start(ClassStuHomeDetailActivity.class, new Intent().putExtra("taskid", 501L).putExtra("suid", 1001L));
        await(() -> text(answers.getWindow().getDecorView(), R.id.student_spend_time).startsWith("15分"));
        answers.typeRecyclerView.measure(0, 0);
        answers.typeRecyclerView.layout(0, 0, 1080, 1920);
        // The question types listed in the recycler view must now include the written kind as well
        // as the choices.
        assertTrue(AppHost.texts(answers.typeRecyclerView).toString().contains("填空题"));
    }
}
