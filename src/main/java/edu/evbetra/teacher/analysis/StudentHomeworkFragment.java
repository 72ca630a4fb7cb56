/*
 * Shows one student's homework statistics: finished and unfinished task counts, question totals,
 * video view counts and a line chart of accuracy per task. bindViews looks up every view, starts
 * the asynchronous statistics request and configures the chart. CollectionSubscriber later fills
 * the package-visible fields and calls showChart, and ChartValueSelectedListener reads summaries
 * by point index. The finished and unfinished layouts each open ClassStudentTaskActivity through
 * their own click listener.
 */
package edu.evbetra.teacher.analysis;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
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

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ChartDataInfo;
import edu.evbetra.teacher.model.QueryCollectionStudentInput;
import edu.evbetra.teacher.model.TaskAndQuestionCountInfo;
import edu.evbetra.teacher.network.ApiClient;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StudentHomeworkFragment extends BaseFragment implements OnChartGestureListener {

    private RelativeLayout overLayout;
    private RelativeLayout unfinishedLayout;
    /**
     * These fields are package-visible so that CollectionSubscriber and ChartValueSelectedListener
     * can write to them directly.
     */
    LineChart lineChart;
    TextView overNumText;
    TextView unfinishNumText;
    TextView oversubNumText;
    TextView trueNumText;
    TextView falseNumText;
    TextView lineChartHint;
    TextView titleName;
    TextView analysisCountText;
    TextView yjyxCountText;
    String studentName;
    long studentUid;
    TaskAndQuestionCountInfo taskCount;
   /**
    * Created empty in parseArguments and appended to by CollectionSubscriber. Its positions must
    * match the chart's x indexes, or a tapped point would show the wrong task.
    */
   List<ChartDataInfo.Summary> summaries;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_class_student_homework;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        studentName = arguments.getString("sname");
        studentUid = arguments.getLong("suid");
        // The list has to exist before the reply arrives, because the reply handler adds to it
        // without a null check.
        summaries =new ArrayList<>();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void bindViews() {
        overLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fragment_student_homework_over);
        unfinishedLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fragment_student_homework_unfinish);

        lineChart = (LineChart) rootView.findViewById(R.id.collection_line_chart_view);

        overNumText = (TextView) rootView.findViewById(R.id.tv_fragment_student_homework_num_over);
        unfinishNumText = (TextView) rootView.findViewById(R.id.tv_fragment_student_homework_num_nover);
        oversubNumText = (TextView) rootView.findViewById(R.id.tv_fragment_student_homework_num_oversub);
        trueNumText = (TextView) rootView.findViewById(R.id.tv_fragment_student_homework_num_true);
        falseNumText = (TextView) rootView.findViewById(R.id.tv_fragment_student_homework_num_false);
        lineChartHint = (TextView) rootView.findViewById(R.id.line_chart_textview);
        titleName = (TextView) rootView.findViewById(R.id.title_name);
        analysisCountText = (TextView) rootView.findViewById(R.id.tv_analysis_count);
        yjyxCountText = (TextView) rootView.findViewById(R.id.tv_yjyx_count);

        // The reply comes back through the main thread later, so setupChart finishes before
        // showChart runs even though the request starts first.
        requestCollection();
        setupChart();

        overLayout.setOnClickListener(new OverTaskClickListener(this));
        unfinishedLayout.setOnClickListener(new UnfinishedTaskClickListener(this));
    }

    private void requestCollection() {
        QueryCollectionStudentInput collectionStuInput = new QueryCollectionStudentInput();
        collectionStuInput.suid = studentUid;
        ApiClient.getService().getCollectionStudentStats(collectionStuInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CollectionSubscriber(this));
    }




    /**
     * Turns each summary into one chart point. The y value is its correct ratio as a percentage
     * with one decimal, and the x value is its index in the list.
     */
    void showChart(List<ChartDataInfo.Summary> chartData) {
        if(chartData!=null){
            //X轴方向
            List<String> xValues = new ArrayList<String>();
            //Y轴数值
            List<Entry> yValues = new ArrayList<Entry>();
            LineDataSet lineDataSet=null;
            // An empty list returns here and leaves the chart without data, so its no-data text
            // stays visible.
            if(chartData.size()<1){
                return;
            }
            for (int i = 0; i < chartData.size(); i++) {
                int right=chartData.get(i).correct;
                int max=chartData.get(i).total;
                // One empty label per point gives the x axis a slot for every index without
                // showing any text.
                xValues.add("");
                // Locale.US makes the decimal separator a dot, so Float.parseFloat accepts the
                // text: 0.8567 becomes "85.7" and then 85.7f.
                DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
                String yresult = decimalFormat.format(chartData.get(i).correctratio*100);//format 返回的是字符串
                float yfResult = Float.parseFloat(yresult);
                yValues.add(new Entry(yfResult, i));

                // A new data set is built on each pass over the growing yValues list, so after the
                // loop it holds every point.
                lineDataSet=new LineDataSet(yValues,"");
            }

            lineDataSet.setColor(getResources().getColor(R.color.chart_line));//线条颜色
            lineDataSet.setCircleColor(getResources().getColor(R.color.chart_line));//点的颜色

            lineDataSet.setLineWidth(2);//线条宽度
            lineDataSet.setCircleRadius(4);//点的半径

            //点中间画一个洞
            lineDataSet.setDrawCircleHole(true);
            // A size of 0 hides the value label on each point.
            lineDataSet.setValueTextSize(0f);//设置是否显示每个点的数值
            lineDataSet.setDrawFilled(false);//设置阴影

            //如果集合中有多个dataset，那么set(如下)就是多条线合并成一个set
            List<ILineDataSet> dataSetList = new ArrayList<>();
            dataSetList.add(lineDataSet);
            //参数一：x轴方向值   参数二：Y轴数据
            LineData lineData = new LineData(xValues, dataSetList);
            lineChart.setData(lineData);
            // Any values that are drawn are formatted with no decimals.
            lineData.setValueFormatter(new DefaultValueFormatter(0));
            // Each new data set is drawn with a 1400 ms left-to-right animation.
            lineChart.animateX(1400);//X轴动画

        }
    }

    //---------------------------LineChart相关------------------------------------
    private void setupChart() {
        //设置手势滑动事件
        lineChart.setOnChartGestureListener(this);
        // A tapped point is handled by ChartValueSelectedListener, which fills the title and hint
        // views from summaries.
        lineChart.setOnChartValueSelectedListener(new ChartValueSelectedListener(this));
        //不绘制网格背景
        lineChart.setDrawGridBackground(false);
        lineChart.getAxisLeft().setDrawGridLines(true);    // 画Y轴的网格线
        lineChart.getAxisLeft().setGridLineWidth(20);
        lineChart.getAxisLeft().setGridColor(getResources().getColor(R.color.exchange_success_graps));
        lineChart.getXAxis().setDrawGridLines(false);
        // Only left-axis horizontal grid lines are drawn; the x axis has none and sits at the
        // bottom.
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.setDescription("");
        //设置提示文本
        lineChart.setNoDataText("");
        lineChart.setTouchEnabled(true);
        // enable dragging
        lineChart.setDragEnabled(true);
        // enable scaling
        lineChart.setScaleEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(true);
        //隐藏右边线条
        lineChart.getAxisRight().setEnabled(false);
        // This animation runs during setup, before any data has been set.
        lineChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
        lineChart.getLegend().setForm(Legend.LegendForm.LINE);
//刷新图表
        lineChart.invalidate();
    }

    //----------------------------手势滑动事件----------------------------------
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    /**
     * After every gesture the highlight is cleared, so the tapped point loses its marker while the
     * title and hint text set on selection remain.
     */
    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        if(lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP) {
        }
        //手势结束，清空上次手势点
        lineChart.highlightValues(null);
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }

}
