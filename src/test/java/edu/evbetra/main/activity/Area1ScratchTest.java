package edu.evbetra.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import edu.evbetra.teacher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Area1ScratchTest {
    @Test
    public void scratch() throws Exception {
        Activity login = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        AppHost.logIn(login, "13800000001", "123456");
        Intent main = AppHost.nextStarted(5000);
        MainActivityV2 m = (MainActivityV2) AppHost.launch(main);
        TabHost host = m.getTabHost();
        System.out.println("SCRATCH tabs=" + host.getTabWidget().getTabCount() + " current=" + host.getCurrentTab() + " cur=" + m.getCurrentActivity());
        System.out.println("SCRATCH w=" + host.getTabWidget().getWidth() + " h=" + host.getTabWidget().getHeight() + " content=" + host.getTabContentView().getChildCount());
        for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
            host.setCurrentTab(i);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("SCRATCH tab " + i + " " + m.getCurrentActivity());
        }
    }
}
