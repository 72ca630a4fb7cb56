package edu.evbetra.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.LoginInput;
import edu.evbetra.main.model.TeacherLoginResponse;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The paper library and teaching resource jobs of issue 6, through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    @Before
    public void logIn() {
        LoginInput input = new LoginInput();
        input.username = "13800000001";
        input.password = "123456";
        TeacherLoginResponse response = ApiClient.getService().login(input.toMap()).toBlocking().first();
        AppConfig.setLoggedIn(true);
        AppConfig.setLoginResponse(response);
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), UiConstants.PrefKeys.sessionId, response.sessionid);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static <T extends Activity> T start(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static String opened(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void secondTabShowsCategoriesAndArticlesThatOpen() throws Exception {
        TeacherPaperLibraryActivity screen = start(TeacherPaperLibraryActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.message_list_view)).getRefreshableView();
        GridView categories = screen.findViewById(R.id.gv_article_classify);
        await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2 && categories.getAdapter().getCount() == 1);
        screen.onPullUpToRefresh(null);
        screen.onPullDownToRefresh(null);
        await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);
        categories.performItemClick(null, 0, 0);
        assertEquals(ArticleClassifyActivity.class.getName(), opened(screen));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(ArticleDetailActivity.class.getName(), opened(screen));
    }

    @Test
    public void testPapersOfAUnitOpenAndPublish() throws Exception {
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "book_info", "1,7,1,x");
        TestPaperActivity units = start(TestPaperActivity.class, new Intent());
        ListView unitList = units.findViewById(R.id.lv_unit_paper);
        await(() -> units.contents.size() == 2);
        assertEquals("第一章 有理数", units.contents.get(0).text);
        unitList.performItemClick(null, 0, 0);
        TestPaperListActivity papers = start(TestPaperListActivity.class, shadowOf(units).getNextStartedActivity());
        ListView paperList = ((PullToRefreshListView) papers.findViewById(R.id.test_paper_list_view)).getRefreshableView();
        await(() -> paperList.getAdapter().getCount() == paperList.getHeaderViewsCount() + paperList.getFooterViewsCount() + 2);
        paperList.performItemClick(null, 1, 0);
        TeacherOneYjLessonsDetailActivity paper = start(TeacherOneYjLessonsDetailActivity.class, shadowOf(papers).getNextStartedActivity());
        ListView questions = paper.findViewById(R.id.inner_listview_question);
        await(() -> questions.getAdapter().getCount() == questions.getHeaderViewsCount() + 1);
        paper.findViewById(R.id.lesson_publish_to_student).performClick();
        Intent confirm = shadowOf(paper).getNextStartedActivity();
        assertEquals(TeacherConfirmPublishActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(501L, confirm.getLongExtra("examid", 0));
        assertTrue(confirm.getStringExtra("pre_list").contains("4001"));
    }
}
