/*
 * Drives more publishing flows under Robolectric: a question photographed from the private bank,
 * cropped and searched; a camera screen on a device with no camera; a test paper published to a
 * class; and the two tabs of the new private bank. PhotoCamera stands in for the device camera so
 * the shutter yields a real JPEG. Each hop goes through start, which checks that the followed
 * Intent targets the expected screen before building it. await here waits through
 * AppHost.awaitWithClock.
 */
package edu.evbetra.teacher.activity;

import static edu.evbetra.teacher.AppHost.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.TestYjyxApplication;
import edu.evbetra.teacher.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

/** More publishing jobs: a photographed question, a test paper, the tabs of the new private bank. */
@RunWith(RobolectricTestRunner.class)
public class PublishMoreJobsTest {

    /** The device's camera: it offers a picture size and hands over a JPEG of a page when the shutter fires. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {

        /**
         * Adds one supported picture size, 1280x960, to the parameters the camera screen reads.
         */
        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            parameters.set("picture-size-values", "1280x960");
            return parameters;
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Compresses a blank 1280x960 bitmap to JPEG at quality 90 and hands it at once to the
            // jpeg callback. The shutter and raw callbacks are never called, and null is passed as
            // the camera.
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, page);
            jpeg.onPictureTaken(page.toByteArray(), null);
        }
    }

    @Before
    public void logIn() {
        edu.evbetra.teacher.AppHost.logIn();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Delegates to AppHost.awaitWithClock instead of the AppHost.await that the first test
        // class imports.
        edu.evbetra.teacher.AppHost.awaitWithClock(condition);
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // The Intent must name a component; getComponent would be null otherwise, and the call
        // here would throw a NullPointerException.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land", shadows = PhotoCamera.class)
    public void questionIsPhotographedCroppedAndSearchedByPicture() throws Exception {
        // Registers camera 0 so the camera screen finds a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        TeacherPrivateActivity bank = start(TeacherPrivateActivity.class, new Intent(RuntimeEnvironment.getApplication(), TeacherPrivateActivity.class));
        // The title's confirm button opens the camera screen.
        bank.findViewById(R.id.teacher_title_confirm).performClick();
        CameraActivityV2 camera = start(CameraActivityV2.class, shadowOf(bank).getNextStartedActivity());
        // The shutter calls PhotoCamera.takePicture, whose JPEG the preview screen then receives.
        camera.findViewById(R.id.id_iv_shutter).performClick();
        PreviewActivity preview = start(PreviewActivity.class, shadowOf(camera).getNextStartedActivity());
        // use_bt crops the photo and starts the search screen with the crop's file path.
        preview.findViewById(R.id.use_bt).performClick();
        Intent search = shadowOf(preview).getNextStartedActivity();
        Bitmap crop = BitmapFactory.decodeFile(search.getStringExtra("path"));
        // The crop cut from the 1280x960 photo measures 350 by 100.
        assertEquals(350, crop.getWidth());
        assertEquals(100, crop.getHeight());
        SearchAndUploadActivity screen = start(SearchAndUploadActivity.class, search);
        // The search screen shows the chapter selector once the picture has been uploaded.
        await(() -> screen.findViewById(R.id.select_chapter_book).getVisibility() == View.VISIBLE);
        // The uploaded picture's URL lies under the image base URL's qiniu/ path.
        assertTrue(screen.picUrl.startsWith(ApiClient.imageBaseUrl + "qiniu/"));
    }

    @Test
    public void withoutACameraTheCameraScreenClosesWithANotice() {
        // Clearing camera info leaves no camera, so create alone makes the screen finish and show
        // no_camera as a toast.
        ShadowCamera.clearCameraInfo();
        CameraActivityV2 camera = Robolectric.buildActivity(CameraActivityV2.class).create().get();
        assertTrue(camera.isFinishing());
        assertEquals(camera.getString(R.string.no_camera), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testPaperIsPublishedToAClass() throws Exception {
        TeacherOneYjLessonsDetailActivity paper = start(TeacherOneYjLessonsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeacherOneYjLessonsDetailActivity.class).putExtra("textpaper", true).putExtra("resource_id", 501.0));
        ListView questions = paper.findViewById(R.id.inner_listview_question);
        // One question row beyond the header rows means the paper has loaded.
        await(() -> questions.getAdapter().getCount() == questions.getHeaderViewsCount() + 1);
        paper.findViewById(R.id.lesson_publish_to_student).performClick();
        TeacherConfirmPublishActivity confirm = start(TeacherConfirmPublishActivity.class, shadowOf(paper).getNextStartedActivity());
        await(() -> confirm.classTree != null);
        confirm.findViewById(R.id.student_select_box).performClick();
        // Papers hide the name row, so the text typed into descriptionEdit is what the task is
        // later found by as resourcename.
        assertEquals(View.GONE, confirm.findViewById(R.id.rl_homework_name).getVisibility());
        confirm.descriptionEdit.setText("有理数单元测试");
        clickText(confirm.getWindow().getDecorView(), confirm.getString(R.string.publish_lesson_tv));
        await(() -> confirm.isFinishing());
        JsonObject task = TestYjyxApplication.server.store.find("tasks", "resourcename", "有理数单元测试");
        // The stored task records result_from as paper and points at resource 501.
        assertEquals("paper", task.get("result_from").getAsString());
        assertEquals(501, task.get("relatedresourceid").getAsLong());
        assertEquals(3, task.getAsJsonArray("recipients").size());
    }

    /** The list that the tab's fragment shows on the screen. */
    private static ListView tab(TeacherNewPrivateActivity screen, String fragment) {
        // The fragment's root view is expected to be the ListView itself; the cast throws if it is
        // not.
        return (ListView) screen.getSupportFragmentManager().findFragmentByTag(fragment).getView();
    }

    @Test
    public void ownQuestionsTabListsTheUnitsQuestionsThatOpen() throws Exception {
        TeacherNewPrivateActivity screen = start(TeacherNewPrivateActivity.class, new Intent(RuntimeEnvironment.getApplication(), TeacherNewPrivateActivity.class)
                .putExtra("versionID", 1).putExtra("gradeID", 7).putExtra("volumeID", 1).putExtra("chapter", "1011"));
        ListView questions = tab(screen, "PaperListFragment");
        await(() -> questions.getAdapter().getCount() == 1);
        // The adapter's item here is the question's text itself, compared as a string.
        assertEquals("比 -2 小 1 的数是（ ）", questions.getAdapter().getItem(0));
        // Tapping row 0 opens the single-question detail with qid 4003.
        questions.performItemClick(null, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(TeacherSearchOneQuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4003L, detail.getLongExtra("qid", 0));
    }

    @Test
    public void uploadTabListsTheWaitingPicturesAndOpensTheCamera() throws Exception {
        TeacherNewPrivateActivity screen = start(TeacherNewPrivateActivity.class, new Intent(RuntimeEnvironment.getApplication(), TeacherNewPrivateActivity.class));
        // tv_right switches to the upload tab.
        screen.findViewById(R.id.tv_right).performClick();
        // Idling the main looper runs the pending fragment work before the tab's list is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView uploads = tab(screen, "UploadFragment");
        await(() -> uploads.getAdapter().getCount() == uploads.getHeaderViewsCount() + 1);
        // The own-questions list is hidden while the upload tab shows.
        assertEquals(View.GONE, tab(screen, "PaperListFragment").getVisibility());
        // The upload_subject row opens the camera screen.
        clickText(uploads, screen.getString(R.string.upload_subject));
        assertEquals(CameraActivityV2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
