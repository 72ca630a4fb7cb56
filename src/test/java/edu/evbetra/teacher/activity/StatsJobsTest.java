/*
 * Checks the teacher app's statistics screens under Robolectric by starting each activity through
 * AppHost and reading back the views, adapter items and started intents it produces. The usual
 * path is that logIn runs first, start opens the screen, await holds until a view condition is
 * met, and then clicks on views, popups or list rows change the screen so the new texts can be
 * asserted. Some tests build their input in memory with Gson instead of loading it, and some
 * change the server's store before the screen starts so the load sees the change. The private
 * helpers read the first diligence row, read a grid item's name, and open a score distribution
 * screen over two parsed classes.
 */
package edu.evbetra.teacher.activity;

import static edu.evbetra.teacher.AppHost.await;
import static edu.evbetra.teacher.AppHost.clickText;
import static edu.evbetra.teacher.AppHost.popup;
import static edu.evbetra.teacher.AppHost.start;
import static edu.evbetra.teacher.AppHost.tap;
import static edu.evbetra.teacher.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.google.gson.Gson;

import edu.evbetra.teacher.AppHost;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.HomeworkDetailInfo;
import edu.evbetra.teacher.model.StudentResultInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The statistics jobs, through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatsJobsTest {

    /**
     * JUnit runs this before each test, so every test starts after AppHost.logIn has run.
     */
    @Before
    public void logIn() {
        AppHost.logIn();
    }

    @Test
    public void subjectRankAndStatisticsByGrade() throws Exception {
        // STUDENT_ID and classId are put as longs and choose whose subject statistics load and in
        // which class.
        SubjectStaticsActivity screen = start(SubjectStaticsActivity.class,
                new Intent().putExtra("STUDENT_ID", 1002L).putExtra("classId", 101L));
        // Both rates must be filled before asserting, because a check on one alone could read a
        // half-loaded screen.
        await(() -> text(screen, R.id.tv_avg_rate).endsWith("%") && text(screen, R.id.tv_grade_rate).length() > 0);
        // 1002 answered 3 of 4 right (701), 0 of 2 (702), 0 of 2 (601): 3 of 8; 1001 and 1003 did better
        assertEquals("38%", text(screen, R.id.tv_avg_rate));
        // The 38% above is 3 of 8, or 37.5%, shown as 38. The ranking text is passed as the
        // failure message so a mismatch shows what was displayed.
        assertTrue(text(screen, R.id.tv_ranking), text(screen, R.id.tv_ranking).contains("3/3"));
        assertEquals("七年级", text(screen, R.id.tv_grade));
        // contains is a loose match because the count view may carry text around the number.
        assertTrue(text(screen, R.id.tv_right_count).contains("3"));

        // Tapping the grade label opens a popup whose list offers the grades.
        screen.findViewById(R.id.tv_grade).performClick();
        ListView grades = popup().findViewById(R.id.lv_class_content);
        // Position 2 is the third row of the popup list, which the assertions below expect to be
        // 八年级.
        grades.performItemClick(null, 2, 2);
        // Switching the grade reloads the counts: this grade is expected to show 0 right and 2
        // wrong. contains("0") would also match a count such as 10.
        await(() -> text(screen, R.id.tv_right_count).contains("0"));
        assertEquals("八年级", text(screen, R.id.tv_grade));
        assertTrue(text(screen, R.id.tv_wrong_count).contains("2"));
    }

    @Test
    public void diagnosisShowsWeakPointsThatOpenTheirLessons() throws Exception {
        // Besides the task and student, the screen gets a name, result_from set to "app" and the
        // class.
        DiagnoseAnalysisActivity screen = start(DiagnoseAnalysisActivity.class, new Intent().putExtra("taskid", 701L)
                .putExtra("STUDENT_ID", 1003L).putExtra("student_name", "陈晨").putExtra("result_from", "app").putExtra("classId", 101L));
        ViewGroup tags = screen.findViewById(R.id.tl_weak);
        // The weak-point tags are children of tl_weak, so the count is ready only after the
        // diagnosis has loaded.
        await(() -> tags.getChildCount() == 2);
        // 1003 is third of the three in class 101 who answered task 701
        assertTrue(text(screen, R.id.tv_classRank), text(screen, R.id.tv_classRank).contains("3"));
        tags.getChildAt(0).performClick();
        // getNextStartedActivity hands back the intent the click recorded, without starting that
        // activity.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClassDetailStudyKnowActivity.class.getName(), opened.getComponent().getClassName());
        // weakid travels as the string "3", not as a number.
        assertEquals("3", opened.getStringExtra("weakid"));
    }

    @Test
    public void allWeakPointsOfATask() throws Exception {
        HomeworkWeakActivity screen = start(HomeworkWeakActivity.class,
                new Intent().putExtra("taskid", 701L).putExtra("classId", 101L).putExtra("className", "1班"));
        ListView list = screen.findViewById(R.id.lv_weakness);
        // Task 701 in class 101 is expected to have exactly two weak points.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("有理数的加减法", ((edu.evbetra.library.model.WeakItem) list.getAdapter().getItem(0)).name);
    }

    @Test
    public void classRankingInTheGrade() throws Exception {
        // classids is a comma-style string extra, here holding a single class.
        PaperGroupRankActivity screen = start(PaperGroupRankActivity.class,
                new Intent().putExtra("taskid", 701L).putExtra("TASK_TYPE", 1).putExtra("classids", "101"));
        // getRefreshableView unwraps the inner ListView that the pull-to-refresh widget holds.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_class_teacher_show)).getRefreshableView();
        // The adapter is checked for null first because it is set only after the load. The count
        // of a list with header rows includes those rows, and this await is the test's only check.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
    }

    @Test
    public void diligenceRankingByMonthAndYear() throws Exception {
        DiligentListActivity screen = start(DiligentListActivity.class, new Intent());
        // The await below first requires more items than header and footer rows; && stops before
        // first runs, so first never indexes an empty list.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pl_diligent)).getRefreshableView();
        // this month 刘洋 leads with 20 + 6 points
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() && first(list).equals("刘洋"));
        // Clicking the year tab switches the period, so the leader changes from 26 points this
        // month to 55 over the year.
        clickText(screen.getWindow().getDecorView(), screen.getString(R.string.diligent_year));
        // over the year 张小明 has 12 + 3 + 30 + 10 points
        await(() -> first(list).equals("张小明"));
    }

    /**
     * The header rows come first in the adapter, so the item at getHeaderViewsCount() is the first
     * data row.
     */
    private static String first(ListView list) {
        return ((edu.evbetra.teacher.model.DiligentInfo.OneStudentIntegral) list.getAdapter().getItem(list.getHeaderViewsCount())).student_name;
    }

    /**
     * A GridView has no header rows, so position indexes the items directly.
     */
    private static String shown(GridView grid, int position) {
        return ((StudentResultInfo) grid.getAdapter().getItem(position)).realname;
    }

    private static GradeDistributeActivity distribution() {
        // The class data below carry only student ids, yet the grid later shows names, so the
        // students are cached before the screen starts.
        AppHost.cacheStudents();
        // Class 101 has one student each in excellent, pass and bad and none in good. Class 102
        // has one in pass and one in bad.
        ArrayList<HomeworkDetailInfo.ClassItem> classes = new ArrayList<>(Arrays.asList(new Gson().fromJson("[{class_id: 101, class_name: '1班',"
                + " excellent_ratio_user: {'1001': 1.0}, pass_ratio_user: {'1002': 0.75}, good_ratio_user: {}, bad_ratio_user: {'1003': 0.5}},"
                + " {class_id: 102, class_name: '2班', excellent_ratio_user: {}, pass_ratio_user: {'1004': 0.75}, good_ratio_user: {}, bad_ratio_user: {'1005': 0.25}}]",
                HomeworkDetailInfo.ClassItem[].class)));
        // The ArrayList goes in as a Serializable extra, which needs ClassItem to be serializable
        // as well.
        return start(GradeDistributeActivity.class, new Intent().putExtra("sort", classes));
    }

    @Test
    public void scoreDistributionOfAClassByBandAndClass() throws Exception {
        GradeDistributeActivity screen = distribution();
        GridView grid = screen.findViewById(R.id.gv_distribution);
        // Before any tap, the grid is expected to start on 张小明 of class 101.
        assertEquals("张小明", shown(grid, 0));
        // Three students in class 101, one per band, give 1 of 3, which is 33.3%.
        assertTrue(text(screen, R.id.tv_distribution), text(screen, R.id.tv_distribution).contains("33.3%"));
        // the bands run clockwise from twelve o'clock: pass, bad, good, excellent, a third each here
        View ring = screen.findViewById(R.id.av_distibution);
        // The tap lands at the horizontal centre, 5 px above the bottom, which is six o'clock or
        // 180°. With pass from 0 to 120°, bad from 120 to 240° and excellent after, that point
        // falls in the bad band, holding 1003.
        tap(ring, ring.getWidth() / 2f, ring.getHeight() - 5);
        assertEquals("陈晨", shown(grid, 0));

        screen.findViewById(R.id.tv_class).performClick();
        View popup = popup();
        ListView classList = popup.findViewById(R.id.lv_content);
        // populateItems lays out the popup's list so getChildAt has rows to return.
        shadowOf(classList).populateItems();
        // The checkbox of the second row chooses class 102, and the choice takes effect on
        // confirm.
        classList.getChildAt(1).findViewById(R.id.cb_choose).performClick();
        popup.findViewById(R.id.tv_confirm).performClick();
        assertEquals("2班", text(screen, R.id.tv_class));
        // The bad band chosen on the ring stays selected after the class changes, and class 102
        // has one student in it, 1005, so the grid holds one item.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("赵磊", shown(grid, 0));
    }

    @Test
    public void lowRateAndSlowStudentsSortBothWays() throws Exception {
        // Each student carries a ratio string, a bad rate and a time in seconds, which the two
        // screens sort by.
        ArrayList<StudentResultInfo> students = new ArrayList<>(Arrays.asList(new Gson().fromJson("[{realname: '刘洋', ratio: '50', bad_ratio_user: 0.5, time: 900},"
                + " {realname: '孙丽', ratio: '25', bad_ratio_user: 0.25, time: 1500}, {realname: '陈晨', ratio: '40', bad_ratio_user: 0.4, time: 1200}]", StudentResultInfo[].class)));
        BadRateActivity screen = start(BadRateActivity.class, new Intent().putExtra("className", "1班").putExtra("studentlist", students));
        ListView list = screen.findViewById(R.id.lv_content);
        // With no bad_type the screen sorts by rate. The first click puts the highest, 刘洋 at 0.5,
        // on top, and the second click puts the lowest, 孙丽 at 0.25, on top.
        screen.findViewById(R.id.iv_order).performClick();
        assertEquals("刘洋", ((StudentResultInfo) list.getAdapter().getItem(0)).realname);
        screen.findViewById(R.id.iv_order).performClick();
        assertEquals("孙丽", ((StudentResultInfo) list.getAdapter().getItem(0)).realname);

        // With bad_type "time" the same list sorts by time. The first click puts 1500 s, 孙丽, on
        // top, and the second puts 900 s, 刘洋, on top.
        BadRateActivity slow = start(BadRateActivity.class, new Intent().putExtra("className", "1班").putExtra("studentlist", students).putExtra("bad_type", "time"));
        ListView slowList = slow.findViewById(R.id.lv_content);
        slow.findViewById(R.id.iv_order).performClick();
        assertEquals("孙丽", ((StudentResultInfo) slowList.getAdapter().getItem(0)).realname);
        slow.findViewById(R.id.iv_order).performClick();
        assertEquals("刘洋", ((StudentResultInfo) slowList.getAdapter().getItem(0)).realname);
    }

    @Test
    public void myClassesWithTheirHistogram() throws Exception {
        TeacherMineClassActivity screen = start(TeacherMineClassActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.lv_content);
        // The teacher is expected to have two classes, and the comparison block must show once
        // they load.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_compared).getVisibility());
        // Rows exist as children only after populateItems lays the list out.
        shadowOf(list).populateItems();
        assertEquals("七年级1班", ((TextView) list.getChildAt(0).findViewById(R.id.tv_class_name)).getText().toString());
        // The ll_more button in the first row passes that row's classId as a long.
        list.getChildAt(0).findViewById(R.id.ll_more).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(101L, opened.getLongExtra("classId", 0));
    }

    @Test
    public void oneStudentsResultForATask() throws Exception {
        OneTaskCollectionActivity screen = start(OneTaskCollectionActivity.class, new Intent().putExtra("STUDENT_ID", 1002L).putExtra("taskid", 701L)
                .putExtra("student_name", "刘洋").putExtra("result_from", "app").putExtra("classId", 101L));
        RecyclerView groups = screen.findViewById(R.id.rv_all);
        // The group list and the rank text fill separately, so both are awaited.
        await(() -> groups.getAdapter().getItemCount() == 3 && text(screen, R.id.tv_rank).length() > 0);
        // 1002 answered 3 of 4 right; of the five in class 101, only 1001 did better
        assertTrue(text(screen, R.id.tv_ratio), text(screen, R.id.tv_ratio).contains("75"));
        // The text check passes on any rank text holding a 2.
        assertTrue(text(screen, R.id.tv_rank), text(screen, R.id.tv_rank).contains("2"));
        // A RecyclerView creates child views only on layout, so it is measured and laid out
        // exactly at 480 by 4000, tall enough for all three groups.
        groups.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 480, 4000);
        // The third group's nested list holds the circles of the second question type.
        RecyclerView circles = groups.getChildAt(2).findViewById(R.id.rv_type);
        assertEquals(2, circles.getAdapter().getItemCount());
        // circles number the questions of the whole task: the second type starts at 3
        assertEquals("3", ((TextView) circles.getChildAt(0).findViewById(R.id.tv_correct_rate)).getText().toString());
        // all four answers are checked: counted as such, their circles in white on the rate's colour, not the waiting grey
        assertEquals(screen.getString(R.string.total_format, 4, 4), text(screen, R.id.tv_total));
        // The number is drawn in white on a coloured circle rather than the grey used for
        // unchecked answers.
        assertEquals(screen.getResources().getColor(R.color.white), ((TextView) circles.getChildAt(0).findViewById(R.id.tv_correct_rate)).getCurrentTextColor());
        // Clicking circle 3 opens that question, and its qid arrives as a long.
        circles.getChildAt(0).performClick();
        assertEquals(7103L, shadowOf(screen).getNextStartedActivity().getLongExtra("qid", 0));
        // The analysis link leads to the diagnosis screen exercised earlier in this class.
        screen.findViewById(R.id.tv_analysis).performClick();
        assertEquals(DiagnoseAnalysisActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void collectionsFromStudentsToTheAnswersOfATask() throws Exception {
        // The student tree lists cached students, so they are cached before the hub opens.
        AppHost.cacheStudents();
        TeacherCollectionHomeworkActivity hub = start(TeacherCollectionHomeworkActivity.class, new Intent());
        hub.findViewById(R.id.teacher_collection_students).performClick();
        // The hub only records the intent, and AppHost.launch turns it into the next screen.
        TeacherCollectionStudentActivity tree = (TeacherCollectionStudentActivity) AppHost.launch(shadowOf(hub).getNextStartedActivity());
        View content = tree.findViewById(R.id.collection_student_content);
        clickText(content, "七年级1班");
        // Idling the main looper lets the expanded class show its students before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        clickText(content, "张小明");
        TeacherCollectionOneStuInfoActivity summary = (TeacherCollectionOneStuInfoActivity) AppHost.launch(shadowOf(tree).getNextStartedActivity());
        // The student is expected to have one finished task and one unfinished task.
        await(() -> text(summary, R.id.finished_task_num).equals("1"));
        assertEquals("1", text(summary, R.id.unfinished_task_num));
        View chart = summary.findViewById(R.id.collection_line_chart_view);
        // Drawing into a bitmap-backed canvas runs the chart's drawing under Robolectric before it
        // is tapped.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // A tap at the centre selects a point whose task title and counts fill the views below,
        // where 4 right out of 5 gives 80%.
        tap(chart, chart.getWidth() / 2f, chart.getHeight() / 2f);
        assertEquals("有理数练习", text(summary, R.id.title_name));
        assertEquals("正确：4，错误：1，正确率：80%", text(summary, R.id.line_chart_textview));

        summary.findViewById(R.id.relativelayout_unfinish_task).performClick();
        TeacherCollectionStuTaskListActivity unfinished = (TeacherCollectionStuTaskListActivity) AppHost.launch(shadowOf(summary).getNextStartedActivity());
        ListView unfinishedList = ((PullToRefreshListView) unfinished.findViewById(R.id.collect_stu_tasklist_listview)).getRefreshableView();
        // Data rows exist only when the count exceeds the header and footer rows.
        await(() -> unfinishedList.getAdapter().getCount() > unfinishedList.getHeaderViewsCount() + unfinishedList.getFooterViewsCount());
        summary.findViewById(R.id.relativelayout_finish_task).performClick();
        TeacherCollectionStuTaskListActivity finished = (TeacherCollectionStuTaskListActivity) AppHost.launch(shadowOf(summary).getNextStartedActivity());
        ListView finishedList = ((PullToRefreshListView) finished.findViewById(R.id.collect_stu_tasklist_listview)).getRefreshableView();
        await(() -> finishedList.getAdapter().getCount() > finishedList.getHeaderViewsCount() + finishedList.getFooterViewsCount());
        shadowOf(finishedList).populateItems();
        // Both the view and the position come from the first data row, past the headers, because
        // ListView positions include header rows.
        finishedList.performItemClick(finishedList.getChildAt(finishedList.getHeaderViewsCount()), finishedList.getHeaderViewsCount(), 0);

        TeacherStudentActivity answers = (TeacherStudentActivity) AppHost.launch(shadowOf(finished).getNextStartedActivity());
        GridView choices = answers.findViewById(R.id.student_answer_choice_grid);
        // The answer screen is expected to show three choice questions with a spent time of 15
        // minutes.
        await(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == 3);
        assertEquals("15分", text(answers, R.id.student_spend_time));
        shadowOf(choices).populateItems();
        // the white number stands on its circle
        assertNotNull(choices.getChildAt(1).findViewById(R.id.tv_correct_rate).getBackground());
        // The second item is question 2 of 3, so the extras carry qid 2, the type choice and the
        // style label numbered (2/3).
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        Intent question = shadowOf(answers).getNextStartedActivity();
        assertEquals(2L, question.getLongExtra("qid", 0));
        assertEquals("choice", question.getStringExtra("qtype"));
        assertEquals("选择题(2/3)", question.getStringExtra("style"));
    }

    @Test
    public void aStudentsRevisedAnswersAreCounted() throws Exception {
        // 1002 revised its wrong answer to 7102 of task 701
        edu.evbetra.teacher.TestYjyxApplication.server.store.list("task_answers").get(3).getAsJsonObject()
                .getAsJsonArray("results").get(1).getAsJsonObject().addProperty("reviseret", 1);
        // The edit to the store happens before start, so the first load already counts the
        // revision.
        SubjectStaticsActivity screen = start(SubjectStaticsActivity.class, new Intent().putExtra("STUDENT_ID", 1002L).putExtra("classId", 101L));
        // The revised count is formatted through the video_count string with 1.
        await(() -> text(screen, R.id.tv_revised_count).equals(screen.getString(R.string.video_count, 1)));
    }

    @Test
    public void theDiligenceRankingCarriesTheStudentsAvatars() throws Exception {
        // The avatar is set in the store before the screen starts, so the loaded ranking carries
        // it.
        edu.evbetra.teacher.TestYjyxApplication.server.store.find("students", "user_id", "1002").addProperty("avatar_url", "https://localhost/img/1002.png");
        DiligentListActivity screen = start(DiligentListActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pl_diligent)).getRefreshableView();
        // this month 刘洋 (1002) leads
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first data row, past the headers, is expected to be 1002 with that avatar URL.
        assertEquals("https://localhost/img/1002.png", ((edu.evbetra.teacher.model.DiligentInfo.OneStudentIntegral) list.getAdapter().getItem(list.getHeaderViewsCount())).student_avatar);
    }
}
