/*
 * Robolectric tests that drive the teacher's profile and feedback screens and check both what each
 * screen shows and what ends up in the teacher record or the test application's server store.
 * Every test starts screens through start() after the logged-in setup, taps views, and waits with
 * await wherever the outcome may arrive later. A screen opened for a result is built from the very
 * intent the caller started, and its result code and intent are handed back with receiveResult.
 * The feedback tests write picture files into the app's files folder, pass their paths back as a
 * picker's answer, and read the one feedback entry that sending stores.
 */
package edu.evbetra.teacher.activity;

import static edu.evbetra.teacher.AppHost.await;
import static edu.evbetra.teacher.AppHost.teacher;
import static edu.evbetra.teacher.AppHost.tapClosesPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.TestYjyxApplication;
import edu.evbetra.teacher.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** More profile and settings jobs: the choice lists, gender and birth date, feedback with pictures. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterMoreJobsTest {

    @Before
    public void logIn() {
        edu.evbetra.teacher.AppHost.logIn();
    }

    private static <T extends Activity> T start(Class<T> screen) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist before a test clicks them.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void titleSubjectPostGenderAndBirthAreSetAndShown() throws Exception {
        TeacherUserCenterActivity center = start(TeacherUserCenterActivity.class);
        // Each row holds the view to tap, the TextView that shows the choice, the string array
        // offered, and the teacher field it is saved under; the first row, for example, expects
        // current_title[0] both in text_title and in "currenttitle".
        Object[][] choices = {{R.id.view_career_title, R.id.text_title, R.array.current_title, "currenttitle"},
                {R.id.view_teach_subject, R.id.text_subject, R.array.part_time_subject, "additionalsubject"},
                {R.id.view_incumbent_post, R.id.text_incumbent_post, R.array.current_position, "currentposition"}};
        for (Object[] choice : choices) {
            center.findViewById((int) choice[0]).performClick();
            // The intent the tap started is reused twice: once to build the choice screen, and
            // again so that receiveResult can match the answer to that request.
            Intent opened = shadowOf(center).getNextStartedActivityForResult().intent;
            TeacherSomeUserInfoActivity screen = Robolectric.buildActivity(TeacherSomeUserInfoActivity.class, opened).setup().get();
            ListView list = screen.findViewById(R.id.listview_info);
            // Robolectric lays out no list rows on its own, so without populateItems getChildAt(0)
            // would be null.
            shadowOf(list).populateItems();
            // Ticking the first row picks index 0 of the array, which is the value compared below.
            list.getChildAt(0).findViewById(R.id.checkbox_select).performClick();
            screen.findViewById(R.id.teacher_title_confirm).performClick();
            // Waits until the screen is finishing, so that its result code and intent are set
            // before they are read.
            await(screen::isFinishing);
            // Robolectric does not pass a result from one activity to another by itself, so the
            // answer is handed back by hand.
            shadowOf(center).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            String chosen = center.getResources().getStringArray((int) choice[2])[0];
            assertEquals(chosen, ((TextView) center.findViewById((int) choice[1])).getText().toString());
            assertEquals(chosen, teacher().get((String) choice[3]).getAsString());
        }
        TeacherModifyUserInfoActivity info = start(TeacherModifyUserInfoActivity.class);
        info.findViewById(R.id.view_sex).performClick();
        // a tap above the choices closes them
        assertTrue(tapClosesPopup(10));
        // The popup is opened a second time because the earlier tap closed it.
        info.findViewById(R.id.view_sex).performClick();
        ListView genders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_window_list_view);
        // Item 0 is expected to be the male entry, which shows as R.string.male and is stored as
        // "M".
        shadowOf(genders).performItemClick(0);
        await(() -> info.getString(R.string.male).equals(((TextView) info.findViewById(R.id.text_sex)).getText().toString()));
        assertEquals("M", teacher().get("gender").getAsString());
        info.findViewById(R.id.view_birth).performClick();
        // The dialog's content frame holds the picker layout as its first child, and the first
        // child of that layout is tapped; the date is never changed, so today's date is expected.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        picker.getChildAt(0).performClick();
        // The pattern gives a four-digit year, a two-digit month and a two-digit day joined by
        // hyphens, which is the form the text and the record are compared in.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        await(() -> today.equals(((TextView) info.findViewById(R.id.text_birth)).getText().toString()));
        assertEquals(today, teacher().get("birth").getAsString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackWithImagesIsSent() throws Exception {
        List<String> pictures = new ArrayList<>();
        // Two solid colours give two pictures with different contents, and each one is expected to
        // become a separate image URL.
        for (int color : new int[] {0xFFFF0000, 0xFF00FF00}) {
            // The name takes the list size before the path is added, giving feedback_pick0.jpg and
            // then feedback_pick1.jpg.
            File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "feedback_pick" + pictures.size() + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (OutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            pictures.add(picture.getPath());
        }
        JsonObject feedback = feedbackSent(pictures);
        assertEquals("作业截图看不清", feedback.get("description").getAsString());
        // The images field holds a JSON array written as a string, so it is parsed a second time.
        JsonArray images = JsonParser.parseString(feedback.get("images").getAsString()).getAsJsonArray();
        assertEquals(2, images.size());
        assertTrue(images.get(0).getAsString().startsWith(ApiClient.imageBaseUrl + "qiniu/") && !images.get(0).equals(images.get(1)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackIsSentWhenAPictureCannotBeRead() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "feedback_pick.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            // These bytes are not a JPEG, so the picture cannot be read; the feedback must still
            // be stored, with an empty image list.
            out.write("not a picture".getBytes());
        }
        assertEquals("[]", feedbackSent(java.util.Collections.singletonList(picture.getPath())).get("images").getAsString());
    }

    /** The feedback stored once the pictures are picked, a text typed and the screen's send tapped, and the screen closed. */
    private static JsonObject feedbackSent(List<String> pictures) throws InterruptedException {
        TeacherSuggestionActivity screen = start(TeacherSuggestionActivity.class);
        ((GridView) screen.findViewById(R.id.feedback_grid_screen)).performItemClick(null, 0, 0);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The paths go back under selector_results with RESULT_OK, in the form of a picker's
        // answer.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(pictures)));
        ((EditText) screen.findViewById(R.id.feedback_edittext_questions)).setText("作业截图看不清");
        screen.findViewById(R.id.teacher_feedback_complete).performClick();
        JsonArray feedbacks = TestYjyxApplication.server.store.list("feedbacks");
        // Passes only when exactly one feedback is stored and the screen is closing; a second
        // stored feedback would keep the condition false.
        await(() -> feedbacks.size() == 1 && screen.isFinishing());
        return feedbacks.get(0).getAsJsonObject();
    }

    @Test
    public void theProfileShowsTheGenderAndBirthDateItHolds() {
        TeacherModifyUserInfoActivity info = start(TeacherModifyUserInfoActivity.class);
        // The expected female gender and birth date are the values the logged-in teacher's record
        // holds, since this test changes nothing before reading them.
        assertEquals(info.getString(R.string.female), ((TextView) info.findViewById(R.id.text_sex)).getText().toString());
        assertEquals("1985-03-12", ((TextView) info.findViewById(R.id.text_birth)).getText().toString());
    }
}
