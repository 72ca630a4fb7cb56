package edu.evbetra.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.JsonObject;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.LoginInput;
import edu.evbetra.main.model.TeacherLoginResponse;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.AllStudentList;
import edu.evbetra.teacher.model.FetchAllStudentsInput;
import edu.evbetra.teacher.network.ApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    /** Logs the stand-in's teacher in through the service and keeps the session, as the login screen does. */
    public static void logIn() {
        LoginInput input = new LoginInput();
        input.username = "13800000001";
        input.password = "123456";
        TeacherLoginResponse response = ApiClient.getService().login(input.toMap()).toBlocking().first();
        AppConfig.setLoggedIn(true);
        AppConfig.setLoginResponse(response);
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), UiConstants.PrefKeys.sessionId, response.sessionid);
        // A process loads the facade once, after the Application set the host; the tests share loaded classes.
        TeacherApi.HOST = ApiClient.host;
    }

    /** Lets the io threads answer and the main looper deliver, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 400);
    }

    /** As await(condition), trying at most tries times, 50 ms apart. */
    public static void await(BooleanSupplier condition, int tries) throws InterruptedException {
        await(condition, tries, false);
    }

    /** As await(condition), the main looper's clock going on with the wait, for screens that post delayed work. */
    public static void awaitWithClock(BooleanSupplier condition) throws InterruptedException {
        await(condition, 400, true);
    }

    private static void await(BooleanSupplier condition, int tries, boolean clockGoesOn) throws InterruptedException {
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            if (clockGoesOn) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Creates, starts and resumes the screen with the intent's extras. */
    public static <T extends Activity> T start(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Waits until the screen starts another one, and hands back its intent. */
    public static Intent nextStarted(Activity screen) throws InterruptedException {
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the text views shown under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The first text view under root whose text is the text, skipping what is not visible or lies under what is not. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The splash's part: the teacher's students in the local database. */
    public static void cacheStudents() {
        TeacherDatabase.getInstance().replaceAllData((AllStudentList) ApiClient.getService().getAllStudents(new FetchAllStudentsInput().toMap()).toBlocking().first());
    }

    /** The HTML that the web view loaded last, or "" while it has loaded none or is not there yet. */
    public static String html(android.webkit.WebView view) {
        return view == null || shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /** Fails unless the circle shows as wide as its layout asks and its word stands on one line inside it. */
    public static void readsWhole(View circle, int widthDp) {
        TextView word = (TextView) circle;
        Rect shown = new Rect();
        assertTrue(word.getGlobalVisibleRect(shown));
        assertEquals(Math.round(widthDp * word.getResources().getDisplayMetrics().density), shown.width());
        assertEquals(1, word.getLayout().getLineCount());
        assertTrue(word.getLayout().getLineWidth(0) <= shown.width() - word.getTotalPaddingLeft() - word.getTotalPaddingRight());
    }

    /** Clicks the nearest view around the text that answers a click, as a user's tap does. */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Touches the view down and up at the point. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the list up from its end past the refresh threshold and lets go, as a pull-up to load more. */
    public static void pullUp(View list) {
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 350}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 10}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 50, step[1], 0));
        }
    }

    /**
     * Swipes the scrolling page to its end, then does what a device's next frame does after a
     * scroll: reports it to the window's scroll observers. Robolectric draws no frames, so it never
     * reports one.
     */
    public static void scrollToEnd(ViewGroup page) {
        page.scrollTo(0, page.getChildAt(0).getHeight());
        Object window = ReflectionHelpers.getField(page, "mAttachInfo");
        if (ReflectionHelpers.<Boolean>getField(window, "mViewScrollChanged")) {
            ReflectionHelpers.setField(window, "mViewScrollChanged", false);
            ReflectionHelpers.callInstanceMethod(page.getViewTreeObserver(), "dispatchOnScrollChanged");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the popup shown last beside its panel, at the height (from its bottom when negative); true when that closed it. */
    public static boolean tapClosesPopup(float y) {
        View content = popup();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(content, 10, y < 0 ? content.getHeight() + y : y);
        return !window.isShowing();
    }

    /** The content of the popup window shown last, laid out as the next frame does. */
    public static View popup() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The stand-in's record of the logged-in teacher. */
    public static JsonObject teacher() {
        return TestYjyxApplication.server.store.find("teachers", "username", "13800000001");
    }

    public static JsonObject task(long id) {
        return TestYjyxApplication.server.store.find("tasks", "id", String.valueOf(id));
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
