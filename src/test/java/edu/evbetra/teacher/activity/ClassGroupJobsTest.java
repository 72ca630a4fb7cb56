package edu.evbetra.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.LoginInput;
import edu.evbetra.main.model.TeacherLoginResponse;
import edu.evbetra.teacher.AppHost;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.TestYjyxApplication;
import edu.evbetra.teacher.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The class, group and class-notice jobs of issue 9, through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClassGroupJobsTest {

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

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The home list of classes then groups, loaded once the data cache is filled. */
    private static ClassTeacherActivity classList() throws InterruptedException {
        ClassTeacherActivity screen = start(ClassTeacherActivity.class, new Intent());
        await(() -> screen.items.size() == 3);
        return screen;
    }

    @Test
    public void classAndGroupListRefreshes() throws Exception {
        ClassTeacherActivity screen = classList();
        ListView list = screen.refreshListView.getRefreshableView();
        View row = screen.adapter.getView(0, null, list);
        assertEquals("七年级1班3人", text(row, R.id.tv_item_class_teacher_name));
        assertEquals("邀请码：QX7K2M", text(row, R.id.tv_item_class_teacher_num));
        assertEquals("数学兴趣小组", text(screen.adapter.getView(2, null, list), R.id.tv_item_class_teacher_name));

        TestYjyxApplication.server.store.find("classes", "id", "101").getAsJsonArray("memberlist").add(new JsonPrimitive(1005));
        screen.onPullDownToRefresh(screen.refreshListView);
        await(() -> text(screen.adapter.getView(0, null, list), R.id.tv_item_class_teacher_name).equals("七年级1班4人"));
    }
    @Test
    public void createGroupAddStudentsSeeAndRemoveMembersThenDeleteGroups() throws Exception {
        ClassTeacherActivity home = classList();
        ListView list = home.refreshListView.getRefreshableView();
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.ll_item_class_teacher_new).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_pop_class_teacher_group)).setText("一二三四五六七八九十一二三四五六七八九十多出的字");
        popup.findViewById(R.id.tv_pop_class_teacher_new_confirm).performClick();
        Intent opened = AppHost.nextStarted(5000);
        // the name field keeps the first 20 characters
        assertEquals("一二三四五六七八九十一二三四五六七八九十", opened.getStringExtra("groupname"));

        ClassTeacherGroupTreeActivity tree = (ClassTeacherGroupTreeActivity) AppHost.launch(opened);
        tree.findViewById(R.id.select_student_checkbox_all).performClick();
        tree.findViewById(R.id.teacher_title_confirm).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_class_teacher_new_confirm1).performClick();
        ClassStudentListFragmentActivity members = (ClassStudentListFragmentActivity) AppHost.launch(AppHost.nextStarted(5000));
        JsonArray stored = TestYjyxApplication.server.store.find("groups", "id", String.valueOf(tree.groupId)).getAsJsonArray("memberlist");
        assertEquals("[1001,1002,1003]", stored.toString());
        ListView classes = members.findViewById(R.id.lv_fragment_class_group_user);
        View row = classes.getAdapter().getView(0, null, classes);
        assertEquals("七年级1班", text(row, R.id.tv_item_fragment_group_name));
        assertEquals(3, ((GridView) row.findViewById(R.id.gv_item_fagment_group_content)).getAdapter().getCount());

        members.findViewById(R.id.teacher_title_confirm).performClick();
        ClassTeacherGroupTreeActivity edit = (ClassTeacherGroupTreeActivity) AppHost.launch(AppHost.nextStarted(5000));
        edit.treeView.expandAll();
        edit.findViewById(R.id.iv_item_class_notice_group_del).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_class_teacher_new_confirm).performClick();
        await(() -> stored.size() == 2);

        TeacherGroupListActivity groups = start(TeacherGroupListActivity.class, new Intent());
        ListView groupRows = ((PullToRefreshListView) groups.findViewById(R.id.lv_content)).getRefreshableView();
        await(() -> rows(groupRows) == 2);
        groups.findViewById(R.id.teacher_title_confirm).performClick();
        for (int i = 0; i < 2; i++) {
            groupRows.getAdapter().getView(groupRows.getHeaderViewsCount() + i, null, groupRows).findViewById(R.id.student_select_box).performClick();
        }
        groups.findViewById(R.id.textView_edition_confirm).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete_yes).performClick();
        await(() -> rows(groupRows) == 0);
        assertEquals(0, TestYjyxApplication.server.store.list("groups").size());
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
