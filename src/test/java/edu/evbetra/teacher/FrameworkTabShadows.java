package edu.evbetra.teacher;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part for MainActivityV2 (named in robolectric.properties): Robolectric's own shadows
 * of TabActivity, ActivityGroup, TabHost and its TabSpec keep tabs as bare specs and start no tab
 * screens; these empty shadows let the framework's own code run, as on a device. Only the start of
 * a tab's screen, which the framework does through the system, is the host's: it creates and
 * resumes the screen as Robolectric does, pauses the one it leaves and resumes one shown again,
 * and hands its window to the TabHost.
 */
public final class FrameworkTabShadows {

    @Implements(ActivityGroup.class)
    public static class FrameworkActivityGroup extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class FrameworkTabActivity extends FrameworkActivityGroup {
    }

    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class FrameworkLocalActivityManager {
        private final Map<String, ActivityController<? extends Activity>> screens = new HashMap<>();
        private String currentId;

        /** Pauses the screen it leaves and resumes the one it shows, as the framework does on a device. */
        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            if (currentId != null && !currentId.equals(id)) {
                screens.get(currentId).pause();
            }
            if (!screens.containsKey(id)) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                screens.put(id, Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume());
            } else if (!id.equals(currentId)) {
                screens.get(id).resume();
            }
            currentId = id;
            return screens.get(id).get().getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return screens.containsKey(id) ? screens.get(id).get() : null;
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return getActivity(currentId);
        }

        @Implementation
        protected String getCurrentId() {
            return currentId;
        }
    }
}
