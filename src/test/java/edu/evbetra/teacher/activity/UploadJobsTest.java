/*
 * Tests that picture uploads from four screens end up stored remotely: a profile avatar, both
 * sides of an identity card, a class notice with one picture, and a photographed question. Each
 * test logs in and starts a screen. It then feeds the screen a picture, either by answering the
 * gallery-pick and crop requests through pickAndCrop or by passing the path of a file written by
 * jpeg. Uploads and requests finish on other threads, so each check polls with await until the
 * teacher record, a screen field or the test server's store shows a URL that begins with
 * ApiClient.imageBaseUrl followed by "qiniu/".
 */
package edu.evbetra.teacher.activity;

import static edu.evbetra.teacher.AppHost.await;
import static edu.evbetra.teacher.AppHost.clickText;
import static edu.evbetra.teacher.AppHost.popup;
import static edu.evbetra.teacher.AppHost.start;
import static edu.evbetra.teacher.AppHost.teacher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.teacher.AppHost;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.TestYjyxApplication;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.SplashHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The jobs that upload pictures through the served Qiniu SDK, which reaches the backend stand-in's cloud. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {

    /**
     * Runs before every test, so each screen opens with a logged-in teacher whose record teacher()
     * returns.
     */
    @Before
    public void logIn() {
        AppHost.logIn();
    }

    /** Lets the io threads and the cloud answer and the main looper deliver, until the condition holds. */
    /** Taps the view, picks a picture from the gallery in the popup it opens and hands back its crop, as a user and the system do. */
    private static void pickAndCrop(Activity screen, int view, int color) {
        screen.findViewById(view).performClick();
        // The tap must open a popup, and popup() finds it; choosing the local source there starts
        // the gallery-pick request that the next lines answer.
        popup().findViewById(R.id.textView_select_local).performClick();
        // The request intent taken from the shadow is passed back to receiveResult, so the answer
        // reaches the screen with the request code the screen used.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answering with a media content URI, as a gallery does, makes the screen start a crop
        // request, which must be the next started-for-result activity.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 320x320 bitmap filled with the given colour under the "data"
        // extra; callers pass different colours so that two crops on one screen have different
        // contents.
        Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(color);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    /** A picture file in the app's files, as the gallery or the camera leaves one. */
    private static File jpeg(String name) throws Exception {
        // Writes a 400x300 bitmap, compressed as JPEG at quality 90, into the app's files
        // directory; a file of the same name is overwritten.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picture;
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
        TeacherUserCenterActivity screen = start(TeacherUserCenterActivity.class, new Intent());
        pickAndCrop(screen, R.id.teacher_icon, Color.BLUE);
        // Polls until the profile saved on the server points at an uploaded picture, which
        // requires both the upload and the profile update to have finished.
        await(() -> teacher().get("avatar").getAsString().startsWith(ApiClient.imageBaseUrl + "qiniu/"));
        String avatar = teacher().get("avatar").getAsString();
        // Checks that the text form of the drawee's controller mentions the new URL, as a sign
        // that the view is loading the uploaded avatar.
        await(() -> String.valueOf(((SimpleDraweeView) screen.findViewById(R.id.teacher_icon)).getController()).contains(avatar));
        // Reads the stored picture back; its first two bytes, 0xFF and 0xD8, form the JPEG
        // start-of-image marker.
        try (InputStream picture = new URL(avatar).openStream()) {
            assertEquals(0xFF, picture.read());
            assertEquals(0xD8, picture.read());
        }
    }

    @Test
    public void identityIsSentWithBothCardPhotosAndAwaitsReview() throws Exception {
        // The record starts at state 0 so that a later value of 1 shows the submission reached the
        // server.
        teacher().addProperty("authentication_state", 0);
        TeacherAuthenticationActivity screen = start(TeacherAuthenticationActivity.class, new Intent());
        pickAndCrop(screen, R.id.frame_view_positive, Color.RED);
        // Waits for the first upload before picking again, so the second pick and crop requests
        // are the next ones started.
        await(() -> screen.positivePicUrl != null);
        pickAndCrop(screen, R.id.frame_view_back, Color.GREEN);
        await(() -> screen.backPicUrl != null);
        ((EditText) screen.findViewById(R.id.input_name)).setText("王芳");
        ((EditText) screen.findViewById(R.id.input_number)).setText("110101198001010026");
        screen.findViewById(R.id.confirm_commit).performClick();
        await(() -> teacher().get("authentication_state").getAsInt() == 1);
        JsonObject identity = teacher().getAsJsonObject("identity_authentication");
        assertEquals(screen.positivePicUrl, identity.get("id_pic_positive").getAsString());
        assertEquals(screen.backPicUrl, identity.get("id_pic_back").getAsString());
        // Both photos must be uploaded pictures, and the two URLs must differ.
        assertTrue(screen.positivePicUrl.startsWith(ApiClient.imageBaseUrl + "qiniu/") && !screen.positivePicUrl.equals(screen.backPicUrl));
        // After submission, the front photo's cover becomes visible and the back frame no longer
        // takes taps.
        await(() -> screen.findViewById(R.id.positive_cover).getVisibility() == View.VISIBLE && !screen.findViewById(R.id.frame_view_back).isClickable());
    }

    @Test
    public void noticeWithAPictureIsPublishedToAClass() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Loads the initial data; the fetchStudentsTime preference turns positive once that fetch
        // has finished, and only then does the test open the notice screen.
        SplashHelper.fetchInitialData(app);
        await(() -> PreferenceUtils.getLong(app, UiConstants.PrefKeys.fetchStudentsTime, 0) > 0);
        File picture = jpeg("notice.jpg");
        ClassNoticeAddActivity screen = start(ClassNoticeAddActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.et_main_class_notice_add)).setText("明天春游，带好水杯");
        ((GridView) screen.findViewById(R.id.gv_main_class_notice_add)).performItemClick(null, 0, 0);
        // Tapping grid item 0 starts the picture selector, which is answered with the file path
        // under "selector_results".
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(List.of(picture.getPath()))));
        screen.findViewById(R.id.teacher_title_confirm).performClick();
        // The confirm tap opens a popup, where the class box is ticked and then confirmed.
        View publish = popup();
        publish.findViewById(R.id.student_select_box).performClick();
        publish.findViewById(R.id.tv_pop_class_teacher_new_confirm).performClick();
        // The same JsonArray is polled afterwards, so the store must add the notice to this array
        // in place for the await to see it.
        JsonArray notices = TestYjyxApplication.server.store.list("class_notices");
        await(() -> notices.toString().contains("明天春游"));
        // The last notice's content field is itself a JSON string and is parsed a second time to
        // reach its img array.
        JsonObject content = JsonParser.parseString(notices.get(notices.size() - 1).getAsJsonObject().get("content").getAsString()).getAsJsonObject();
        assertTrue(content.getAsJsonArray("img").get(0).getAsString().startsWith(ApiClient.imageBaseUrl + "qiniu/"));
    }

    @Test
    public void photographedQuestionIsUploadedAndWithoutMatchesFiledUnderAChapter() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File photo = jpeg("camera_question_crop.jpg");
        // The private bank screen is started first so that the upload has an earlier screen for
        // the success broadcast to close.
        TeacherNewPrivateActivity bank = start(TeacherNewPrivateActivity.class, new Intent().putExtra("upload", true));
        SearchAndUploadActivity screen = start(SearchAndUploadActivity.class, new Intent().putExtra("path", photo.getPath()));
        // Waits until the chapter selector is visible before checking picUrl, which is set once
        // the upload has finished.
        await(() -> screen.findViewById(R.id.select_chapter_book).getVisibility() == View.VISIBLE);
        assertTrue(screen.picUrl.startsWith(ApiClient.imageBaseUrl + "qiniu/"));
        // The "testPaperFlag" broadcast picks a textbook by version, grade and volume IDs, and the
        // screen then builds bookTreeView for it.
        app.sendBroadcast(new Intent("testPaperFlag").putExtra("versionID", 1).putExtra("gradeID", 7).putExtra("volumeID", 1)
                .putExtra("title", "七年级上册"));
        await(() -> screen.bookTreeView != null);
        // Expands every node so the chapter row exists as a view that clickText can find.
        screen.bookTreeView.expandAll();
        clickText(screen.treeContainer, "1.1 正数和负数");
        clickText(screen.getWindow().getDecorView(), screen.getString(R.string.upload_question));
        // The store's prepared_questions must contain the uploaded picture URL, which shows the
        // question was filed.
        await(() -> TestYjyxApplication.server.store.list("prepared_questions").toString().contains(screen.picUrl));
        // the upload-success broadcast closes the private bank screen that the upload started from
        await(() -> bank.isFinishing());
    }
}
