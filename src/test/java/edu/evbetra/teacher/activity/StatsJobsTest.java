package edu.evbetra.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.LoginInput;
import edu.evbetra.main.model.TeacherLoginResponse;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The statistics jobs of issue 10, through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatsJobsTest {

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

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void subjectRankAndStatisticsByGrade() throws Exception {
        SubjectStaticsActivity screen = start(SubjectStaticsActivity.class,
                new Intent().putExtra("STUDENT_ID", 1002L).putExtra("classId", 101L));
        await(() -> text(screen, R.id.tv_avg_rate).endsWith("%") && text(screen, R.id.tv_grade_rate).length() > 0);
        // 1002 answered 3 of 4 right (701), 0 of 2 (702), 0 of 2 (601): 3 of 8; 1001 and 1003 did better
        assertEquals("38%", text(screen, R.id.tv_avg_rate));
        assertTrue(text(screen, R.id.tv_ranking), text(screen, R.id.tv_ranking).contains("3/3"));
        assertEquals("七年级", text(screen, R.id.tv_grade));
        assertTrue(text(screen, R.id.tv_right_count).contains("3"));

        screen.findViewById(R.id.tv_grade).performClick();
        ListView grades = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_class_content);
        grades.performItemClick(null, 2, 2);
        await(() -> text(screen, R.id.tv_right_count).contains("0"));
        assertEquals("八年级", text(screen, R.id.tv_grade));
        assertTrue(text(screen, R.id.tv_wrong_count).contains("2"));
    }

    @Test
    public void diagnosisShowsWeakPointsThatOpenTheirLessons() throws Exception {
        DiagnoseAnalysisActivity screen = start(DiagnoseAnalysisActivity.class, new Intent().putExtra("taskid", 701L)
                .putExtra("STUDENT_ID", 1003L).putExtra("student_name", "陈晨").putExtra("result_from", "app").putExtra("classId", 101L));
        ViewGroup tags = screen.findViewById(R.id.tl_weak);
        await(() -> tags.getChildCount() == 2);
        // 1003 is third of the three in class 101 who answered task 701
        assertTrue(text(screen, R.id.tv_classRank), text(screen, R.id.tv_classRank).contains("3"));
        tags.getChildAt(0).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClassDetailStudyKnowActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("weakid"));
    }

    @Test
    public void allWeakPointsOfATask() throws Exception {
        HomeworkWeakActivity screen = start(HomeworkWeakActivity.class,
                new Intent().putExtra("taskid", 701L).putExtra("classId", 101L).putExtra("className", "1班"));
        ListView list = screen.findViewById(R.id.lv_weakness);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("有理数的加减法", ((edu.evbetra.library.model.WeakItem) list.getAdapter().getItem(0)).name);
    }

    @Test
    public void classRankingInTheGrade() throws Exception {
        PaperGroupRankActivity screen = start(PaperGroupRankActivity.class,
                new Intent().putExtra("taskid", 701L).putExtra("TASK_TYPE", 1).putExtra("classids", "101"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_class_teacher_show)).getRefreshableView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
    }

    @Test
    public void diligenceRankingByMonthAndYear() throws Exception {
        DiligentListActivity screen = start(DiligentListActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pl_diligent)).getRefreshableView();
        // this month 刘洋 leads with 20 + 6 points
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() && first(list).equals("刘洋"));
        screen.findViewById(R.id.view_year).performClick();
        // over the year 张小明 has 12 + 3 + 30 + 10 points
        await(() -> first(list).equals("张小明"));
    }

    private static String first(ListView list) {
        return ((edu.evbetra.teacher.model.DiligentInfo.OneStudentIntegral) list.getAdapter().getItem(list.getHeaderViewsCount())).student_name;
    }
}
