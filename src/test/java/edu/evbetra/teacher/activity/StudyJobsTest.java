/*
 * Covers the study tab, messages, articles, comments, web pages and weekly reports under
 * Robolectric by driving the screens and checking what they show, what they start and what they
 * write to the server store. Several tests seed the store first by deep-copying a record and
 * changing its id, since the screens read the store when they load. Two tests close the session so
 * the server refuses a page, then log in again and check that the next scroll or pull fetches it.
 * The helpers work as a chain: rows lays a list out, find searches the laid-out views for shown
 * text, tap climbs to a clickable parent, tapRow item-clicks the matching row, and fetchPage reads
 * a URL over OkHttp with a session cookie.
 */
package edu.evbetra.teacher.activity;

import static edu.evbetra.teacher.AppHost.await;
import static edu.evbetra.teacher.AppHost.nextStarted;
import static edu.evbetra.teacher.AppHost.popup;
import static edu.evbetra.teacher.AppHost.pullUp;
import static edu.evbetra.teacher.AppHost.scrollToEnd;
import static edu.evbetra.teacher.AppHost.start;
import static edu.evbetra.teacher.AppHost.task;
import static edu.evbetra.teacher.AppHost.texts;
import static edu.evbetra.teacher.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.MainActivityV2;
import edu.evbetra.teacher.AppHost;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.TestYjyxApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The study tab, message and article jobs, through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {

    /**
     * JUnit runs this before each test, so every test starts after AppHost.logIn has run.
     */
    @Before
    public void logIn() {
        AppHost.logIn();
    }

    /** The list's rows as a user sees them: laid out, with their texts. */
    private static List<View> rows(ListView list) {
        // A ListView has child views only for rows the layout placed, so rows holds the laid-out
        // rows rather than every adapter item.
        shadowOf(list).populateItems();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The deepest text view under root whose text contains the words. */
    private static TextView find(View root, String words) {
        // Children are searched before the view itself, depth first, so a matching descendant wins
        // over its parent. A plain view skips the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        // The match is on part of the text and needs the view to be shown, so hidden copies are
        // passed over. The result is null when nothing matches.
        return root instanceof TextView && ((TextView) root).getText().toString().contains(words) && root.isShown() ? (TextView) root : null;
    }

    /** Taps the text as a user would: the nearest view around it that answers a click. */
    private static void tap(View root, String words) {
        View view = find(root, words);
        // A label usually has no click listener of its own, so the loop climbs until a parent has
        // one, such as the row or button around it.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the list row that shows the words. */
    private static void tapRow(ListView list, String words) {
        // rows is called only to lay the list out, and its result is dropped.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), words) != null) {
                // Child i is counted from the first visible row, so its position adds
                // getFirstVisiblePosition(); child 2 with row 5 first visible is position 7.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        // The assertion message carries the words when no laid-out row shows them.
        throw new AssertionError(words);
    }

    private static String fetchPage(String url, String sessionId) throws Exception {
        // The session goes in a sessionid cookie, so a page that needs a login is fetched as that
        // session.
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).header("Cookie", "sessionid=" + sessionId).build();
        // try-with-resources closes the response after the body is read as one string.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void studyTabListsTasksRefreshesLoadsMoreAndShowsEmpty() throws Exception {
        // Twenty copies of task 301 get ids 1001 to 1020, so the list has enough tasks to need
        // more than one page.
        for (int id = 1001; id <= 1020; id++) {
            JsonObject copy = task(301).deepCopy();
            copy.addProperty("id", id);
            TestYjyxApplication.server.store.list("tasks").add(copy);
        }
        StudyActivity study = start(StudyActivity.class, new Intent());
        // The first load is expected to hold 21 items. Pulling up must add more, which shows a
        // further page was asked for.
        await(() -> study.adapter.getCount() == 21);
        study.onPullUpToRefresh(study.refreshListView);
        await(() -> study.adapter.getCount() > 21);
        String shown = texts(study.listView).toString();
        assertTrue(shown, shown.contains("有理数单元测验") && shown.contains("已完成1/3") && shown.contains("67%"));
        // An empty array is added under "tasks", so the refresh that follows finds no tasks.
        TestYjyxApplication.server.store.data.add("tasks", new com.google.gson.JsonArray());
        study.onPullDownToRefresh(study.refreshListView);
        // With no tasks one adapter item remains, and the no-homework view becomes visible.
        await(() -> study.adapter.getCount() == 1);
        assertTrue(study.findViewById(R.id.dev_no_homework).isShown());
    }

    @Test
    public void urgingAsksFirstThenHastensTheTask() throws Exception {
        StudyActivity study = start(StudyActivity.class, new Intent());
        await(() -> study.adapter.getCount() > 2);
        rows(study.listView);
        // Going up two parents from the title reaches the row layout that holds its urge button.
        ViewGroup row = (ViewGroup) find(study.listView, "有理数单元测验").getParent().getParent();
        row.findViewById(R.id.bt_urge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // The task's hasten_count reaching 1 in the store shows that the confirm sent the request.
        await(() -> task(301).get("hasten_count").getAsInt() == 1);
        await(() -> study.getString(R.string.urgehomework_success).equals(toast()));
    }

    @Test
    public void aTaskRowOpensItsResults() throws Exception {
        StudyActivity study = start(StudyActivity.class, new Intent());
        await(() -> study.adapter.getCount() > 2);
        rows(study.listView);
        tap(study.listView, "有理数单元测验");
        Intent detail = nextStarted(study);
        assertEquals(HomeWorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(301L, detail.getLongExtra("taskid", 0));
        // correct_radio travels as the string "67".
        assertEquals("67", detail.getStringExtra("correct_radio"));
        // Building the detail screen from the recorded intent checks that it sets up with those
        // extras.
        Robolectric.buildActivity(HomeWorkDetailActivity.class, detail).setup();
    }

    @Test
    public void theBannerTurnsAndOpensItsPages() throws Exception {
        StudyActivity study = start(StudyActivity.class, new Intent());
        // The banner is expected to show two notices.
        await(() -> study.notices.size() == 2);
        ConvenientBanner<?> banner = study.findViewById(R.id.convenientBanner);
        int shown = banner.getCurrentItem();
        // Moving the main looper's clock 3100 ms forward lets one timed turn happen, so the page
        // advances by one and wraps: from 1 it goes back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
        assertEquals((shown + 1) % 2, banner.getCurrentItem());
        // Child 0 of the banner is its pager, and each page child is clicked in turn, with the
        // started screen and its url recorded.
        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent intent = shadowOf(study).getNextStartedActivity();
            opened.add(intent.getComponent().getShortClassName() + " " + intent.getStringExtra("url"));
        }
        // One notice opens the resource screen with no url, and the other opens the web page at
        // its notice url.
        assertTrue(opened.toString(), opened.contains(".activity.TeacherResourceActivity null"));
        assertTrue(opened.toString(), opened.contains(".activity.H5Activity https://localhost/notice/1.html"));
    }

    @Test
    public void theCameraGuideOpensTheOwnQuestionBankOnce() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The flag is set to -1 before start so the camera guide shows on launch.
        app.getSharedPreferences("show_guide", Context.MODE_PRIVATE).edit().putInt("show_camera_flag", -1).commit();
        StudyActivity study = start(StudyActivity.class, new Intent());
        // 400 ms on the main looper gives the guide popup time to show.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_test_camera).performClick();
        assertEquals(TeacherPrivateActivity.class.getName(), nextStarted(study).getComponent().getClassName());
        // The guide's button opens the question bank and rewrites the flag from -1 to -2.
        assertEquals(-2, app.getSharedPreferences("show_guide", Context.MODE_PRIVATE).getInt("show_camera_flag", 0));
    }

    @Test
    public void myMessagesListOpenMarkReadReplyAndOpenTheArticle() throws Exception {
        NoticeAndNewsActivity messages = start(NoticeAndNewsActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.pull_list_view)).getRefreshableView();
        // Each poll calls rows, so the list is laid out again before it is searched.
        await(() -> !rows(list).isEmpty() && find(list, "老师辛苦了") != null);
        tapRow(list, "老师辛苦了");
        Intent opened = nextStarted(messages);
        // comment_id is passed as an int.
        assertEquals(801, opened.getIntExtra("comment_id", 0));
        TeacherMessageDetailActivity detail = Robolectric.buildActivity(TeacherMessageDetailActivity.class, opened).setup().get();
        await(() -> find(detail.getWindow().getDecorView(), "写得很好") != null && find(detail.getWindow().getDecorView(), "同意") != null);
        // Opening the message is expected to set message 71 to notified in the store.
        await(() -> TestYjyxApplication.server.store.find("teacher_messages", "id", "71").get("notified").getAsBoolean());
        detail.commentInput.setText("谢谢家长");
        detail.findViewById(R.id.tv_send).performClick();
        // Sending a reply shows the success toast, and the reply then appears in the content list.
        await(() -> detail.getString(R.string.send_recommend_ses).equals(toast()));
        await(() -> find(detail.findViewById(R.id.lv_item_homework1_content), "谢谢家长") != null);
        // The article block links to the article, which is passed as a serializable item.
        detail.findViewById(R.id.rl_article).performClick();
        Intent article = nextStarted(detail);
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("如何上好一堂数学课", ((edu.evbetra.teacher.model.MessageListInfo.DataMessageItem) article.getSerializableExtra("content")).title);
    }

    @Test
    public void articlesOfACategoryPageAndOpen() throws Exception {
        // Nine copies of article 42 get ids 50 to 58 and titles of the form 文章50.
        for (int id = 50; id < 59; id++) {
            JsonObject copy = TestYjyxApplication.server.store.find("news", "id", "42").deepCopy();
            copy.addProperty("id", id);
            copy.addProperty("title", "文章" + id);
            TestYjyxApplication.server.store.list("news").add(copy);
        }
        ArticleClassifyActivity screen = start(ArticleClassifyActivity.class, new Intent().putExtra("classifyId", 1).putExtra("classifyName", "教学心得"));
        // The first load stops at 10 items, and the pull-up adds the one that remains.
        await(() -> screen.items.size() == 10);
        screen.onPullUpToRefresh(screen.listView);
        await(() -> screen.items.size() == 11);
        tapRow(screen.listView.getRefreshableView(), "作业批改的技巧");
        Intent detail = nextStarted(screen);
        // The tapped row passes its full article item, which should be article 42.
        assertEquals(42, ((edu.evbetra.teacher.model.MessageListInfo.DataMessageItem) detail.getSerializableExtra("content")).id);
    }

    @Test
    public void anArticleIsReadCommentedRepliedAndShared() throws Exception {
        edu.evbetra.teacher.model.MessageListInfo.DataMessageItem item = new edu.evbetra.teacher.model.MessageListInfo.DataMessageItem();
        item.id = 41;
        item.title = "如何上好一堂数学课";
        // An empty abstract_img is set so the screen has an image value to read.
        item.abstract_img = "";
        ArticleDetailActivity screen = start(ArticleDetailActivity.class, new Intent().putExtra("content", item));
        View root = screen.getWindow().getDecorView();
        await(() -> find(root, "教学心得") != null && find(root, "写得很好") != null);
        // The article starts with one comment, and sending a new one must raise the count to 2.
        assertTrue(screen.commentCountView.getText().toString().contains("1"));
        screen.commentEdit.setText("很有启发");
        screen.sendView.performClick();
        await(() -> find(screen.commentRecyclerView, "很有启发") != null && screen.commentCountView.getText().toString().contains("2"));
        // Tapping an existing comment makes the next send a reply to it. Tapping 同意 after that
        // replies to that reply.
        tap(root, "写得很好");
        screen.commentEdit.setText("谢谢分享");
        screen.sendView.performClick();
        await(() -> find(screen.commentRecyclerView, "谢谢分享") != null);
        tap(root, "同意");
        screen.commentEdit.setText("我也同意");
        screen.sendView.performClick();
        await(() -> find(screen.commentRecyclerView, "我也同意") != null);
        // the list grows with the row, so the new reply shows whole
        shadowOf(Looper.getMainLooper()).idle();
        View mine = find(screen.commentRecyclerView, "我也同意");
        android.graphics.Rect inList = new android.graphics.Rect(0, 0, mine.getWidth(), mine.getHeight());
        // The rectangle starts in the reply's own coordinates and is moved into the list's, so its
        // bottom can be compared with the list height.
        screen.commentRecyclerView.offsetDescendantRectToMyCoords(mine, inList);
        assertTrue(inList.bottom <= screen.commentRecyclerView.getHeight());
        // The third stored reply on comment 801 is the last one sent, and reply_realname should
        // name the author of the reply it answered.
        JsonObject reply = TestYjyxApplication.server.store.find("news_comments", "comment_id", "801").getAsJsonArray("reply_data").get(2).getAsJsonObject();
        assertEquals("张华家长", reply.get("reply_realname").getAsString());

        screen.findViewById(R.id.teacher_title_refresh).performClick();
        popup().findViewById(R.id.ll_weixin).performClick();
        // The share starts a chooser, and the link is the text of the intent wrapped inside it.
        String link = nextStarted(screen).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        // The link is fetched without a login session and must still hold the article's body.
        assertTrue(fetchPage(link, "").contains("课前准备是关键"));
    }

    @Test
    public void scrollingAnArticleToItsEndLoadsTheNextCommentsPage() throws Exception {
        com.google.gson.JsonArray comments = TestYjyxApplication.server.store.list("news_comments");
        // Ten copies of the first comment get ids 811 to 820 and numbered contents, so the
        // comments run past one page.
        for (int i = 1; i <= 10; i++) {
            JsonObject more = comments.get(0).getAsJsonObject().deepCopy();
            more.addProperty("comment_id", 810 + i);
            more.addProperty("content", "第" + i + "条评论");
            comments.add(more);
        }
        edu.evbetra.teacher.model.MessageListInfo.DataMessageItem item = new edu.evbetra.teacher.model.MessageListInfo.DataMessageItem();
        item.id = 41;
        item.abstract_img = "";
        ArticleDetailActivity screen = start(ArticleDetailActivity.class, new Intent().putExtra("content", item));
        android.support.v4.widget.NestedScrollView page = screen.findViewById(R.id.nsv_content);
        await(() -> find(page, "第1条评论") != null);
        // The first page shows the new comments but not the original one, which lies on a later
        // page.
        assertEquals(null, find(page, "写得很好"));
        // a page refused, the session having ended, is asked for again on the next scroll
        TestYjyxApplication.server.store.closeSession(AppConfig.getLoginResponse().sessionid);
        scrollToEnd(page);
        // With the session closed, the page is refused and the footer is hidden.
        await(() -> screen.footerView.getVisibility() == View.GONE);
        AppHost.logIn();
        // Scrolling back to the top first makes the next scroll to the end a fresh scroll.
        page.scrollTo(0, 0);
        scrollToEnd(page);
        await(() -> find(page, "写得很好") != null);
        scrollToEnd(page);
        await(() -> find(page, "没有更多了") != null);
        // Eleven items are the original comment plus the ten copies.
        assertEquals(11, screen.commentAdapter.getItems().size());
    }

    @Test
    public void aCommentIsLikedUnlikedAndAnswered() throws Exception {
        ArticleCommentActivity screen = start(ArticleCommentActivity.class, new Intent().putExtra("comment_id", 801));
        TextView thumbs = screen.findViewById(R.id.tv_thumb);
        // The like count starts at 0, rises to 1 on the first click and falls back to 0 on the
        // second.
        await(() -> "0".equals(thumbs.getText().toString()));
        screen.findViewById(R.id.iv_thumb).performClick();
        await(() -> "1".equals(thumbs.getText().toString()));
        screen.findViewById(R.id.iv_thumb).performClick();
        await(() -> "0".equals(thumbs.getText().toString()));
        // Tapping the reply 同意 makes the next send answer it.
        tap(screen.findViewById(R.id.lv_comment_reply), "同意");
        ((TextView) screen.findViewById(R.id.et_recommend)).setText("说得对");
        screen.findViewById(R.id.tv_send).performClick();
        await(() -> find(screen.findViewById(R.id.lv_comment_reply), "说得对") != null);
    }

    @Test
    public void webPagesAndThePrincipalPortal() throws Exception {
        H5Activity page = start(H5Activity.class, new Intent().putExtra("url", "https://localhost/notice/1.html"));
        // The plain web screen loads exactly the url it was given.
        assertEquals("https://localhost/notice/1.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        TeacherH5Activity portal = start(TeacherH5Activity.class, new Intent());
        android.webkit.WebView web = portal.findViewById(R.id.web_view);
        // The portal's page is fetched with the current session, and it must offer the
        // teacher-mode and logout actions.
        String html = fetchPage(shadowOf(web).getLastLoadedUrl(), AppConfig.getLoginResponse().sessionid);
        assertTrue(html, html.contains("action://teacher_mode") && html.contains("action://logout") && html.contains("王芳"));
        // Calling the client's shouldOverrideUrlLoading directly stands in for a tap on those
        // action links.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "action://teacher_mode");
        assertEquals(MainActivityV2.class.getName(), nextStarted(portal).getComponent().getClassName());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "action://logout");
        assertEquals(edu.evbetra.main.activity.LoginActivity.class.getName(), nextStarted(portal).getComponent().getClassName());
        // Logging out also finishes the portal and clears the login.
        assertTrue(portal.isFinishing() && !AppConfig.isLoggedIn());
    }

    @Test
    public void weeklyReportsListOneIsReadAndShared() throws Exception {
        WeakPaperListActivity list = start(WeakPaperListActivity.class, new Intent());
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_content)).getRefreshableView();
        await(() -> !rows(rows).isEmpty() && find(rows, "第9周") != null);
        // The row text starts with the week's date range.
        assertTrue(find(rows, "第9周").getText().toString().startsWith("2024年 02月26日-03月03日"));
        tap(rows, "第9周");
        Intent opened = nextStarted(list);
        assertEquals(2522L, opened.getLongExtra("weekId", 0));
        WeekPaperDetailActivity report = Robolectric.buildActivity(WeekPaperDetailActivity.class, opened).setup().get();
        String url = shadowOf((android.webkit.WebView) report.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The report page is fetched with the session and must name the week.
        assertTrue(fetchPage(url, AppConfig.getLoginResponse().sessionid).contains("第9周"));
        // Opening the report is expected to mark it read in the store.
        assertTrue(TestYjyxApplication.server.store.find("weekly_reports", "id", "2522").get("has_read").getAsBoolean());
        // Storage is granted first, so the share goes straight to the chooser, which carries the
        // report url.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(edu.evbetra.library.permission.Permission.STORAGE);
        report.findViewById(R.id.teacher_title_refresh).performClick();
        assertEquals(url, nextStarted(report).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aReportsPageThatTheServerRefusesIsAskedForAgain() throws Exception {
        com.google.gson.JsonArray reports = TestYjyxApplication.server.store.list("weekly_reports");
        // Twenty copies get ids 2523 to 2542, giving 21 reports, one more than the first page
        // shows.
        for (int i = 1; i <= 20; i++) {
            JsonObject more = reports.get(0).getAsJsonObject().deepCopy();
            more.addProperty("id", 2522 + i);
            reports.add(more);
        }
        WeakPaperListActivity list = start(WeakPaperListActivity.class, new Intent());
        PullToRefreshListView pulled = list.findViewById(R.id.lv_content);
        ListView rows = pulled.getRefreshableView();
        // Header and footer rows are counted once so the data row counts can be compared.
        int around = rows.getHeaderViewsCount() + rows.getFooterViewsCount();
        await(() -> rows.getAdapter().getCount() == around + 20);
        // refused, the session having ended: the spinner stops, and the page comes on the next pull
        TestYjyxApplication.server.store.closeSession(AppConfig.getLoginResponse().sessionid);
        // The first attempt runs with the session closed and is refused. logIn then restores the
        // session, and the second attempt loads the last report.
        for (int attempt = 0; attempt < 2; attempt++) {
            // The last row is selected so the pull-up starts from the end of the list.
            rows.setSelection(rows.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            pullUp(pulled);
            // The spinner must start on each pull and stop even when the page is refused.
            assertTrue(pulled.isRefreshing());
            await(() -> !pulled.isRefreshing());
            AppHost.logIn();
        }
        assertEquals(around + 21, rows.getAdapter().getCount());
    }

    @Test
    public void aReportSharedAfterTheStorageWasRefusedAsksForItAgain() throws Exception {
        WeekPaperDetailActivity report = start(WeekPaperDetailActivity.class, new Intent().putExtra("weekId", 2522L));
        for (String permission : edu.evbetra.library.permission.Permission.STORAGE) {
            // With a rationale requested for every storage permission, sharing must ask for them
            // again.
            shadowOf(report.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        report.findViewById(R.id.teacher_title_refresh).performClick();
        assertEquals(edu.evbetra.library.permission.Permission.STORAGE[0], shadowOf(report).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aBlankCommentIsRefusedAndALongOneCut() throws Exception {
        edu.evbetra.teacher.model.MessageListInfo.DataMessageItem item = new edu.evbetra.teacher.model.MessageListInfo.DataMessageItem();
        item.id = 42;
        ArticleDetailActivity screen = start(ArticleDetailActivity.class, new Intent().putExtra("content", item));
        // A comment of spaces only is refused with a toast.
        screen.commentEdit.setText("   ");
        screen.sendView.performClick();
        assertEquals(screen.getString(R.string.resource_search_input), toast());
        // 520 characters go in, but the field keeps 500 and shows the limit toast.
        screen.commentEdit.setText(new String(new char[520]).replace('\0', '好'));
        assertEquals(500, screen.commentEdit.length());
        assertEquals(screen.getString(R.string.input_commit_count), toast());
        // After a second of idling, nothing must be stored for article 42.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(null, TestYjyxApplication.server.store.find("news_comments", "news_id", "42"));
    }

    @Test
    public void aPublishReloadsTheStudyTabOnReturn() throws Exception {
        // A controller is kept so the screen can be taken through its lifecycle by hand.
        org.robolectric.android.controller.ActivityController<StudyActivity> controller =
                Robolectric.buildActivity(StudyActivity.class, new Intent(RuntimeEnvironment.getApplication(), StudyActivity.class)).setup();
        StudyActivity study = controller.get();
        await(() -> study.adapter.getCount() > 2);
        int shown = study.adapter.getCount();
        // Stopping and restarting leaves the screen in the state it has after a return from
        // another screen.
        controller.pause().stop().restart().start().resume();
        JsonObject copy = task(301).deepCopy();
        copy.addProperty("id", 2001);
        TestYjyxApplication.server.store.list("tasks").add(copy);
        // The new task is stored before the broadcast, and idling delivers the broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("publishSuccess"));
        shadowOf(Looper.getMainLooper()).idle();
        // The reload shows on the next resume, adding exactly the one new task.
        controller.pause().resume();
        await(() -> study.adapter.getCount() == shown + 1);
    }

    @Test
    public void aMessageAboutALessonCommentOpensTheLesson() throws Exception {
        // comment_id 1 is a message about a lesson rather than an article.
        TeacherMessageDetailActivity detail = start(TeacherMessageDetailActivity.class, new Intent().putExtra("comment_id", 1));
        await(() -> find(detail.getWindow().getDecorView(), "有理数的分类") != null);
        detail.findViewById(R.id.rl_article).performClick();
        Intent lesson = nextStarted(detail);
        assertEquals(ResourceWeikeDetailActivity.class.getName(), lesson.getComponent().getClassName());
        // The lesson screen gets the lesson's id, 702, as an int.
        assertEquals(702, lesson.getIntExtra("id", 0));
    }
}
