/*
 * Drives the teacher app's paper library, lesson, shared resource and special topic screens under
 * Robolectric, checking both what the screens show and what ends up in the JSON store of the
 * server held by TestYjyxApplication. Each test starts an activity with AppHost.start and waits
 * with await until adapter counts or activity fields reach the expected values. It then clicks
 * views and passes the Intent that the shadow recorded as next started to the next screen. Several
 * tests add or change store rows before opening a screen, so the data a screen loads is set by the
 * test itself. logIn runs before each test, and the private helpers hold steps that several tests
 * share.
 */
package edu.evbetra.teacher.activity;

import static edu.evbetra.teacher.AppHost.clickText;
import static edu.evbetra.teacher.AppHost.find;
import static edu.evbetra.teacher.AppHost.nextStarted;
import static edu.evbetra.teacher.AppHost.popup;
import static edu.evbetra.teacher.AppHost.start;
import static edu.evbetra.teacher.AppHost.tapClosesPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.TestYjyxApplication;
import edu.evbetra.teacher.analysis.SpecialSubjectFragment;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ResourceHomeInfo;
import edu.evbetra.teacher.model.TeacherInfo;
import edu.evbetra.teacher.view.PullHeaderGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The paper library and teaching resource jobs, through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    @Before
    public void logIn() {
        // The call is fully qualified because this method is itself named logIn and logIn is not
        // statically imported, so an unqualified call would recurse into this method.
        edu.evbetra.teacher.AppHost.logIn();
    }

    /**
     * Results such as adapter rows and loaded fields appear after an action rather than at once.
     * The tests therefore pass their conditions here, to AppHost.awaitWithClock, instead of
     * asserting straight after a click or a start.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        edu.evbetra.teacher.AppHost.awaitWithClock(condition);
    }

    /**
     * Robolectric's getNextStartedActivity removes the Intent from the shadow's queue, so two
     * calls in a row report two different starts. If nothing was started, the null Intent makes
     * getComponent throw.
     */
    private static String opened(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void secondTabShowsCategoriesAndArticlesThatOpen() throws Exception {
        TeacherPaperLibraryActivity screen = start(TeacherPaperLibraryActivity.class, new Intent());
        // Positions and counts are taken on the inner ListView of the PullToRefreshListView, whose
        // adapter also counts header views.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.message_list_view)).getRefreshableView();
        GridView categories = screen.findViewById(R.id.gv_article_classify);
        // The expected state is two article rows past the headers and one category cell. The
        // banner title is checked only after this wait.
        await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2 && categories.getAdapter().getCount() == 1);
        assertEquals("如何上好一堂数学课", screen.bannerItems.get(0).title);
        // After a pull-up and then a pull-down, the list must again hold exactly two articles. A
        // reload that appended rows instead of replacing them would break this count.
        screen.onPullUpToRefresh(null);
        screen.onPullDownToRefresh(null);
        await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);
        // Calling opened here consumes the category's Intent, so the next check sees only the
        // start made by the article click.
        categories.performItemClick(null, 0, 0);
        assertEquals(ArticleClassifyActivity.class.getName(), opened(screen));
        // Raw position getHeaderViewsCount() is the first article, because header views take the
        // positions before it.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(ArticleDetailActivity.class.getName(), opened(screen));
    }

    @Test
    public void testPapersOfAUnitOpenAndPublish() throws Exception {
        // The preference is stored before the activity starts, so it is already present during the
        // screen's first load. The shared lessons test writes the same value.
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "book_info", "1,7,1,x");
        TestPaperActivity units = start(TestPaperActivity.class, new Intent());
        ListView unitList = units.findViewById(R.id.lv_unit_paper);
        await(() -> units.contents.size() == 2);
        assertEquals("第一章 有理数", units.contents.get(0).text);
        unitList.performItemClick(null, 0, 0);
        // The Intent recorded for the unit click is started directly, so TestPaperListActivity
        // receives whatever extras the unit screen put on it.
        TestPaperListActivity papers = start(TestPaperListActivity.class, shadowOf(units).getNextStartedActivity());
        ListView paperList = ((PullToRefreshListView) papers.findViewById(R.id.test_paper_list_view)).getRefreshableView();
        // Headers and footers are both subtracted, so the condition means exactly two papers.
        await(() -> paperList.getAdapter().getCount() == paperList.getHeaderViewsCount() + paperList.getFooterViewsCount() + 2);
        paperList.performItemClick(null, 1, 0);
        TeacherOneYjLessonsDetailActivity paper = start(TeacherOneYjLessonsDetailActivity.class, shadowOf(papers).getNextStartedActivity());
        ListView questions = paper.findViewById(R.id.inner_listview_question);
        await(() -> questions.getAdapter().getCount() == questions.getHeaderViewsCount() + 1);
        paper.findViewById(R.id.lesson_publish_to_student).performClick();
        // Publishing a paper must hand TeacherConfirmPublishActivity the exam id 501 and a
        // pre_list string that names question 4001.
        Intent confirm = shadowOf(paper).getNextStartedActivity();
        assertEquals(TeacherConfirmPublishActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(501L, confirm.getLongExtra("examid", 0));
        assertTrue(confirm.getStringExtra("pre_list").contains("4001"));
    }

    /** The first lesson of the list, opened, once its questions show. */
    private static TeacherOneYjLessonsDetailActivity firstLesson(TeacherYjLessonsActivity lessons, ListView list, int questionCount) throws Exception {
        // The first row past the headers is clicked, and the detail screen is started from the
        // recorded Intent. The method then waits for exactly questionCount question rows; callers
        // pass 2 before a deletion and 1 after it.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        TeacherOneYjLessonsDetailActivity lesson = start(TeacherOneYjLessonsDetailActivity.class, shadowOf(lessons).getNextStartedActivity());
        ListView questions = lesson.findViewById(R.id.inner_listview_question);
        await(() -> questions.getAdapter().getCount() == questions.getHeaderViewsCount() + questionCount);
        return lesson;
    }

    @Test
    public void myLessonsSearchRenameEditPublishAndRecords() throws Exception {
        TeacherYjLessonsActivity lessons = start(TeacherYjLessonsActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) lessons.findViewById(R.id.yjlessons_listview)).getRefreshableView();
        ((EditText) lessons.findViewById(R.id.editext_search)).setText("不存在");
        // A search word with no match must leave only header and footer rows, and the second
        // search below must leave exactly one lesson.
        lessons.findViewById(R.id.imageview_search_icon).performClick();
        await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
        ((EditText) lessons.findViewById(R.id.editext_search)).setText("正数");
        lessons.findViewById(R.id.imageview_search_icon).performClick();
        await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1);
        TeacherOneYjLessonsDetailActivity lesson = firstLesson(lessons, list, 2);
        ListView questions = lesson.findViewById(R.id.inner_listview_question);
        // The first click on this view opens name editing and the second, after the EditText is
        // filled, submits the new name. The store check below shows that the rename reached the
        // server.
        lesson.findViewById(R.id.textview_edit_lesson_name).performClick();
        ((EditText) lesson.findViewById(R.id.yjlesson_name_edit)).setText("正数和负数（新）");
        lesson.findViewById(R.id.textview_edit_lesson_name).performClick();
        // The first click on lesson_detail_edit turns on editing so the row's delete icon acts.
        // The second click ends editing, after which the store must hold the single remaining
        // question.
        lesson.findViewById(R.id.lesson_detail_edit).performClick();
        // getView with a null convertView builds a fresh view for the first question row, and
        // clicking its delete icon removes that question.
        questions.getAdapter().getView(questions.getHeaderViewsCount(), null, questions).findViewById(R.id.yj_lesson_question_delete_img).performClick();
        // Tapping the label with the all_require_process text marks the remaining questions; the
        // publish extra checked below must show requireprocess as true.
        clickText(lesson.getWindow().getDecorView(), lesson.getString(R.string.all_require_process));
        lesson.findViewById(R.id.lesson_detail_edit).performClick();
        JsonObject stored = TestYjyxApplication.server.store.find("lessons", "id", "701");
        // Both the new name and a question_ids array of one entry must appear in the store; that
        // entry must be 4002.
        await(() -> stored.get("name").getAsString().equals("正数和负数（新）") && stored.getAsJsonArray("question_ids").size() == 1);
        assertEquals(4002, stored.getAsJsonArray("question_ids").get(0).getAsInt());
        lesson.findViewById(R.id.lesson_publish_to_student).performClick();
        Intent publish = shadowOf(lesson).getNextStartedActivity();
        assertEquals(TeacherPublishLessonWorkActivity.class.getName(), publish.getComponent().getClassName());
        // every question left asks for working
        String asksForWorking = "{\"id\":4002,\"level\":2,\"requireprocess\":true}";
        assertTrue(publish.getStringExtra("question_list").contains(asksForWorking));
        // and still does when the lesson is opened again
        TeacherOneYjLessonsDetailActivity again = firstLesson(lessons, list, 1);
        again.findViewById(R.id.lesson_publish_to_student).performClick();
        assertTrue(nextStarted(again).getStringExtra("question_list").contains(asksForWorking));

        // The publish_detail view of the first lesson row opens the record screen. Its list has no
        // adapter until loading finishes, hence the null check before counting rows beyond headers
        // and footers.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.publish_detail).performClick();
        TeacherOneLessonPubRecordActivity records = start(TeacherOneLessonPubRecordActivity.class, shadowOf(lessons).getNextStartedActivity());
        ListView recordList = ((PullToRefreshListView) records.findViewById(R.id.published_lesson_record)).getRefreshableView();
        await(() -> recordList.getAdapter() != null && recordList.getAdapter().getCount() > recordList.getHeaderViewsCount() + recordList.getFooterViewsCount());
    }

    @Test
    public void questionDetailAddsToAndRemovesFromThePreview() throws Exception {
        // The same flow runs for a question that is not selected and for one that is. The button
        // then finishes with result code 3 and operation "insert" in the first case and "delete"
        // in the second.
        for (boolean selected : new boolean[]{false, true}) {
            TeacherSearchOneQuestionDetailActivity detail = start(TeacherSearchOneQuestionDetailActivity.class,
                    new Intent().putExtra("qid", 4001L).putExtra("qtype", "choice").putExtra("selected", selected));
            await(() -> detail.questions.size() == 1);
            detail.findViewById(R.id.delete_question_tv).performClick();
            assertEquals(3, shadowOf(detail).getResultCode());
            assertEquals(selected ? "delete" : "insert", shadowOf(detail).getResultIntent().getStringExtra("operation"));
        }
    }

    @Test
    public void sharedLessonsFilterSortOpenPlayCommentAndUse() throws Exception {
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "book_info", "1,7,1,x");
        // buildActivity(...).setup() is used instead of start so the controller stays at hand for
        // the pause and resume cycle further down.
        ActivityController<TeacherResourceActivity> controller = Robolectric.buildActivity(TeacherResourceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeacherResourceActivity.class)).setup();
        TeacherResourceActivity shared = controller.get();
        GridView top = shared.findViewById(R.id.gv_teacher_top);
        // the most watched first: 701 by 王芳
        await(() -> shared.lessonList.size() == 2 && top.getAdapter().getCount() >= 2 && shared.lessonList.get(0).id == 701);
        assertEquals("王芳", ((TeacherInfo) top.getAdapter().getItem(0)).realname);
        shared.findViewById(R.id.tv_resource_order).performClick();
        // The order view opens a popup, and the time-order row in Robolectric's latest popup
        // window re-sorts the list so lesson 702 comes first.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_publish__order_time).performClick();
        await(() -> shared.lessonList.size() == 2 && shared.lessonList.get(0).id == 702);
        // The resourceFlag broadcast carries version, grade, volume and chapter extras. Idling the
        // main looper delivers it before the pause and resume, and afterwards the list must narrow
        // to lesson 702 alone.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("resourceFlag").putExtra("versionID", 1).putExtra("gradeID", 7)
                .putExtra("volumeID", 1).putExtra("chapter", "1012"));
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        await(() -> shared.lessonList.size() == 1 && shared.lessonList.get(0).id == 702);
        ((PullHeaderGridView) shared.findViewById(R.id.resource_listview)).getRefreshableView().performItemClick(null, 4, 0);

        ResourceWeikeDetailActivity lesson = start(ResourceWeikeDetailActivity.class, shadowOf(shared).getNextStartedActivity());
        ListView comments = ((PullToRefreshListView) lesson.findViewById(R.id.ll_comment)).getRefreshableView();
        // The video background is tapped only after videoUrl is set, since the asserted path must
        // come from the loaded lesson.
        await(() -> lesson.comments.size() == 1 && lesson.videoUrl != null);
        lesson.findViewById(R.id.video_bkg).performClick();
        String played = shadowOf((VideoView) lesson.findViewById(R.id.video_id)).getVideoPath();
        // The expected host comes from server.host(), so the check does not depend on a fixed
        // address.
        assertEquals("https://" + TestYjyxApplication.server.host() + "/media/lesson702.mp4", played);
        ((EditText) lesson.findViewById(R.id.et_recommend)).setText("讲得很清楚");
        lesson.findViewById(R.id.tv_send).performClick();
        await(() -> lesson.comments.size() == 2);
        // The new comment must be stored with lesson_id 702, the lesson whose screen sent it.
        assertEquals("702", TestYjyxApplication.server.store.find("lesson_comments", "content", "讲得很清楚").get("lesson_id").getAsString());
        // The delete icon of the first comment row is clicked. The new comment must sit there,
        // because afterwards find returns null for its content.
        comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments).findViewById(R.id.iv_delete_recommend).performClick();
        await(() -> lesson.comments.size() == 1);
        assertNull(TestYjyxApplication.server.store.find("lesson_comments", "content", "讲得很清楚"));

        lesson.findViewById(R.id.tv_weike_subject).performClick();
        TeacherLessonQuestionListActivity questions = start(TeacherLessonQuestionListActivity.class, shadowOf(lesson).getNextStartedActivity());
        ListView questionList = questions.findViewById(R.id.list_view_question);
        await(() -> questionList.getAdapter() != null && questionList.getAdapter().getCount() == 1);
        // Using the lesson must open TeacherOneYjLessonsDetailActivity with lesson_id 702 as a
        // long extra.
        lesson.findViewById(R.id.tv_weike_use).performClick();
        Intent use = shadowOf(lesson).getNextStartedActivity();
        assertEquals(TeacherOneYjLessonsDetailActivity.class.getName(), use.getComponent().getClassName());
        assertEquals(702L, use.getLongExtra("lesson_id", 0));
    }

    /** The shared micro-lessons screen, once its lessons and top teachers are shown. */
    private static TeacherResourceActivity sharedLessons() throws InterruptedException {
        // Starts with an empty Intent and waits for two lessons and exactly two top teachers, the
        // state the three tests below begin from.
        TeacherResourceActivity shared = start(TeacherResourceActivity.class, new Intent());
        GridView top = shared.findViewById(R.id.gv_teacher_top);
        await(() -> shared.lessonList.size() == 2 && top.getAdapter().getCount() == 2);
        return shared;
    }

    /** The ids of the lessons that the screen the shared screen opened lists. */
    private static String lessonsOpenedFrom(Activity shared) throws InterruptedException {
        // The screen is started from the Intent that the shared screen recorded last. The ids of
        // its lessons are joined with spaces, and trim drops the trailing space, so a single
        // lesson gives "701".
        TeacherResourceTopActivity top = start(TeacherResourceTopActivity.class, nextStarted(shared));
        await(() -> !top.lessons.isEmpty());
        StringBuilder ids = new StringBuilder();
        for (ResourceHomeInfo.LessonInfo lesson : top.lessons) {
            ids.append(lesson.id).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void topTeacherOpensTheirLessons() throws Exception {
        TeacherResourceActivity shared = sharedLessons();
        ((GridView) shared.findViewById(R.id.gv_teacher_top)).performItemClick(null, 0, 0);
        assertEquals("701", lessonsOpenedFrom(shared));
    }

    @Test
    public void searchedWordOpensTheLessonsFound() throws Exception {
        TeacherResourceActivity shared = sharedLessons();
        shared.findViewById(R.id.et_search).performClick();
        ((EditText) popup().findViewById(R.id.editext_search)).setText("分类");
        popup().findViewById(R.id.imageview_search_icon).performClick();
        assertEquals("702", lessonsOpenedFrom(shared));
    }

    @Test
    public void categoryRowOpensItsLessons() throws Exception {
        TeacherResourceActivity shared = sharedLessons();
        shared.findViewById(R.id.et_search).performClick();
        // Clicking the row that carries the my_tinny_course text in the search popup must open
        // lesson 701 alone.
        clickText(popup(), shared.getString(R.string.my_tinny_course));
        assertEquals("701", lessonsOpenedFrom(shared));
    }

    private static ListView listOf(Activity screen, int id) {
        View view = screen.findViewById(id);
        // Some screens wrap their list in a PullToRefreshListView and some do not. A view of any
        // other type throws ClassCastException, and a missing view returns null, which is why
        // callers check findViewById first.
        return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
    }

    @Test
    public void specialTopicVideosKnowledgeQuestionsPreviewAndPublish() throws Exception {
        // The preview table is rebuilt first; the later check for exactly one preview question
        // relies on starting from it.
        TeacherDatabase.getInstance().recreatePreviewTable();
        SpecialHomeActivity home = start(SpecialHomeActivity.class, new Intent());
        View tree = home.findViewById(R.id.version_textbook_content);
        // The topic tree opens one level at a time: wait for the parent text, click it, then wait
        // for the child to appear before clicking it.
        await(() -> find(tree, "有理数专题") != null);
        clickText(tree, "有理数专题");
        await(() -> find(tree, "相反数与绝对值") != null);
        clickText(tree, "相反数与绝对值");
        SpecialDetailActivity topic = start(SpecialDetailActivity.class, shadowOf(home).getNextStartedActivity());
        // The content list may not exist yet, so the view is checked for null before listOf counts
        // its rows.
        await(() -> topic.findViewById(R.id.lv_specail_content) != null && listOf(topic, R.id.lv_specail_content).getCount() == 1);
        ListView videos = listOf(topic, R.id.lv_specail_content);
        // The first video is added to the task through its row's icon before the row itself is
        // clicked to open the player.
        videos.getAdapter().getView(0, null, videos).findViewById(R.id.iamgeview_add_task_icon).performClick();
        videos.performItemClick(null, 0, 0);
        TopicVideoActivity player = start(TopicVideoActivity.class, shadowOf(topic).getNextStartedActivity());
        player.findViewById(R.id.video_bkg).performClick();
        assertTrue(shadowOf((VideoView) player.findViewById(R.id.video_id)).getVideoPath().endsWith("/media/topic802.mp4"));

        ((RadioButton) topic.findViewById(R.id.rb_know_list)).setChecked(true);
        await(() -> topic.findViewById(R.id.vl_know_content) != null && listOf(topic, R.id.vl_know_content).getCount() == 1);
        ListView knowledge = listOf(topic, R.id.vl_know_content);
        knowledge.getAdapter().getView(0, null, knowledge).findViewById(R.id.iamgeview_add_task_icon).performClick();
        ((RadioButton) topic.findViewById(R.id.rb_subject)).setChecked(true);
        await(() -> topic.findViewById(R.id.lv_subject_content) != null && listOf(topic, R.id.lv_subject_content).getAdapter().getCount() > 3);
        ListView questions = listOf(topic, R.id.lv_subject_content);
        // a pull-up past the last page, then only the difficult ones (level 3): 4003 alone
        for (Fragment fragment : topic.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SpecialSubjectFragment) {
                ((SpecialSubjectFragment) fragment).onPullUpToRefresh(null);
            }
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The filter is opened, the difficult box is ticked and the choice is confirmed. The raw
        // adapter count must then be 3, and the row at position 2 is the one added.
        clickText(topic.getWindow().getDecorView(), topic.getString(R.string.special_filter));
        ((CheckBox) topic.findViewById(R.id.checkbox_difficult)).performClick();
        clickText(topic.getWindow().getDecorView(), topic.getString(R.string.confirm));
        await(() -> questions.getAdapter().getCount() == 3);
        questions.getAdapter().getView(2, null, questions).findViewById(R.id.iamgeview_add_task_icon).performClick();
        assertEquals(1, TeacherDatabase.getInstance().getPreviewQuestions().size());

        topic.findViewById(R.id.ll_preview).performClick();
        SpecialPreviewActivity preview = start(SpecialPreviewActivity.class, shadowOf(topic).getNextStartedActivity());
        // Tapping the require_process text must store "[0]" as the requireprocess value of the
        // single preview question.
        clickText(preview.getWindow().getDecorView(), preview.getString(R.string.require_process));
        assertEquals("[0]", TeacherDatabase.getInstance().getPreviewQuestions().get(0).requireprocess);
        // a row's 更多, then a tap below its menu closes the menu
        preview.findViewById(R.id.yj_lesson_question_delete_img).performClick();
        // The argument -10 is passed to AppHost.tapClosesPopup as it stands; the test needs it to
        // return true.
        assertTrue(tapClosesPopup(-10));
        preview.findViewById(R.id.button_publish_homework).performClick();
        Intent publish = shadowOf(preview).getNextStartedActivity();
        assertEquals(TeacherConfirmPublishActivity.class.getName(), publish.getComponent().getClassName());
        // The pre_list string is also the failure message, so a failed check shows what was sent.
        assertTrue(publish.getStringExtra("pre_list"), publish.getStringExtra("pre_list").contains("4003"));
    }

    @Test
    public void homeworkMicroLessonShowsVideosAndWhoFinished() throws Exception {
        WeikeDetailActivity detail = start(WeikeDetailActivity.class, new Intent().putExtra("taskid", 351L).putExtra("description", "观看微课并完成练习"));
        GridView finished = detail.findViewById(R.id.gv_finishing);
        GridView unfinished = detail.findViewById(R.id.gv_no_finish);
        // The finished and unfinished grids must hold one and two students. The adapter is checked
        // for null before counting.
        await(() -> finished.getAdapter() != null && finished.getAdapter().getCount() == 1 && unfinished.getAdapter().getCount() == 2);
        assertEquals("正数和负数的意义", ((TextView) detail.findViewById(R.id.tv_weike_name)).getText().toString());
        detail.findViewById(R.id.video_bkg).performClick();
        assertTrue(shadowOf((VideoView) detail.findViewById(R.id.video_id)).getVideoPath().endsWith("/media/lesson701.mp4"));
    }

    @Test
    public void blankCommentsAndNamesAreRefusedAndAnEmptyTopicSaysSo() throws Exception {
        ResourceWeikeDetailActivity shared = start(ResourceWeikeDetailActivity.class, new Intent().putExtra("id", 702));
        await(() -> shared.comments.size() == 1);
        ((EditText) shared.findViewById(R.id.et_recommend)).setText("   ");
        shared.findViewById(R.id.tv_send).performClick();
        assertEquals(shared.getString(R.string.resource_search_input), ShadowToast.getTextOfLatestToast());

        TeacherOneYjLessonsDetailActivity lesson = start(TeacherOneYjLessonsDetailActivity.class, new Intent().putExtra("lesson_id", 701L));
        await(() -> ((TextView) lesson.findViewById(R.id.yjlesson_name_tv)).length() > 0);
        lesson.findViewById(R.id.textview_edit_lesson_name).performClick();
        ((EditText) lesson.findViewById(R.id.yjlesson_name_edit)).setText(" ");
        lesson.findViewById(R.id.textview_edit_lesson_name).performClick();
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.yjlesson_name_edit).getVisibility());
        assertEquals(1, TestYjyxApplication.server.store.list("lesson_comments").size());
        assertEquals("正数和负数的意义", TestYjyxApplication.server.store.find("lessons", "id", "701").get("name").getAsString());

        // Topic 899 has no content, so opening it must show the toast the wait looks for; the
        // activity itself is not used.
        start(SpecialDetailActivity.class, new Intent().putExtra("title", "无").putExtra("id", "899"));
        await(() -> "该专题暂无内容".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sharedLessonsOfMySchoolAndOfMyGrade() throws Exception {
        // Each row gives an id, a teacher_id, a gradeid and a name for a new lesson.
        String[][] lessons = {{"703", "3", "7", "外校老师的课"}, {"704", "1", "8", "八年级的课"}};
        for (String[] made : lessons) {
            // Gson's deepCopy keeps lesson 702 unchanged while each copy gets new values. gradeid
            // is added as a string, the two ids as integers.
            JsonObject lesson = TestYjyxApplication.server.store.find("lessons", "id", "702").deepCopy();
            lesson.addProperty("id", Integer.parseInt(made[0]));
            lesson.addProperty("teacher_id", Integer.parseInt(made[1]));
            lesson.addProperty("gradeid", made[2]);
            lesson.addProperty("name", made[3]);
            TestYjyxApplication.server.store.list("lessons").add(lesson);
        }
        // another school's lesson is not of my school, an eighth-grade one not of my seventh grade
        for (String[] search : new String[][]{{"my_school", "八年级的课", "外校老师的课"}, {"my_grade", "外校老师的课", "八年级的课"}}) {
            TeacherResourceTopActivity top = start(TeacherResourceTopActivity.class, new Intent().putExtra("search_type", search[0]));
            await(() -> top.lessons.size() > 0);
            // The teacher_count_order popup is opened and then closed by a tap; afterwards three
            // lessons must be listed.
            clickText(top.getWindow().getDecorView(), top.getString(R.string.teacher_count_order));
            assertTrue(tapClosesPopup(-10));
            java.util.List<String> names = new java.util.ArrayList<>();
            top.lessons.forEach(lesson -> names.add(lesson.name));
            assertTrue(names.toString(), names.size() == 3 && names.contains(search[1]) && !names.contains(search[2]));
        }
    }

    @Test
    public void aLessonsPublishRecordsHoldOnlyItsLessonTasks() throws Exception {
        // Task 601 is copied as task 901 and tied to lesson 701, so the record screen of lesson
        // 701 must show exactly one more row.
        JsonObject homework = TestYjyxApplication.server.store.find("tasks", "id", "601").deepCopy();
        homework.addProperty("id", 901);
        homework.addProperty("relatedresourceid", 701);
        TestYjyxApplication.server.store.list("tasks").add(homework);
        TeacherOneLessonPubRecordActivity records = start(TeacherOneLessonPubRecordActivity.class, new Intent().putExtra("id", 701L));
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.published_lesson_record)).getRefreshableView();
        // The header and footer count is taken before loading and assumed not to change while the
        // screen loads.
        int shown = list.getHeaderViewsCount() + list.getFooterViewsCount();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > shown);
        assertEquals(shown + 1, list.getAdapter().getCount());
    }

    @Test
    public void aSpecialTopicsQuestionsOnlyAndThoseForTeachers() throws Exception {
        for (long qid : new long[]{4002L, 4003L}) {
            TeacherSearchOneQuestionDetailActivity detail = start(TeacherSearchOneQuestionDetailActivity.class,
                    new Intent().putExtra("qid", qid).putExtra("qtype", "choice").putExtra("is_topic", true));
            // Each question screen is checked once its latest dialog stops showing. With is_topic
            // set, only 4003 yields a question.
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            // 4002 is no question of a special topic
            assertEquals(qid == 4003L ? 1 : 0, detail.questions.size());
        }
        // The question is hidden from teachers in the store before the topic opens, so the subject
        // list must show one question past headers and footers.
        TestYjyxApplication.server.store.find("questions", "id", "4003").addProperty("teachervisible", false);
        SpecialDetailActivity topic = start(SpecialDetailActivity.class, new Intent().putExtra("title", "相反数与绝对值").putExtra("id", "802"));
        await(() -> topic.findViewById(R.id.lv_specail_content) != null && listOf(topic, R.id.lv_specail_content).getCount() == 1);
        ((RadioButton) topic.findViewById(R.id.rb_subject)).setChecked(true);
        await(() -> topic.findViewById(R.id.lv_subject_content) != null && listOf(topic, R.id.lv_subject_content).getAdapter().getCount() > 2);
        ListView questions = listOf(topic, R.id.lv_subject_content);
        assertEquals(1, questions.getAdapter().getCount() - questions.getHeaderViewsCount() - questions.getFooterViewsCount());
    }

    @Test
    public void aPublishedSpecialTopicKeepsTheTopicAndItsChosenVideos() throws Exception {
        SpecialDetailActivity topic = start(SpecialDetailActivity.class, new Intent().putExtra("title", "相反数与绝对值").putExtra("id", "802"));
        await(() -> topic.findViewById(R.id.lv_specail_content) != null && listOf(topic, R.id.lv_specail_content).getCount() == 1);
        ListView videos = listOf(topic, R.id.lv_specail_content);
        videos.getAdapter().getView(0, null, videos).findViewById(R.id.iamgeview_add_task_icon).performClick();
        // The video is chosen before publishing. The pre_list JSON and topicid 802 go to
        // PublishHomeworkJobsTest.publishToFirstClass, and the task it returns must keep topic 802
        // and the chosen video's file.
        JsonObject task = PublishHomeworkJobsTest.publishToFirstClass(new Intent(RuntimeEnvironment.getApplication(), TeacherConfirmPublishActivity.class)
                .putExtra("pre_list", "[[\"choice\",[{\"id\":4003,\"level\":3,\"requireprocess\":false}]]]").putExtra("topicid", 802L), "相反数专题");
        assertEquals(802, task.get("relatedresourceid").getAsLong());
        assertTrue(task.get("videoobjlist").getAsString().contains("topic802.mp4"));
    }
}
