/*
 * Drives the teacher app's homework-publishing flows end to end under Robolectric. Each test
 * builds a screen from an Intent, taps views found by text or id, and waits with await for loaded
 * data to appear. It then carries the Intent that screen started into the next activity. Outcomes
 * are checked on screen and in TestYjyxApplication.server.store, where published tasks and
 * question owners land. Two kinds of state are shared between steps: the login made before every
 * test, and the TeacherDatabase preview table that question pickers write to and preview screens
 * read. Tests that count picks recreate that table first.
 */
package edu.evbetra.teacher.activity;

import static edu.evbetra.teacher.AppHost.await;
import static edu.evbetra.teacher.AppHost.clickText;
import static edu.evbetra.teacher.AppHost.find;
import static edu.evbetra.teacher.AppHost.texts;
import static edu.evbetra.teacher.AppHost.toast;
import static edu.evbetra.teacher.AppHost.tapClosesPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;

import edu.evbetra.main.activity.MainActivityV2;
import edu.evbetra.teacher.AppHost;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ErrorQuestionDetailInfo;
import edu.evbetra.teacher.model.HomeworkTaskList;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.model.QuestionInfo;
import edu.evbetra.teacher.model.SearchByPicInput;
import edu.evbetra.teacher.model.SearchByPicResult;
import edu.evbetra.teacher.model.UploadQuestionInput;
import edu.evbetra.teacher.model.StudentWeaknessBean;

import edu.evbetra.teacher.TestYjyxApplication;
import edu.evbetra.teacher.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/** The publishing jobs, through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PublishHomeworkJobsTest {

    /**
     * Runs before every test, so each one starts from the logged-in state that AppHost.logIn sets
     * up.
     */
    @Before
    public void logIn() {
        AppHost.logIn();
    }

    /** Picks the option of the picker dialog that the screen has just shown. */
    static void pick(int option) {
        // The picker is assumed to be the latest dialog shown, so this must be called right after
        // the tap that opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        ((NumberPicker) ((ViewGroup) find(root, "确定").getParent()).getChildAt(1)).setValue(option);
        find(root, "确定").performClick();
    }

    @Test
    public void pickATextbookAndSeeItsUnitTree() throws Exception {
        TextBookSynchroActivity activity = Robolectric.buildActivity(TextBookSynchroActivity.class).setup().get();
        // The tap sits inside the await so it is repeated until the editions have loaded. The
        // condition holds only once the latest dialog's slot is a NumberPicker whose maximum value
        // is 1.
        await(() -> {
            clickText(activity.getWindow().getDecorView(), activity.getString(R.string.select_edition_relayout));
            return ((ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").getParent()).getChildAt(1) instanceof NumberPicker
                    && ((NumberPicker) ((ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").getParent()).getChildAt(1)).getMaxValue() == 1;
        });
        // Option 0 of the edition picker is chosen, and the textbook label then becomes tappable
        // with its own picker.
        pick(0);
        clickText(activity.getWindow().getDecorView(), activity.getString(R.string.select_textbook));
        pick(0);
        // Picking option 0 of the textbook picker writes that textbook's name into the label,
        // which is checked against the expected text.
        assertEquals("七年级上册", ((TextView) activity.findViewById(R.id.textView_select_textbook)).getText().toString());
        clickText(activity.getWindow().getDecorView(), activity.getString(R.string.confirm));

        // The tree screen is built from the exact Intent the confirm tap started, so it receives
        // whatever extras the selection screen put in.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity tree = Robolectric.buildActivity(TeacherVersionTextBookTreeActivity.class, intent).setup().get();
        View root = tree.getWindow().getDecorView();
        await(() -> texts(root).contains("第一章 有理数"));
        assertTrue(texts(root).contains("第二章 整式的加减"));
    }

    @Test
    @Config(qualifiers = "h640dp") // a phone on which the filter leaves room below it
    public void unitQuestionsFilterAndGoToPreview() throws Exception {
        // Recreating the preview table empties it, so the single pick asserted below is the only
        // row.
        TeacherDatabase.getInstance().recreatePreviewTable();
        // The extras name textbook version 1, grade 7, volume 1 and unit 1011; the unit's
        // questions are loaded from the server by these ids.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherTreeItemDetailActivity.class)
                .putExtra("versionID", 1).putExtra("gradeID", 7).putExtra("volumeID", 1).putExtra("chapter", "1011").putExtra("title", "1.1 正数和负数");
        TeacherTreeItemDetailActivity activity = Robolectric.buildActivity(TeacherTreeItemDetailActivity.class, intent).setup().get();
        // With no filter applied, the unit lists three questions.
        await(() -> activity.questionAdapter.getCount() == 3);

        // The title's confirm button opens the filter popup.
        activity.findViewById(R.id.teacher_title_confirm).performClick();
        // a tap below the filter closes it
        assertTrue(tapClosesPopup(-10));
        // The popup is opened again because the previous tap closed it.
        activity.findViewById(R.id.teacher_title_confirm).performClick();
        // the choice type's cell, known by its word, filters to the choice questions
        View choice = find(AppHost.popup(), activity.getString(R.string.choice_question));
        // The choice cell is found by its text rather than by index, and its position is then
        // looked up from the view. This keeps the click right whatever order the types are laid
        // out in.
        AdapterView<?> types = activity.popupView.findViewById(R.id.question_type_list);
        types.performItemClick(choice, types.getPositionForView(choice), 0);
        clickText(activity.popupView, activity.getString(R.string.special_level_difficult));
        // Confirming the filter with type choice and the difficult level narrows the three
        // questions to one, id 4003.
        clickText(activity.popupView, activity.getString(R.string.confirm));
        await(() -> activity.questionAdapter.getCount() == 1);
        assertEquals(4003, ((QuestionInfo) activity.questionAdapter.getItem(0)).id);

        // The row is built straight from the adapter, with the pull-to-refresh list's inner
        // ListView as its parent.
        View row = activity.questionAdapter.getView(0, null, activity.questionListView.getRefreshableView());
        // the collect box is the photo search's: here the row's only box adds the question
        assertEquals(View.GONE, row.findViewById(R.id.iamgeview_add_private).getVisibility());
        // Tapping the add icon writes the question into the preview table. The preview button's
        // label then shows the count through the choosed_subject_count format, here with 1.
        row.findViewById(R.id.iamgeview_add_task_icon).performClick();
        assertEquals(1, TeacherDatabase.getInstance().getPreviewQuestions().size());
        assertEquals(activity.getString(R.string.choosed_subject_count, 1), ((TextView) activity.findViewById(R.id.preview_homework)).getText().toString());

        activity.findViewById(R.id.preview_homework).performClick();
        // Tapping the preview button starts the preview homework screen.
        assertEquals(TeacherPreviewHomeworkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void publishToAClassShowsTheTaskInTheLists() throws Exception {
        // pre_list is a JSON array of [type, questions] pairs; here it holds one choice question,
        // 4001, at level 1, with no working required.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherConfirmPublishActivity.class)
                .putExtra("pre_list", "[[\"choice\",[{\"id\":4001,\"level\":1,\"requireprocess\":false}]]]");
        TeacherConfirmPublishActivity activity = Robolectric.buildActivity(TeacherConfirmPublishActivity.class, intent).setup().get();
        // classTree becomes non-null once the class list has loaded; until then the student box
        // has nothing to select.
        await(() -> activity.classTree != null);
        // The student box selects the class, which puts three recipients into the stored task.
        activity.findViewById(R.id.student_select_box).performClick();
        activity.nameEdit.setText("有理数练习");
        clickText(activity.getWindow().getDecorView(), activity.getString(R.string.publish_lesson_tv));
        // The screen finishes only after the publish request succeeds, so the toast and the stored
        // task can be checked afterwards.
        await(() -> activity.isFinishing());

        assertEquals(activity.getString(R.string.confirm_success), toast());
        // The task is looked up by the name typed into nameEdit, which is sent as resourcename.
        JsonObject task = TestYjyxApplication.server.store.find("tasks", "resourcename", "有理数练习");
        assertEquals(3, task.getAsJsonArray("recipients").size());
        // After a publish, the confirm screen opens the published task list, where the new task
        // must show.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentTaskListActivity.class.getName(), next.getComponent().getClassName());

        StudentTaskListActivity list = Robolectric.buildActivity(StudentTaskListActivity.class, next).setup().get();
        await(() -> texts(list.getWindow().getDecorView()).contains("有理数练习"));
    }

    @Test
    public void theStudyTabReloadsWhenShownAgainAfterAPublish() throws Exception {
        // Flag 1 is passed as role_flag, and tab 0's activity is the study screen.
        TabActivity main = AppHost.start(MainActivityV2.class, new Intent().putExtra("role_flag", 1));
        StudyActivity study = (StudyActivity) main.getCurrentActivity();
        // the adapter counts a header row besides the tasks
        await(() -> study.adapter.getCount() > 1);
        // The row count is remembered so the reload can be shown to add exactly one task.
        int shown = study.adapter.getCount();
        // Switching to tab 2 hides the study tab, so coming back to tab 0 later counts as showing
        // it again.
        main.getTabWidget().getChildTabViewAt(2).performClick();
        publishToFirstClass(new Intent().putExtra("pre_list", "[[\"choice\",[{\"id\":4001,\"level\":1,\"requireprocess\":false}]]]"), "有理数练习");
        main.getTabWidget().getChildTabViewAt(0).performClick();
        // After the publish and the return to tab 0, the count grows by one, from shown to shown +
        // 1.
        await(() -> study.adapter.getCount() == shown + 1);
    }

    @Test
    public void urgeFromThePublishedTaskList() throws Exception {
        StudentTaskListActivity activity = Robolectric.buildActivity(StudentTaskListActivity.class).setup().get();
        ListView listView = activity.listView.getRefreshableView();
        // Header rows come before the tasks, so the search starts at the first position after
        // them.
        int first = listView.getHeaderViewsCount();
        // The wait ends once at least one task row exists besides the header and footer rows.
        await(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > first + listView.getFooterViewsCount());
        int position = first;
        // The scan walks forward to the row for task 301. It depends on that task being in the
        // loaded list.
        while (((HomeworkTaskList.TaskItem) listView.getAdapter().getItem(position)).getId() != 301) {
            position++;
        }
        View row = listView.getAdapter().getView(position, null, listView);
        long taskId = 301;
        // The urge button opens a confirmation dialog; the request is sent only after its
        // confirm_btn is tapped.
        row.findViewById(R.id.bt_urge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        JsonObject task = TestYjyxApplication.server.store.find("tasks", "id", String.valueOf(taskId));
        // The server counts each urge in hasten_count, so a single confirmed urge brings it to 1.
        await(() -> task.get("hasten_count").getAsInt() == 1);
    }
    /**
     * Builds a preview-table pick as the question screens store it: a choice question at level 1
     * with answer "1", body text made from its id, and the given createtime.
     */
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

    /** The picks as the only ones in the preview table, as picking them on the question screens leaves it. */
    static void keepPicks(QuestionDetailInfo... picks) {
        // Recreating the table first keeps picks from earlier tests out of the preview.
        TeacherDatabase.getInstance().recreatePreviewTable();
        TeacherDatabase.getInstance().insertPreviewQuestions(java.util.Arrays.asList(picks));
    }

    @Test
    public void previewReordersDeletesUndoesAndMarksProcess() throws Exception {
        // Two picks, 4001 and 4002, give the reorder, delete and undo steps something to move.
        keepPicks(picked(4001, 1), picked(4002, 2));
        TeacherPreviewHomeworkActivity activity = Robolectric.buildActivity(TeacherPreviewHomeworkActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.preview_homework_listview);
        // The id at index 0 is recorded because the reorder check depends on it, not on a fixed
        // id.
        long first = activity.questions.get(0).id;

        // The down control on row 0 swaps it with row 1, so the recorded id moves to index 1.
        clickText(list.getAdapter().getView(0, null, list), activity.getString(R.string.question_down));
        assertEquals(first, activity.questions.get(1).id);
        // Deleting removes the question both from the screen's list and from the preview table,
        // leaving 1 in each.
        list.getAdapter().getView(0, null, list).findViewById(R.id.pre_question_delete_img).performClick();
        assertEquals(1, activity.questions.size());
        assertEquals(1, TeacherDatabase.getInstance().getPreviewQuestions().size());
        // recover_operation restores the deleted question, bringing the list back to 2.
        activity.findViewById(R.id.recover_operation).performClick();
        assertEquals(2, activity.questions.size());

        // Only row 0's process box is ticked, so pre_list must hold one requireprocess true and
        // one false.
        list.getAdapter().getView(0, null, list).findViewById(R.id.pre_question_need_processor_cb).performClick();
        activity.findViewById(R.id.button_publish_homework).performClick();
        // Publishing hands the picks on as the pre_list extra of the next screen, which the
        // confirm screen reads.
        String preList = shadowOf(activity).getNextStartedActivity().getStringExtra("pre_list");
        assertTrue(preList, preList.contains("\"requireprocess\":true"));
        assertTrue(preList, preList.contains("\"requireprocess\":false"));
    }

    @Test
    public void inLessonModeTheTreesPreviewListsTheLessonPicks() throws Exception {
        // Only this pick is flagged taskTypeLesson = 1.
        QuestionDetailInfo lessonPick = picked(4002, 2);
        lessonPick.taskTypeLesson = 1;
        keepPicks(picked(4001, 1), lessonPick);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherVersionTextBookTreeActivity.class)
                .putExtra("versionID", 1).putExtra("gradeID", 7).putExtra("volumeID", 1).putExtra("isLesson", true);
        Activity tree = Robolectric.buildActivity(TeacherVersionTextBookTreeActivity.class, intent).setup().get();
        TextView button = tree.findViewById(R.id.wait_publish_question);
        // In lesson mode the tree counts only the lesson pick: 1 of the 2 rows in the table.
        assertEquals(tree.getString(R.string.choosed_subject_count, 1), button.getText().toString());
        button.performClick();
        TeacherPreviewHomeworkActivity preview = Robolectric.buildActivity(TeacherPreviewHomeworkActivity.class, shadowOf(tree).getNextStartedActivity()).setup().get();
        ListView list = preview.findViewById(R.id.preview_homework_listview);
        // The preview opened from the tree in lesson mode lists that single pick, 4002.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(4002, ((QuestionDetailInfo) list.getAdapter().getItem(0)).id);
        // the knowledge-point screen's button opens the preview in the same mode
        Activity points = Robolectric.buildActivity(TeacherPointPublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeacherPointPublishActivity.class).putExtra("isLesson", true)).setup().get();
        // The knowledge-point screen counts the same single lesson pick, and its button passes
        // isLesson on as true.
        assertEquals(points.getString(R.string.choosed_subject_count, 1), ((TextView) points.findViewById(R.id.pre_homework_btn)).getText().toString());
        points.findViewById(R.id.pre_homework_btn).performClick();
        assertTrue(shadowOf(points).getNextStartedActivity().getBooleanExtra("isLesson", false));
    }

    /** Publishes the screen's content to the first class, as the teacher does; returns the stored task. */
    static JsonObject publishToFirstClass(Intent intent, String name) throws Exception {
        // Repeats the confirm-screen steps of publishToAClassShowsTheTaskInTheLists: wait for the
        // classes, select the class, name the task, publish, and wait for the screen to finish.
        TeacherConfirmPublishActivity confirm = Robolectric.buildActivity(TeacherConfirmPublishActivity.class, intent).setup().get();
        await(() -> confirm.classTree != null);
        confirm.findViewById(R.id.student_select_box).performClick();
        confirm.nameEdit.setText(name);
        clickText(confirm.getWindow().getDecorView(), confirm.getString(R.string.publish_lesson_tv));
        await(() -> confirm.isFinishing());
        // The name is the key the stored task is found by, so each caller passes its own name.
        return TestYjyxApplication.server.store.find("tasks", "resourcename", name);
    }

    @Test
    public void followReadTaskPickPassagesPreviewPublish() throws Exception {
        // The followread flag makes tapping a unit in the tree open the follow-read passage
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherVersionTextBookTreeActivity.class)
                .putExtra("versionID", 1).putExtra("gradeID", 7).putExtra("volumeID", 1).putExtra("followread", true);
        Activity tree = Robolectric.buildActivity(TeacherVersionTextBookTreeActivity.class, intent).setup().get();
        View root = tree.getWindow().getDecorView();
        await(() -> texts(root).contains("第一章 有理数"));
        // The chapter is expanded first so that its section becomes a tappable row.
        clickText(root, "第一章 有理数");
        clickText(root, "1.1 正数和负数");

        FollowReadActivity read = Robolectric.buildActivity(FollowReadActivity.class, shadowOf(tree).getNextStartedActivity()).setup().get();
        // Unit 1.1 lists two passages.
        await(() -> read.adapter.getItemCount() == 2);
        // Holders are created and bound by hand for positions 0 and 1, and each passage's add icon
        // is tapped, so both passages are picked.
        for (int position = 0; position < 2; position++) {
            RecyclerView.ViewHolder holder = read.adapter.onCreateViewHolder(read.recyclerView, read.adapter.getItemViewType(position));
            read.adapter.onBindViewHolder(holder, position);
            holder.itemView.findViewById(R.id.iv_add_task_icon).performClick();
        }
        // a passage's play button shows playing apart from stopped
        for (String voice : new String[] {"6001", "6002"}) {
            // ShadowMediaPlayer can only prepare data sources it has media info for. Each
            // passage's audio URL is registered with a duration of 2000 ms and no preparation
            // delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://127.0.0.1/audio/" + voice + ".mp3"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        RecyclerView.ViewHolder first = read.adapter.onCreateViewHolder(read.recyclerView, read.adapter.getItemViewType(0));
        read.adapter.onBindViewHolder(first, 0);
        ImageView play = first.itemView.findViewById(R.id.iv_play);
        // getCurrent gives the drawable the play icon is showing for its present state, here the
        // stopped one.
        Drawable stopped = play.getDrawable().getCurrent();
        play.performClick();
        // The holder is rebound after the tap so the row reflects the playing state before it is
        // compared.
        read.adapter.onBindViewHolder(first, 0);
        assertNotSame(stopped, play.getDrawable().getCurrent());
        // The preview button starts the follow-read preview, built next from that Intent.
        read.findViewById(R.id.preview_homework).performClick();

        FollowReadPreviewActivity preview = Robolectric.buildActivity(FollowReadPreviewActivity.class, shadowOf(read).getNextStartedActivity()).setup().get();
        clickText(preview.getWindow().getDecorView(), preview.getString(R.string.publish_homework));
        Intent publish = shadowOf(preview).getNextStartedActivity();
        // The publish Intent carries the picked passages in booktextids, and passage 6001 is among
        // them.
        assertTrue(publish.getStringExtra("booktextids").contains("6001"));
        // A follow-read task is stored with tasktype 4.
        assertEquals(4, publishToFirstClass(publish, "跟读第一课").get("tasktype").getAsInt());
    }
    @Test
    public void publishALessonAsHomework() throws Exception {
        // The lesson id is passed as a long, 801L.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherPublishLessonWorkActivity.class).putExtra("lessonid", 801L);
        TeacherPublishLessonWorkActivity activity = Robolectric.buildActivity(TeacherPublishLessonWorkActivity.class, intent).setup().get();
        // The select-all box is looked up until it exists, since the student list is shown only
        // after loading.
        await(() -> activity.findViewById(R.id.select_student_checkbox_all) != null);
        activity.findViewById(R.id.select_student_checkbox_all).performClick();
        clickText(activity.getWindow().getDecorView(), activity.getString(R.string.publish_lesson_tv));
        await(() -> activity.isFinishing());
        // The task is found by relatedresourceid 801, the lesson id, matched as the string "801".
        JsonObject task = TestYjyxApplication.server.store.find("tasks", "relatedresourceid", "801");
        // A lesson published as homework is stored with tasktype 2, and select-all gives three
        // recipients.
        assertEquals(2, task.get("tasktype").getAsInt());
        assertEquals(3, task.getAsJsonArray("recipients").size());
    }
    @Test
    public void studentsByWeaknessPublishByKnowledgePoint() throws Exception {
        // A single weak student, id 1001, is passed in, so the count shown is "1".
        ArrayList<StudentWeaknessBean> weak = new ArrayList<>();
        StudentWeaknessBean student = new StudentWeaknessBean();
        student.suid = 1001;
        student.student_name = "张小明";
        weak.add(student);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentByWeaknessActivity.class)
                .putExtra("STUDENT_WEAKNESSES", weak).putExtra("title", "正数和负数");
        Activity activity = Robolectric.buildActivity(StudentByWeaknessActivity.class, intent).setup().get();
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        // Publishing from this screen opens the knowledge-point screen, built next from the
        // started Intent.
        clickText(activity.getWindow().getDecorView(), activity.getString(R.string.publish_homework));

        Activity points = Robolectric.buildActivity(TeacherPointPublishActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        View root = points.getWindow().getDecorView();
        // The point tree loads asynchronously. Its parent point must be expanded before the leaf
        // can be tapped.
        await(() -> texts(root).contains("有理数"));
        clickText(root, "有理数");
        clickText(root, "正数和负数");
        Intent leaf = shadowOf(points).getNextStartedActivity();
        TeacherTreeItemDetailActivity questions = Robolectric.buildActivity(TeacherTreeItemDetailActivity.class, leaf).setup().get();
        // The leaf opens the same question screen as unit 1011, which lists three questions
        // unfiltered.
        await(() -> questions.questionAdapter.getCount() == 3);
    }
    @Test
    @Config(qualifiers = "h640dp") // a phone on which the filter leaves room below it
    public void dailyHomeworkFromMostFailedAndOwnBank() throws Exception {
        // The preview table is emptied so the one question added from the failed list is the only
        // pick.
        TeacherDatabase.getInstance().recreatePreviewTable();
        // Daily mode is passed on through the daily extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherSelectQuestionActivity.class).putExtra("daily", true);
        Activity select = Robolectric.buildActivity(TeacherSelectQuestionActivity.class, intent).setup().get();
        clickText(select.getWindow().getDecorView(), select.getString(R.string.wrong_question_collection));
        TeacherErrorQuestionActivity failed = Robolectric.buildActivity(TeacherErrorQuestionActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        // The failed-question list holds two questions, and 4002 comes first.
        await(() -> failed.adapter.getCount() == 2);
        assertEquals(4002, ((ErrorQuestionDetailInfo) failed.adapter.getItem(0)).questionid);
        // Adding the first failed question writes it into the preview table.
        failed.adapter.getView(0, null, failed.listView.getRefreshableView()).findViewById(R.id.iamgeview_add_task_icon).performClick();
        assertEquals(1, TeacherDatabase.getInstance().getPreviewQuestions().size());
        // error_question_textview opens the preview homework screen.
        failed.findViewById(R.id.error_question_textview).performClick();
        assertEquals(TeacherPreviewHomeworkActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());

        // The own-bank button opens the private question screen, which lists one question, 4003.
        clickText(select.getWindow().getDecorView(), select.getString(R.string.teacher_private_homework));
        TeacherPrivateActivity own = Robolectric.buildActivity(TeacherPrivateActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        await(() -> own.questionAdapter.getCount() == 1);
        assertEquals(4003, ((QuestionInfo) own.questionAdapter.getItem(0)).id);
        // screen_question opens the filter popup, which a tap outside it must close.
        clickText(own.getWindow().getDecorView(), own.getString(R.string.screen_question));
        assertTrue(tapClosesPopup(-10));
    }
    @Test
    public void readingTaskFromATextbookUnit() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherVersionTextBookTreeActivity.class)
                .putExtra("versionID", 1).putExtra("gradeID", 7).putExtra("volumeID", 1).putExtra("readtext", true);
        Activity tree = Robolectric.buildActivity(TeacherVersionTextBookTreeActivity.class, intent).setup().get();
        View root = tree.getWindow().getDecorView();
        await(() -> texts(root).contains("第一章 有理数"));
        clickText(root, "第一章 有理数");
        clickText(root, "1.2 有理数");

        ReadTextActivity read = Robolectric.buildActivity(ReadTextActivity.class, shadowOf(tree).getNextStartedActivity()).setup().get();
        assertEquals("1.2 有理数", ((TextView) read.findViewById(R.id.tv_name)).getText().toString());
        ((TextView) read.findViewById(R.id.et_count)).setText("3");
        clickText(read.getWindow().getDecorView(), read.getString(R.string.publish_homework));
        JsonObject task = publishToFirstClass(shadowOf(read).getNextStartedActivity(), "朗读有理数");
        assertEquals(5, task.get("tasktype").getAsInt());
        // the task lists hand this on as readcontent, where the detail reads the count
        assertEquals(3, new org.json.JSONObject(task.get("relatedresourceknowledgedesc").getAsString()).getInt("read_count"));
    }
    @Test
    public void photoSearchFindsSimilarQuestionsToCollectOrLeavesItPending() throws Exception {
        SearchByPicInput search = new SearchByPicInput();
        search.url = "https://127.0.0.1/question-photo-1";
        // The photo search is called on the service directly and blocked on, to get the results
        // that the similar-question screen receives as its extra.
        SearchByPicResult found = ApiClient.getService().searchQuestionByPic((java.util.Map<String, String>) search.toMap()).toBlocking().first();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimilarQuestionActivity.class)
                .putExtra("similar_data", new ArrayList<>(found.result));
        SimilarQuestionActivity similar = Robolectric.buildActivity(SimilarQuestionActivity.class, intent).setup().get();
        ListView list = (ListView) similar.findViewById(R.id.similar_list);
        assertEquals(2, list.getAdapter().getCount());
        // The first result's collect box adds question 4001 to the teacher's own bank. This shows
        // as one owner on the stored question.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iamgeview_add_private).performClick();
        JsonObject question = TestYjyxApplication.server.store.find("questions", "id", "4001");
        await(() -> question.getAsJsonArray("owners").size() == 1);

        UploadQuestionInput upload = new UploadQuestionInput();
        upload.url = "https://127.0.0.1/question-photo-2";
        // sgt ties the uploaded photo to unit 1011.
        upload.sgt = "{\"textbookunitid\":\"1011\"}";
        // retcode 0 is the success code checked for the upload.
        assertEquals(0, ApiClient.getService().uploadQuestion((java.util.Map<String, String>) upload.toMap()).toBlocking().first().getRetcode());
        WaitBookSubjectActivity pending = Robolectric.buildActivity(WaitBookSubjectActivity.class).setup().get();
        // The pending screen lists two waiting pictures once its load finishes.
        await(() -> pending.adapter.getCount() == 2);
    }
}
