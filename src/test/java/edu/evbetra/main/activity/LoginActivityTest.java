/*
 * Robolectric tests that drive the teacher app's start and login screens against the stub server
 * run by the test application. They use AppHost's helpers to launch screens, follow the screens
 * those start, and type and tap. Waiting is done by nextStarted, which advances the main looper's
 * clock in 100 ms steps until an activity start appears or the time runs out. Stored login and
 * server settings carry over between launches within a test, and the last test edits the shared
 * server's version record directly.
 */
package edu.evbetra.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.JsonObject;

import edu.evbetra.library.view.UpdateDialog;
import edu.evbetra.stubserver.StubServer;
import edu.evbetra.teacher.AppHost;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.TestYjyxApplication;
import edu.evbetra.teacher.activity.ClassTeacherActivity;
import edu.evbetra.teacher.activity.PublishHomeworkActivity;
import edu.evbetra.teacher.activity.StudyActivity;
import edu.evbetra.teacher.activity.TeacherPaperLibraryActivity;
import edu.evbetra.teacher.activity.TeacherUserCenterActivity;
import edu.evbetra.teacher.network.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start and account jobs: launch, log in, auto-login, server address, update check. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launchThenGoodPasswordOpensMainScreenWithFiveTabs() throws Exception {
        AppHost.launch(new Intent(app(), SplashActivity.class));
        // The splash starts the guide only after a delay, so the wait has to let the clock move
        // on.
        Activity guide = AppHost.launch(AppHost.nextStarted(10000));
        AppHost.finishGuide(guide);
        // The guide's start button was found on banner page 2, its third page.
        assertEquals(2, ((ConvenientBanner<?>) guide.findViewById(R.id.convenientBanner)).getCurrentItem());
        Activity login = AppHost.launch(AppHost.nextStarted(10000));
        AppHost.logIn(login, "13800000001", "123456");
        Intent main = AppHost.nextStarted(10000);
        // A teacher login is expected to hand the main screen a role flag of 1.
        assertEquals(1, main.getIntExtra("role_flag", -1));

        TabActivity tabs = (TabActivity) AppHost.launch(main);
        assertEquals(0, tabs.getTabHost().getCurrentTab());
        Class<?>[] screens = {StudyActivity.class, TeacherPaperLibraryActivity.class, PublishHomeworkActivity.class,
                ClassTeacherActivity.class, TeacherUserCenterActivity.class};
        assertEquals(screens.length, tabs.getTabWidget().getTabCount());
        for (int tab = 0; tab < screens.length; tab++) {
            // Each click switches tabs, and idling the main looper lets that tab's screen start
            // before the check.
            tabs.getTabWidget().getChildTabViewAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[tab], tabs.getCurrentActivity().getClass());
        }
    }

    @Test
    public void wrongPasswordShowsServerMessageAndEmptyFieldsTheAppsToasts() throws Exception {
        Activity login = AppHost.launch(new Intent(app(), LoginActivity.class));
        // Each empty field must be caught on the screen itself, with its own string resource shown
        // as a toast.
        AppHost.logIn(login, "", "123456");
        assertEquals(login.getString(R.string.phone_none), AppHost.toast());
        AppHost.logIn(login, "13800000001", "");
        assertEquals(login.getString(R.string.pass_none), AppHost.toast());
        AppHost.logIn(login, "13800000001", "000000");
        // A null after ten seconds means no screen was started. The toast then has to carry the
        // server's own error text.
        assertNull(AppHost.nextStarted(10000));
        assertEquals("用户名或密码错误", AppHost.toast());
    }

    @Test
    public void nextLaunchLogsInWithStoredUserNameAndPassword() throws Exception {
        AppHost.logIn(AppHost.launch(new Intent(app(), LoginActivity.class)), "13800000001", "123456");
        assertEquals(MainActivityV2.class.getName(), AppHost.nextStarted(10000).getComponent().getClassName());
        AppHost.launch(new Intent(app(), SplashActivity.class));
        // After a login, the splash still pages through the guide once and then opens the main
        // screen without the login form.
        AppHost.finishGuide(AppHost.launch(AppHost.nextStarted(10000)));
        assertEquals(MainActivityV2.class.getName(), AppHost.nextStarted(10000).getComponent().getClassName());

        // On the launch after that, the splash goes straight to the main screen, with neither
        // guide nor login.
        AppHost.launch(new Intent(app(), SplashActivity.class));
        assertEquals(MainActivityV2.class.getName(), AppHost.nextStarted(10000).getComponent().getClassName());
    }

    @Test
    public void serverAddressSetOnTestActivityIsTheNextStartsServer() throws Exception {
        // A second stub server, stopped in finally so a failing assertion does not leave it
        // running.
        StubServer other = StubServer.start();
        try {
            Activity settings = AppHost.launch(new Intent(app(), TestActivity.class));
            ((EditText) settings.findViewById(R.id.web_server)).setText(other.host());
            // Confirming stores the address, but the client reads it only on initialization, hence
            // the explicit call that follows.
            settings.findViewById(R.id.confirm).performClick();
            // What the next start's YjyxApplication.onCreate does with the stored address.
            ApiClient.initialize(app());

            AppHost.logIn(AppHost.launch(new Intent(app(), LoginActivity.class)), "13800000001", "123456");
            assertEquals(MainActivityV2.class.getName(), AppHost.nextStarted(10000).getComponent().getClassName());
            // The device token landing on the second server and not on the default one shows the
            // login went to the newly set address.
            assertTrue(other.store.find("teachers", "username", "13800000001").has("devicetoken"));
            assertFalse(TestYjyxApplication.server.store.find("teachers", "username", "13800000001").has("devicetoken"));
        } finally {
            other.stop();
        }
    }

    @Test
    public void updateCheckShowsTheDialogOnlyForANewerVersion() throws Exception {
        // the stored version is the app's own (2): no update yet
        JsonObject version = TestYjyxApplication.server.store.data.getAsJsonObject("version");
        version.addProperty("version", 2);
        version.addProperty("url", "https://" + TestYjyxApplication.server.host() + "/media/teacher.apk");
        version.addProperty("desc", "修复了已知问题");
        AppHost.logIn(AppHost.launch(new Intent(app(), LoginActivity.class)), "13800000001", "123456");
        Intent main = AppHost.nextStarted(10000);
        AppHost.launch(main);
        // The returned intent is ignored. The call serves as a wait of up to 15 s for the main
        // screen's update check to answer.
        AppHost.nextStarted(15000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        // Raising the stored version above the app's own and relaunching the same main intent must
        // bring up the update dialog.
        version.addProperty("version", 3);
        AppHost.launch(main);
        AppHost.nextStarted(15000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
        // The dialog has to show the description stored with the version record.
        assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    /**
     * Robolectric's application for the current test, used as the context of every intent here.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
