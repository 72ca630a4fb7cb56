package edu.evbetra.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.JsonObject;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The study tab, message and article jobs of issue 5, through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {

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

    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The list's rows as a user sees them: laid out, with their texts. */
    private static List<View> rows(ListView list) {
        shadowOf(list).populateItems();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static Intent nextStarted(Activity screen) throws InterruptedException {
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static JsonObject task(int id) {
        return TestYjyxApplication.server.store.find("tasks", "id", String.valueOf(id));
    }

    @Test
    public void studyTabListsTasksRefreshesLoadsMoreAndShowsEmpty() throws Exception {
        for (int id = 1001; id <= 1020; id++) {
            JsonObject copy = task(301).deepCopy();
            copy.addProperty("id", id);
            TestYjyxApplication.server.store.list("tasks").add(copy);
        }
        StudyActivity study = start(StudyActivity.class, new Intent());
        await(() -> study.adapter.getCount() == 21);
        study.onPullUpToRefresh(study.refreshListView);
        await(() -> study.adapter.getCount() > 21);
        String shown = texts(study.listView);
        assertTrue(shown, shown.contains("有理数单元测验") && shown.contains("已完成1/3") && shown.contains("67%"));
        TestYjyxApplication.server.store.data.add("tasks", new com.google.gson.JsonArray());
        study.onPullDownToRefresh(study.refreshListView);
        await(() -> study.adapter.getCount() == 1);
        assertTrue(study.findViewById(R.id.dev_no_homework).isShown());
    }
}
