package edu.evbetra.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bigkoo.convenientbanner.ConvenientBanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The host's part for the tests and the start: starting screens, following those the app opens, a user's taps. */
public final class AppHost {

    /** Creates, starts and resumes the screen that the intent names, as the system does. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Runs the main thread, its clock going on, while the stand-in answers, until the app starts
     * a screen; null when it starts none within the time.
     */
    public static Intent nextStarted(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** Pages the guide on until its start button shows on the screen, and presses it. */
    public static void finishGuide(Activity guide) {
        ConvenientBanner<?> banner = guide.findViewById(R.id.convenientBanner);
        for (int page = 0; page < 10 && findShown(banner, R.id.guide_button) == null; page++) {
            banner.setcurrentitem(banner.getCurrentItem() + 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        findShown(banner, R.id.guide_button).performClick();
    }

    /** Types the user name and password into the login screen and presses its button. */
    public static void logIn(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.userEdit)).setText(user);
        ((EditText) login.findViewById(R.id.pwdEdit)).setText(password);
        login.findViewById(R.id.submit).performClick();
    }

    private static View findShown(View view, int id) {
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
