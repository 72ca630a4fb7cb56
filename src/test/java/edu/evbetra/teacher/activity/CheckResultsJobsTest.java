package edu.evbetra.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.LoginInput;
import edu.evbetra.main.model.TeacherLoginResponse;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.TestYjyxApplication;
import edu.evbetra.teacher.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The homework result and checking jobs of issue 8, through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckResultsJobsTest {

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

    private static JsonObject task(long id) {
        return TestYjyxApplication.server.store.find("tasks", "id", String.valueOf(id));
    }

    @Test
    public void searchHomeworkListsAndUrgeAll() throws Exception {
        HomeActivity home = start(HomeActivity.class, new Intent());
        ((SearchView) home.findViewById(R.id.sv_homework)).setQuery("纸质", false);
        ListView found = ((PullToRefreshListView) home.findViewById(R.id.lv_homework)).getRefreshableView();
        await(() -> found.getAdapter().getCount() == 1);
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("方程单元纸质测验", ((TextView) row.findViewById(R.id.tv_homework_name)).getText().toString());
        row.findViewById(R.id.rl_content).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(CheckActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("paper", opened.getStringExtra("result_from"));

        ListView online = (ListView) ((ViewGroup) home.findViewById(R.id.vp_content)).getChildAt(0);
        await(() -> online.getAdapter().getCount() > 0);
        int urged = task(601).get("hasten_count").getAsInt();
        home.findViewById(R.id.iv_urge).performClick();
        await(() -> task(601).get("hasten_count").getAsInt() == urged + 1);
    }
    private static Intent checkOf(long taskId) {
        return new Intent().putExtra("taskid", taskId).putExtra("result_from", "app").putExtra("TASK_TYPE", 1)
                .putExtra("waitcheck", true).putExtra("title", "一元一次方程练习");
    }

    private static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void checkOverviewUrgeRepublishAndRevoke() throws Exception {
        CheckActivity check = start(CheckActivity.class, checkOf(601));
        await(() -> text(check, R.id.tv_unfinish_count).contains("1"));
        assertEquals("一元一次方程练习", text(check, R.id.tv_homework_name));
        ListView questions = check.findViewById(R.id.rv_subject);
        await(() -> questions.getAdapter().getCount() == 3);

        int urged = task(601).get("hasten_count").getAsInt();
        check.findViewById(R.id.rl_urge).performClick();
        await(() -> task(601).get("hasten_count").getAsInt() == urged + 1);

        check.findViewById(R.id.teacher_title_refresh).performClick();
        popup(R.id.ll_publish).performClick();
        assertEquals(TeacherConfirmPublishActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());

        check.findViewById(R.id.teacher_title_refresh).performClick();
        popup(R.id.ll_cancel).performClick();
        popup(R.id.tv_submit_undo).performClick();
        await(() -> task(601) == null);
    }

    @Test
    public void appendStudents() throws Exception {
        CheckActivity check = start(CheckActivity.class, checkOf(601));
        check.findViewById(R.id.teacher_title_refresh).performClick();
        popup(R.id.ll_add_student).performClick();
        Intent opened = shadowOf(check).getNextStartedActivity();
        TeacherAppendStudentsActivity append = start(TeacherAppendStudentsActivity.class, opened);
        ViewGroup tree = append.findViewById(R.id.rl_tree);
        await(() -> withText(tree, "2班") != null);
        ((View) withText(tree, "2班").getParent()).findViewById(R.id.cb_select).performClick();
        assertEquals("2", text(append, R.id.tv_selected_num));
        append.findViewById(R.id.tv_confirm).performClick();
        await(() -> task(601).getAsJsonArray("recipients").size() == 5);
        await(() -> shadowOf(append).getResultCode() == 100 && append.isFinishing());
    }

    private static View withText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }
    @Test
    public void resultPerQuestionFlipAndOneStudentQuestion() throws Exception {
        HomeWorkDetailActivity detail = start(HomeWorkDetailActivity.class, new Intent().putExtra("taskid", 601L)
                .putExtra("RESOURCE_NAME", "一元一次方程练习").putExtra("TASK_TYPE", 1).putExtra("result_from", "app"));
        View page = detail.getWindow().getDecorView();
        // 1001 got both questions right, 1002 neither: half of the answers are right
        await(() -> detail.findViewById(R.id.percent) != null && text(detail, R.id.percent).equals("50"));
        await(() -> withText(page, "50%") != null);
        withText(page, "50%").performClick();
        FlipQuestionActivity flip = start(FlipQuestionActivity.class, shadowOf(detail).getNextStartedActivity());
        await(() -> flip.findViewById(R.id.question_answer_info) != null && text(flip, R.id.question_answer_info).startsWith("2人作答"));
        android.widget.GridView answers = flip.findViewById(R.id.question_answer_right_grid);
        answers.performItemClick(answers.getAdapter().getView(0, null, answers), 0, 0);
        Intent opened = shadowOf(flip).getNextStartedActivity();
        assertEquals(1001L, opened.getLongExtra("STUDENT_ID", 0));
        OneStudentQuestionActivity one = start(OneStudentQuestionActivity.class, opened);
        await(() -> withText(one.getWindow().getDecorView(), "A") != null);
    }
}
