/*
 * Shows one student's collection statistics, taking the student id and name from intent extras.
 * initViews binds the count views, sends a stats request for that id and prepares the line chart.
 * The request runs on an IO thread and its result is delivered to StuInfoSubscriber on the main
 * thread, where renderChart turns correct/total summaries into percentage points. Tapping the
 * finished or unfinished task row opens TeacherCollectionStuTaskListActivity with a flag extra
 * choosing which tasks to list. The activity is also the chart's gesture listener and clears any
 * highlight when a gesture ends.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ChartDataInfo;
import edu.evbetra.teacher.model.QueryCollectionStudentInput;
import edu.evbetra.teacher.model.TaskAndQuestionCountInfo;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherCollectionOneStuInfoActivity extends BaseActivity implements View.OnClickListener,
		OnChartGestureListener {
	
	TextView titleName;
	
	TextView unfinishedTaskNum, finishedTaskNum;
	
	TextView finishedQuestionNum, correctedQuestionNum, errorQuestionNum;
	
	private View unfinishedTaskLayout, finishedTaskLayout;
	
	LineChart lineChart;
	
	private long studentUid;
	private String studentName;
	
	TextView lineChartTextView;
	
	List<ChartDataInfo.Summary> summaries;
	
	TaskAndQuestionCountInfo taskCountInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_collection_one_stu_info;
	}

	@Override
	protected void initData() {
		// A missing "suid" extra leaves the id at 0, and that 0 is what the stats query then sends
		// as suid.
		studentUid = getIntent().getLongExtra("suid", 0L);
		studentName = getIntent().getStringExtra("sname");
	}

	@Override
	protected void initListeners() {
		// The title text uses studentName as read in initData, so that value must already be set
		// when this runs.
		findViewById(R.id.teacher_title_back_img).setOnClickListener(new CollectionStuInfoFinishListener(this));

		((TextView) findViewById(R.id.teacher_title_content)).setText(getString(R.string.collection_one_stu_name,
				studentName));
	}

	@Override
	protected void initViews() {
		lineChartTextView = (TextView) findViewById(R.id.line_chart_textview);
		
		titleName = (TextView) findViewById(R.id.title_name);

		
		unfinishedTaskNum = (TextView) findViewById(R.id.unfinished_task_num);
		unfinishedTaskLayout = findViewById(R.id.relativelayout_unfinish_task);
		unfinishedTaskLayout.setOnClickListener(this);

		
		finishedTaskLayout = findViewById(R.id.relativelayout_finish_task);
		finishedTaskLayout.setOnClickListener(this);
		finishedTaskNum = (TextView) findViewById(R.id.finished_task_num);
		finishedQuestionNum = (TextView) findViewById(R.id.finished_question_num);
		correctedQuestionNum = (TextView) findViewById(R.id.corrected_question_num);
		errorQuestionNum = (TextView) findViewById(R.id.error_question_num);
		
		// The query carries only the student id. Loading starts before setupChart, but the chart
		// field that renderChart later draws into is assigned by setupChart.
		QueryCollectionStudentInput input = new QueryCollectionStudentInput();
		input.suid = this.studentUid;
		
		loadCollection(input);

		setupChart();

	}

	/**
	 * Plots one point per summary, with correct/total as a whole percentage for y and the list
	 * position as the x index. Each point gets an empty label, so the x axis shows no text. A null
	 * or empty list leaves the chart untouched, so the empty no-data text set in setupChart stays.
	 */
	void renderChart(List<ChartDataInfo.Summary> summaryList) {
		LineData data = null;
		List<Entry> entries;
		LineDataSet dataSet = null;
		if (summaryList != null) {
			List<String> xArray = new ArrayList<String>();


			entries = new ArrayList<Entry>();

			if (summaryList.size() >= 1) {
				for (int i = 0; i < summaryList.size(); i++) {
					int correctValue = summaryList.get(i).correct;
					int totalValue = summaryList.get(i).total;
					xArray.add("");

					// Multiplying by 1.f forces float division, so the fraction isn't truncated
					// away. Example: correct 7 and total 9 give 7/9*100 = 77.78, which rounds to
					// 78.
					float value = (float) (Math.round((correctValue * 1.f / totalValue * 100)));
					entries.add(new Entry(value, i));

					// A new dataset is built on each pass over the same growing entries list, so
					// the one left after the loop holds every point.
					dataSet = new LineDataSet(entries, "");

				}

				dataSet.setColor(getResources().getColor(R.color.yjyx_blue));
				dataSet.setCircleColor(Color.BLACK);
				dataSet.setLineWidth(2f);
				dataSet.setCircleRadius(3f);
				dataSet.setDrawCircleHole(false);
				dataSet.setValueTextSize(9f);
				dataSet.setDrawFilled(false);

				ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
				dataSets.add(dataSet); // add the datasets

				// create a data object with the datasets
				data = new LineData(xArray, dataSets);

				// set data
				lineChart.setData(data);

				// Zero decimal places, so a value of 78.0 is labelled 78.
				data.setValueFormatter(new DefaultValueFormatter(0));

				// Runs a 1.4 second horizontal animation each time data is rendered.
				lineChart.animateX(1400);
			}
		}
	}

	/**
	 * Both rows open the same list activity. They differ only in the title and in which flag extra
	 * is set ("finishedonly" or "unfinishedonly"); the list copies that flag into its query.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativelayout_finish_task:
			// 跳转到已完成列表
			Intent intentFinish = new Intent(this, TeacherCollectionStuTaskListActivity.class);
			intentFinish.putExtra("sname", this.studentName);
			intentFinish.putExtra("title", getString(R.string.finished_task));
			intentFinish.putExtra("suid", this.studentUid);
			intentFinish.putExtra("finishedonly", "finishedonly");
			startActivity(intentFinish);
			break;
		case R.id.relativelayout_unfinish_task:
			// 跳转到未完成列表
			Intent inetntUnfinished = new Intent(this, TeacherCollectionStuTaskListActivity.class);
			inetntUnfinished.putExtra("sname", this.studentName);
			inetntUnfinished.putExtra("suid", this.studentUid);
			inetntUnfinished.putExtra("title", getString(R.string.unfinished_task));
			inetntUnfinished.putExtra("unfinishedonly", "unfinishedonly");
			startActivity(inetntUnfinished);
			break;
		default:
			break;
		}
	}

	/**
	 * Finds the chart view and configures it once. This activity receives gestures, and
	 * StuInfoChartSelectListener receives value selections. Grid lines and the right axis are
	 * hidden; touch, drag, scaling and pinch zoom are on; the description and no-data texts are
	 * empty.
	 */
	private void setupChart() {
		lineChart = (LineChart) findViewById(R.id.collection_line_chart_view);
		lineChart.setOnChartGestureListener(this);
		lineChart.setOnChartValueSelectedListener(new StuInfoChartSelectListener(this));

		lineChart.setDrawGridBackground(false);
		lineChart.getAxisLeft().setDrawGridLines(false);
		lineChart.getXAxis().setDrawGridLines(false);

		/** X轴坐标显示在底部 */
		lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

		lineChart.setDescription("");

		lineChart.setNoDataText("");

		lineChart.setTouchEnabled(true);

		lineChart.setDragEnabled(true);

		lineChart.setScaleEnabled(true);

		lineChart.setPinchZoom(true);

		lineChart.getAxisRight().setEnabled(false);

		// This animation runs before any data arrives; renderChart starts its own shorter one once
		// points are set.
		lineChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
		lineChart.getLegend().setForm(Legend.LegendForm.LINE);

		lineChart.invalidate();
	}

	public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
	}

	/**
	 * Every finished gesture clears the highlighted point, whether or not it was a single tap.
	 */
	public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
		if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP) {
		}

		lineChart.highlightValues(null);
	}

	public void onChartLongPressed(MotionEvent me) {
	}

	public void onChartDoubleTapped(MotionEvent me) {
	}

	public void onChartSingleTapped(MotionEvent me) {
	}

	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
	}

	public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
	}

	public void onChartTranslate(MotionEvent me, float dX, float dY) {
	}
	
	/**
	 * Shows the loading dialog, then subscribes on the IO scheduler and observes on the main
	 * thread, so StuInfoSubscriber can update views directly.
	 */
	private void loadCollection(QueryCollectionStudentInput queryInput) {
		showLoadingDialog(R.string.loading);
		ApiClient.getService().getStudentStats(queryInput.toMap())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new StuInfoSubscriber(this));
	}

}
