package edu.evbetra.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.google.gson.JsonObject;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.HomeworkTaskList;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.model.QuestionInfo;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.LoginInput;
import edu.evbetra.main.model.TeacherLoginResponse;
import edu.evbetra.teacher.TestYjyxApplication;
import edu.evbetra.teacher.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The publishing jobs of issue 7, through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PublishHomeworkJobsTest {

    @Before
    public void logIn() {
        LoginInput input = new LoginInput();
        input.username = "13800000001";
        input.password = "123456";
        TeacherLoginResponse response = ApiClient.getService().login(input.toMap()).toBlocking().first();
        AppConfig.setLoggedIn(true);
        AppConfig.setLoginResponse(response);
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), UiConstants.PrefKeys.sessionId, response.sessionid);
    }

    /** Lets the io thread answer and the main looper deliver, until the condition holds. */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void textbookShowsItsUnitTree() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherVersionTextBookTreeActivity.class)
                .putExtra("versionID", 1).putExtra("gradeID", 7).putExtra("volumeID", 1).putExtra("title", "人教版-七年级上册");
        Activity activity = Robolectric.buildActivity(TeacherVersionTextBookTreeActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        await(() -> texts(root).contains("第一章 有理数"));
        assertTrue(texts(root).contains("第二章 整式的加减"));
    }
    @Test
    public void unitQuestionsFilterAndGoToPreview() throws Exception {
        TeacherDatabase.getInstance().recreatePreviewTable();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherTreeItemDetailActivity.class)
                .putExtra("versionID", 1).putExtra("gradeID", 7).putExtra("volumeID", 1).putExtra("chapter", "1011").putExtra("title", "1.1 正数和负数");
        TeacherTreeItemDetailActivity activity = Robolectric.buildActivity(TeacherTreeItemDetailActivity.class, intent).setup().get();
        await(() -> activity.questionAdapter.getCount() == 3);

        activity.findViewById(R.id.teacher_title_confirm).performClick();
        activity.popupView.findViewById(R.id.checkbox_difficult).performClick();
        activity.popupView.findViewById(R.id.textview_confirm_pop).performClick();
        await(() -> activity.questionAdapter.getCount() == 1);
        assertEquals(4003, ((QuestionInfo) activity.questionAdapter.getItem(0)).id);

        View row = activity.questionAdapter.getView(0, null, activity.questionListView.getRefreshableView());
        row.findViewById(R.id.iamgeview_add_task_icon).performClick();
        assertEquals(1, TeacherDatabase.getInstance().getPreviewQuestions().size());
        assertEquals(activity.getString(R.string.choosed_subject_count, 1), ((TextView) activity.findViewById(R.id.preview_homework)).getText().toString());

        activity.findViewById(R.id.preview_homework).performClick();
        assertEquals(TeacherPreviewHomeworkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void publishToAClassShowsTheTaskInTheLists() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherConfirmPublishActivity.class)
                .putExtra("pre_list", "[[\"choice\",[{\"id\":4001,\"level\":1,\"requireprocess\":false}]]]");
        TeacherConfirmPublishActivity activity = Robolectric.buildActivity(TeacherConfirmPublishActivity.class, intent).setup().get();
        await(() -> activity.classTree != null);
        activity.findViewById(R.id.student_select_box).performClick();
        activity.nameEdit.setText("有理数练习");
        activity.findViewById(R.id.confirm_publish_btn).performClick();
        await(() -> activity.isFinishing());

        assertEquals(activity.getString(R.string.confirm_success), ShadowToast.getTextOfLatestToast());
        JsonObject task = TestYjyxApplication.server.store.find("tasks", "resourcename", "有理数练习");
        assertEquals(3, task.getAsJsonArray("recipients").size());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentTaskListActivity.class.getName(), next.getComponent().getClassName());

        StudentTaskListActivity list = Robolectric.buildActivity(StudentTaskListActivity.class, next).setup().get();
        await(() -> texts(list.getWindow().getDecorView()).contains("有理数练习"));
    }

    @Test
    public void urgeFromThePublishedTaskList() throws Exception {
        StudentTaskListActivity activity = Robolectric.buildActivity(StudentTaskListActivity.class).setup().get();
        ListView listView = activity.listView.getRefreshableView();
        int first = listView.getHeaderViewsCount();
        await(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > first + listView.getFooterViewsCount());
        int position = first;
        while (((HomeworkTaskList.TaskItem) listView.getAdapter().getItem(position)).getId() != 301) {
            position++;
        }
        View row = listView.getAdapter().getView(position, null, listView);
        long taskId = 301;
        row.findViewById(R.id.bt_urge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        JsonObject task = TestYjyxApplication.server.store.find("tasks", "id", String.valueOf(taskId));
        await(() -> task.get("hasten_count").getAsInt() == 1);
    }
    static QuestionDetailInfo picked(long id, long createtime) {
        QuestionDetailInfo question = new QuestionDetailInfo();
        question.id = id;
        question.type = "choice";
        question.level = 1;
        question.content = "<p>题目" + id + "</p>";
        question.answer = "1";
        question.createtime = createtime;
        return question;
    }

    @Test
    public void previewReordersDeletesUndoesAndMarksProcess() throws Exception {
        TeacherDatabase.getInstance().recreatePreviewTable();
        List<QuestionDetailInfo> picks = new ArrayList<>();
        picks.add(picked(4001, 1));
        picks.add(picked(4002, 2));
        TeacherDatabase.getInstance().insertPreviewQuestions(picks);
        TeacherPreviewHomeworkActivity activity = Robolectric.buildActivity(TeacherPreviewHomeworkActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.preview_homework_listview);
        long first = activity.questions.get(0).id;

        list.getAdapter().getView(0, null, list).findViewById(R.id.question_down).performClick();
        assertEquals(first, activity.questions.get(1).id);
        list.getAdapter().getView(0, null, list).findViewById(R.id.pre_question_delete_img).performClick();
        assertEquals(1, activity.questions.size());
        assertEquals(1, TeacherDatabase.getInstance().getPreviewQuestions().size());
        activity.findViewById(R.id.recover_operation).performClick();
        assertEquals(2, activity.questions.size());

        list.getAdapter().getView(0, null, list).findViewById(R.id.pre_question_need_processor_cb).performClick();
        activity.findViewById(R.id.button_publish_homework).performClick();
        String preList = shadowOf(activity).getNextStartedActivity().getStringExtra("pre_list");
        assertTrue(preList, preList.contains("\"requireprocess\":true"));
        assertTrue(preList, preList.contains("\"requireprocess\":false"));
    }
}
