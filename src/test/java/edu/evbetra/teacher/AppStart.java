/*
 * Launches the app through its package's launcher intent and follows the screens it starts, one
 * per step, for at most 20 steps. Each step idles the main looper, then prints and draws the
 * screen, and also each tab of a TabActivity after clicking it. It then acts on the guide or login
 * screen it finds and asks AppHost for the next started intent. The login is typed at most once;
 * after it, the first step that starts nothing launches start.screen, built by withExtras, once.
 */
package edu.evbetra.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): runs the app from its launcher against the backend stand-in and follows the
 * screens it opens, printing each screen's class and visible texts and writing a PNG of it under
 * target/start; on the main screen it presses each tab in turn. System properties: start.user and start.password are typed into the login
 * screen (the guide's start button is pressed too); start.screen (a class name) and start.extras
 * ("name=text,name:int=1,name:long=1,name:boolean=true") start that screen once the screens that
 * the login opens have settled.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        String screenName = System.getProperty("start.screen");
        boolean typed = false;
        // The intent comes from the manifest's launcher entry, so the first screen is the one a
        // device's home screen would open.
        Activity screen = AppHost.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // The cap of 20 ends a chain of screens that keep opening one another; a null screen ends
        // the walk sooner.
        for (int step = 1; screen != null && step <= 20; step++) {
            // Two-digit step numbers such as 03 keep the printed steps and PNG files in order when
            // sorted by name.
            show(screen, screen, String.format("%02d", step));
            if (screen instanceof TabActivity) {
                TabWidget tabs = ((TabActivity) screen).getTabWidget();
                for (int tab = 0; tab < tabs.getTabCount(); tab++) {
                    // Clicking the tab lets the framework start that tab's screen; the drawing
                    // still comes from the host's window, which holds the tab content, while the
                    // printed class and file name (as in 03-tab1-…) are the tab screen's.
                    tabs.getChildTabViewAt(tab).performClick();
                    show(screen, ((TabActivity) screen).getCurrentActivity(), String.format("%02d-tab%d", step, tab));
                }
            }
            // The guide and the login are told apart by a view they hold, not by their class.
            if (screen.findViewById(R.id.convenientBanner) != null) {
                AppHost.finishGuide(screen);
            } else if (screen.findViewById(R.id.userEdit) != null && System.getProperty("start.user") != null && !typed) {
                AppHost.logIn(screen, System.getProperty("start.user"), System.getProperty("start.password", ""));
                // Set once typed, so a login screen shown again is not typed into twice; it also
                // gates the start.screen launch below.
                typed = true;
            }
            // A null intent means no screen was started within the wait given to
            // AppHost.nextStarted.
            Intent next = AppHost.nextStarted(8000);
            if (next == null && typed && screenName != null) {
                // setClassName with the screen as context takes the app's package, so start.screen
                // needs only the class name; clearing screenName makes this run once.
                next = withExtras(new Intent().setClassName(screen, screenName), System.getProperty("start.extras", ""));
                screenName = null;
            }
            screen = next == null ? null : AppHost.launch(next);
        }
    }

    /**
     * Splits on commas and each item at its first '=': "id:long=601,title=x=y" gives the long
     * extra id = 601 and the string extra title = "x=y". Empty items, as from an empty property,
     * are skipped; an item with no '=' makes indexOf return -1 and substring throw; a value cannot
     * hold a comma.
     */
    private static Intent withExtras(Intent intent, String extras) {
        for (String extra : extras.split(",")) {
            if (extra.isEmpty()) {
                continue;
            }
            String name = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            // The lengths 4, 5 and 8 strip ":int", ":long" and ":boolean" off the name.
            if (name.endsWith(":int")) {
                intent.putExtra(name.substring(0, name.length() - 4), Integer.parseInt(value));
            } else if (name.endsWith(":long")) {
                intent.putExtra(name.substring(0, name.length() - 5), Long.parseLong(value));
            } else if (name.endsWith(":boolean")) {
                // parseBoolean gives true only for "true" in any letter case, false for anything
                // else.
                intent.putExtra(name.substring(0, name.length() - 8), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(name, value);
            }
        }
        return intent;
    }

    /** Prints and draws the screen once the stand-in's answers are in; shown is the screen or the tab's screen. */
    private static void show(Activity screen, Activity shown, String number) throws Exception {
        // Twenty rounds advance the main looper's clock by 2 s in 100 ms steps, running whatever
        // falls due, and give other threads 25 ms of real time each, so replies handled off the
        // main thread can post back before the screen is read.
        for (int wait = 0; wait < 20; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // The host screen's window is read even for a tab, since the tab's content sits inside it.
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + number + " " + shown.getClass().getName());
        System.out.println("   " + String.join(" | ", texts));
        // A window not yet laid out has zero size, and createBitmap throws on a zero width or
        // height, so such a screen is printed but not drawn.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/start", number + "-" + shown.getClass().getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   " + file);
        }
    }

    /**
     * Walks the tree depth first in child order; isShown is false for a view that is not visible
     * or has a hidden ancestor, so a hidden subtree is skipped whole. Empty texts are left out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
