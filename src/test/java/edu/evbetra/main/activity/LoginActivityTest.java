package edu.evbetra.main.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import edu.evbetra.teacher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launchThenGoodPasswordOpensMainScreen() throws Exception {
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Activity guide = AppHost.launch(AppHost.nextStarted(5000));
        AppHost.finishGuide(guide);
        Activity login = AppHost.launch(AppHost.nextStarted(5000));
        AppHost.logIn(login, "13800000001", "123456");
        Intent main = AppHost.nextStarted(5000);

        assertEquals(MainActivityV2.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("role_flag", -1));
        AppHost.launch(main);
    }
}
