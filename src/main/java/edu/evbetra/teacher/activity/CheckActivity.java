/*
 * Shows a teacher the checking screen for one task: its name, delivery time and unfinished count,
 * plus a list of its questions grouped by type. Taps are routed to the screens that grade the
 * task, show its details, add students or publish it again. readIntentExtras supplies taskId,
 * resultFrom and the other ids and creates the two lists; initTitleBar and bindViews read
 * resultFrom and initList reads checkItems, so the extras must be read first. initList wires the
 * adapter and fires two RxJava requests through TeacherApi, each observed on the main thread and
 * bound to the DESTROY event; one fills the header fields, the other rebuilds checkItems in place.
 * The title bar's more icon opens a popup menu whose items come back to onClick; cancel leads
 * through a confirm popup to the revoke request and a success popup that closes the activity with
 * result 2.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedTreeMap;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity2;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.adapter.CheckItemAdapter;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.model.ClassNewGroupInfo;
import edu.evbetra.teacher.model.HomeworkDescripInfo;
import edu.evbetra.teacher.model.PaperGroupSeekInput;
import edu.evbetra.teacher.model.QueryHomeworkDetailInput;
import edu.evbetra.teacher.model.SheetAnswerInfo;
import edu.evbetra.teacher.model.SheetAnswerInput;
import edu.evbetra.teacher.model.UrgeHomeworkInput;
import edu.evbetra.teacher.model.common.BaseResponse;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.util.RequestSubscriber;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 作业检查界面
 */
public class CheckActivity extends BaseActivity2 implements View.OnClickListener{

    private ListView listView;
    private TextView subjectCheckView;
    private TextView personCheckView;
    private RelativeLayout urgeLayout;
    private TextView homeworkNameView;
    private TextView timeView;
    private TextView unfinishCountView;
    /**
     * Shown only when the loaded task has task_type 2; its tap passes description to
     * WeikeDetailActivity.
     */
    private RelativeLayout weikeDetailLayout;


    /**
     * taskId, classId and taskType default to -1 when the launching intent lacks the extra; taskId
     * is sent with every request and forwarded to every screen opened from here.
     */
    private long taskId;
    /**
     * The value "paper" hides the title bar's more icon and leaves the urge row unbound; otherwise
     * the value is only forwarded to other screens.
     */
    private String resultFrom;
    private int taskType;
    private long classId;
    /**
     * When false, both check buttons only show a toast instead of opening a checking screen.
     */
    private boolean waitCheck;
    /**
     * Null until loadHomeworkDetail succeeds, so an early tap on the weike row forwards null.
     */
    private String description;
    private CheckItemAdapter adapter;
    /**
     * questionGroups and checkItems are created once in readIntentExtras and afterwards cleared
     * and refilled, never reassigned; checkItems is the list handed to CheckItemAdapter.
     */
    private List<SheetAnswerInfo.QuestionGroup> questionGroups;
    private List<SheetAnswerInfo.CheckItem> checkItems;
    /**
     * Forwarded as sameName to the publish screen.
     */
    private String title;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_check;
    }

    @Override
    protected void initViewsAndList() {

        // bindViews must run before initList, because initList sets the adapter on listView, which
        // bindViews looks up.
        bindViews();
        initList();
    }

    @Override
    protected void initTitleBar() {
       findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
              finish();
           }
       });
        ((TextView)findViewById(R.id.teacher_title_content)).setText(getString(R.string.finish_homework));

        // The refresh slot in the shared title bar is reused as the more button; tapping it
        // reaches onClick's teacher_title_refresh case, which builds and shows the menu popup.
        ImageView imageView = (ImageView) findViewById(R.id.teacher_title_refresh);
        imageView.setImageResource(R.drawable.publish_more);
        // The icon is sized to 20 dp, converted to pixels for both sides.
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

        // The cast applies to the product, so a fractional density keeps its share: at 2.75
        // the icon becomes 55 px.
        params.height = (int) (density * 20);
        params.width = (int) (density * 20);

        imageView.setLayoutParams(params);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);
        // For paper results the icon is hidden again, so the menu popup and its add, cancel and
        // publish actions cannot be reached.
        if("paper".equals(resultFrom)){
            imageView.setVisibility(View.GONE);
        }else {
            imageView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void readIntentExtras() {

        Intent intent = getIntent();
        // Missing numeric extras fall back to -1 and a missing waitcheck to false.
        taskId = intent.getLongExtra("taskid",-1);
        resultFrom = intent.getStringExtra("result_from");
        taskType = intent.getIntExtra("TASK_TYPE",-1);
        classId = intent.getLongExtra("classId",-1);
        waitCheck = intent.getBooleanExtra("waitcheck",false);
        title = intent.getStringExtra("title");
        // The lists are created here, before initViewsAndList passes checkItems to the adapter.
        questionGroups = new ArrayList<>();
        checkItems = new ArrayList<>();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not examined, so a RESULT_OK from any screen started here, including the
        // add-students screen with code 100, takes this path.
        if(RESULT_OK == resultCode){
            // A result carrying data ends this screen with RESULT_OK; a result without data opens
            // HomeWorkDetailActivity flagged checkFinish, whose own RESULT_OK comes back here with
            // request code 1.
            if(data!=null){
                setResult(RESULT_OK,null);
                CheckActivity.this.finish();
            }else {
                Intent it = new Intent();
                it.setClass(this,HomeWorkDetailActivity.class);
                it.putExtra("taskid", taskId);
                it.putExtra("result_from",resultFrom);
                it.putExtra("checkFinish", true);
                startActivityForResult(it, 1);
            }
        }

    }

    @Override
    public void onClick(View v) {

        // The ll_cancel, ll_publish and ll_add_student views exist only inside the popup built by
        // popFrameLayout, so popupWindow is already assigned whenever those cases run.
        switch (v.getId()){
            case R.id.tv_subject_check:
                // Both check routes are gated on the waitcheck extra.
                if(!waitCheck){
                    showToast(R.string.no_student_check);
                }else {
                    Intent it = new Intent(this, SubjectDetailActivity.class);
                    it.putExtra("result_from",resultFrom);
                    it.putExtra("taskid", taskId);
                    it.putExtra("TASK_TYPE",taskType);
                    it.putExtra("check", 1);
                    startActivityForResult(it, 1);
                }
               break;
            case R.id.tv_person_check:
                if(!waitCheck){
                    showToast(R.string.no_student_check);
                }else {
                    Intent intent = new Intent(this, PersonCheckActivity.class);
                    intent.putExtra("result_from",resultFrom);
                    intent.putExtra("taskid", taskId);
                    // The checking screen opens on the first question that has written work.
                    for (SheetAnswerInfo.CheckItem checkItem : checkItems) {
                        // process comes from the requireprocess field read in parseCheckItem; if
                        // no item has 1, or the summary has not loaded yet, no qid or qtype extra
                        // is sent.
                        if (checkItem.process == 1) {
                            intent.putExtra("qid", checkItem.qid);
                            intent.putExtra("qtype", checkItem.qtype);
                            break;
                        }
                    }
                    startActivityForResult(intent,1);
                }

                break;
            case R.id.tv_unfinish_count:
                // Opened with detail 1 and without a result request, so nothing returns to
                // onActivityResult from it.
                Intent intent = new Intent(this,PersonCheckActivity.class);
                intent.putExtra("result_from",resultFrom);
                intent.putExtra("taskid", taskId);
                intent.putExtra("detail", 1);
                startActivity(intent);
                break;
            case R.id.rl_weike_detail:
                Intent intent1 = new Intent(this,WeikeDetailActivity.class);
                intent1.putExtra("taskid", taskId);
                intent1.putExtra("description", description);
                startActivity(intent1);
                break;
            case R.id.ll_cancel:
                // The cancel confirmation is shown first, anchored to the title layout, and then
                // the menu popup is closed.
                showCancelPopup();
                popupWindow.dismiss();

                break;
            case R.id.ll_publish:
                popupWindow.dismiss();
                Intent it = new Intent(this, TeacherConfirmPublishActivity.class);
                it.putExtra("taskid", taskId);
                it.putExtra("sameName",title);
                it.putExtra("tasktype",taskType);
                startActivity(it);


                break;
            case R.id.ll_add_student:
                popupWindow.dismiss();
                Intent item = new Intent(this, TeacherAppendStudentsActivity.class);
                item.putExtra("taskid", taskId);
                item.putExtra("taskType", taskType);
                startActivityForResult(item, 100);
                popupWindow.dismiss();

                break;
            case R.id.rl_urge:
                // The returned Subscription is not kept; the DESTROY binding inside urgeHomework
                // ends it.
                urgeHomework(this,taskId);
                break;
            case R.id.teacher_title_refresh:
                // A fresh menu popup, stored in popupWindow, is built on every tap before it is
                // shown.
                popFrameLayout();
                popupWindow.setAnimationStyle(R.style.teacher_popwindow_animation);
                popupWindow.showAsDropDown(findViewById(R.id.teacher_title_layout));
                break;
            default:
                break;
        }
    }

    /**
     * 催交作业
     */
    private Subscription urgeHomework(final Context context, long taskid){
        // Posts the task id through postTaskResult; a RequestSubscriber built with the
        // urgehomework_failed string and a listener that toasts urgehomework_success handles the
        // response on the main thread, and the subscription stops on DESTROY.
        UrgeHomeworkInput input= new UrgeHomeworkInput();
        input.taskid = taskid;

        RequestSubscriber requestHelper = new RequestSubscriber.Builder<BaseResponse>(context,false)
                .setMessageResId(R.string.urgehomework_failed)
                .setSuccessListener(new RequestSubscriber.SuccessListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {

                        ToastUtils.showToast(context, R.string.urgehomework_success);
                    }
                }).build();

        Observable<BaseResponse> urgehomework = TeacherApi.getService().postTaskResult(input.toMap());
        return urgehomework.subscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(requestHelper);
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.rv_subject);
        subjectCheckView = (TextView) findViewById(R.id.tv_subject_check);
        personCheckView = (TextView) findViewById(R.id.tv_person_check);
        urgeLayout = (RelativeLayout) findViewById(R.id.rl_urge);
        homeworkNameView = (TextView)findViewById(R.id.tv_homework_name);
        timeView = (TextView) findViewById(R.id.tv_time);
        unfinishCountView = (TextView) findViewById(R.id.tv_unfinish_count);
        weikeDetailLayout = (RelativeLayout) findViewById(R.id.rl_weike_detail);
        // Outside paper results the urge row is made visible and clickable; for paper it keeps its
        // layout-defined visibility and gets no listener.
        if(!"paper".equals(resultFrom)){
            urgeLayout.setVisibility(View.VISIBLE);
            urgeLayout.setOnClickListener(this);
        }
        subjectCheckView.setOnClickListener(this);
        personCheckView.setOnClickListener(this);
        unfinishCountView.setOnClickListener(this);
        weikeDetailLayout.setOnClickListener(this);
    }

    private void showHomeworkInfo(HomeworkDescripInfo info){
        // Called only with a response whose retcode is 0.
        homeworkNameView.setText(info.resourcename);
        // unfinished_count fills the un_finish_person format string; the same view opens the
        // per-student detail screen when tapped.
        unfinishCountView.setText(getString(R.string.un_finish_person,info.unfinished_count));
        description = info.description;
        // Only task_type 2 reveals the weike row; other types leave it as the layout sets it.
        if(info.task_type==2){
            weikeDetailLayout.setVisibility(View.VISIBLE);
        }
        // delivertime is parsed as a timestamp with a literal T and milliseconds, then shown again
        // with only month, day, hour and minute.
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        SimpleDateFormat outFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        // If parsing fails, the time view keeps its previous text and only the stack trace is
        // printed.
        try {
            String outDate = outFormat.format(inFormat.parse(info.delivertime));
            timeView.setText(outDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void initList(){
        // The adapter receives checkItems while it is still empty; showQuestionSummary later fills
        // that same list and notifies the adapter.
        adapter = new CheckItemAdapter(checkItems,this);
        listView.setAdapter(adapter);

        // The header is inflated without a parent and added after the adapter is set.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_one_text, null);
        listView.addHeaderView(headView);

        // loadQuestionSummary opens no loading dialog of its own, but both requests' callbacks
        // call dismissLoadingDialog, so whichever response arrives first closes the dialog opened
        // by loadHomeworkDetail.
        loadQuestionSummary();
        loadHomeworkDetail();
    }

    /**
     * 网络获取作业详情
     * 展示检查界面的作业名称，时间等信息
     */
    private void loadHomeworkDetail(){
        showLoadingDialog(R.string.loading);
        final QueryHomeworkDetailInput input = new QueryHomeworkDetailInput();
        // The request map carries action get_task_basic and the task id.
        input.action = "get_task_basic";
        input.taskid = taskId;
        Observable<HomeworkDescripInfo> queryHomeworkSet = TeacherApi.getService().queryTaskBasic(input.toMap());
        queryHomeworkSet.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Subscriber<HomeworkDescripInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors only close the dialog; the header fields stay as the layout left them.
                dismissLoadingDialog();
            }

            @Override
            public void onNext(HomeworkDescripInfo homeworkDescripInfo) {
                dismissLoadingDialog();
                // A nonzero retcode shows the server's msg as a toast and leaves the header
                // unfilled.
                if (homeworkDescripInfo.retcode != 0) {
                    Toast.makeText(CheckActivity.this,homeworkDescripInfo.msg,Toast.LENGTH_SHORT).show();
                    return;
                }

                //展示作业信息
                showHomeworkInfo(homeworkDescripInfo);
            }
        });

    }

    /**
     * Holds the most recent menu popup from popFrameLayout; onClick dismisses it for every menu
     * item.
     */
    private PopupWindow popupWindow;
    /**
     * 更多按钮弹框
     */
    private  void popFrameLayout(){


        // Each call inflates pop_add_and_same anew and replaces popupWindow; animation and showing
        // are left to the caller in onClick.
        View popView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_add_and_same,null);
        LinearLayout addStudentLayout = (LinearLayout) popView.findViewById(R.id.ll_add_student);
        LinearLayout cancelLayout = (LinearLayout) popView.findViewById(R.id.ll_cancel);
        LinearLayout publishLayout = (LinearLayout) popView.findViewById(R.id.ll_publish);
        // Because the popup fills the screen, taps around the menu land on popView, where the
        // listener below handles them.
        popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        addStudentLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        publishLayout.setOnClickListener(this);

        //添加兼听事件
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isIn;
                int height = v.findViewById(R.id.ll_content_special).getTop();
                int height1 = v.findViewById(R.id.ll_content_special).getBottom();
                int width = v.findViewById(R.id.ll_content_special).getLeft();
                int y = (int) event.getY();
                int x = (int) event.getX();
                // On ACTION_UP the popup closes when the touch is above ll_content_special's top,
                // below its bottom or left of its left edge. Event coordinates in popView are
                // compared with the block's position in its parent: with top 200, bottom 800 and
                // left 0, a release at y 150 dismisses and one at y 500 does not. The right edge
                // is not tested.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isIn = (y < height)||(y>height1)||x<width;
                    if (isIn) {
                        popupWindow.dismiss();
                    }
                }
                // Returning true consumes every touch that reaches popView itself, including the
                // down and move events before the release.
                return true;
            }
        });

    }

    /**
     * 取消作业
     */
    private  void revokeHomework(){

        // The loading dialog opened here is closed by either callback.
        showLoadingDialog(R.string.loading);
        PaperGroupSeekInput input = new PaperGroupSeekInput();
        // This request uses the key task_id, while the other requests here send taskid.
        input.action = "revoke";
        input.task_id = taskId;

        Observable<ClassNewGroupInfo> taskRevoke = TeacherApi.getService().revokeTask(input.toMap());
        // Like the other requests here, this subscription is bound to DESTROY, so onNext does not
        // run after the activity is destroyed.
        taskRevoke.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Subscriber<ClassNewGroupInfo>() {
            @Override
            public void onCompleted() {


            }

            @Override
            public void onError(Throwable e) {

                dismissLoadingDialog();
            }

            @Override
            public void onNext(ClassNewGroupInfo re) {
                dismissLoadingDialog();
                // A nonzero retcode shows the server's msg; only success opens the undo-success
                // popup.
                if (re.retcode != 0) {
                    Toast.makeText(CheckActivity.this,re.msg,Toast.LENGTH_SHORT).show();
                } else {
                    showUndoSuccessPopup();
                }

            }
        });

    }
    /**
     * 作业撤销成功弹出框
     */
    private void showUndoSuccessPopup() {
        // Uses a local popup, separate from the popupWindow field, so closing it does not affect
        // the menu popup.
        View popView = LayoutInflater.from(CheckActivity.this).inflate(R.layout.pop_undo_success,null);
        RelativeLayout selfRelativeLayout = (RelativeLayout) popView.findViewById(R.id.rl_know);
        final PopupWindow popupWindow = new PopupWindow(popView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        selfRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping rl_know closes the popup and ends this screen with result code 2;
                // dismissing it by tapping outside leaves the activity open.
                popupWindow.dismiss();
                setResult(2);

                finish();


            }
        });
        //添加兼听事件
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isIn;
                int height = v.findViewById(R.id.ll_pop_class_teacher_new_one).getTop();
                int height1 = v.findViewById(R.id.ll_pop_class_teacher_new_one).getBottom();
                int width = v.findViewById(R.id.ll_pop_class_teacher_new_one).getLeft();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Same outside-tap rule as the menu popup, measured against
                    // ll_pop_class_teacher_new_one.
                    isIn = (y < height)||(y>height1)||x<width;
                    if (isIn) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        popupWindow.setAnimationStyle(R.style.teacher_popwindow_animation);
        // Anchored under the title bar like the other popups.
        popupWindow.showAsDropDown(findViewById(R.id.teacher_title_layout));

    }

    /**
     * 取消作业弹框
     */
    private void showCancelPopup(){

        // Confirmation popup for revoking: its confirm button starts revokeHomework before closing
        // itself, while the cancel button or an outside tap only closes it.
        View popView = LayoutInflater.from(CheckActivity.this).inflate(R.layout.pop_cancel_homework,null);
        TextView undoTextView = (TextView) popView.findViewById(R.id.tv_submit_undo);
        TextView notUndoTextView = (TextView) popView.findViewById(R.id.tv_cancel_undo);
                final PopupWindow summitHomeworkPopView = new PopupWindow(popView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                summitHomeworkPopView.setFocusable(true);
                undoTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The request starts before the popup is dismissed; its result arrives
                        // later on the main thread.
                        revokeHomework();
                        summitHomeworkPopView.dismiss();
                    }
                });
                notUndoTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        summitHomeworkPopView.dismiss();
                    }
                });

                //添加兼听事件
                popView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean isIn;
                        int height = v.findViewById(R.id.ll_pop_class_teacher_new_one).getTop();
                        int height1 = v.findViewById(R.id.ll_pop_class_teacher_new_one).getBottom();
                        int width = v.findViewById(R.id.ll_pop_class_teacher_new_one).getLeft();
                        int y = (int) event.getY();
                        int x = (int) event.getX();
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            isIn = (y < height)||(y>height1)||x<width;
                            if (isIn) {
                                summitHomeworkPopView.dismiss();
                            }
                        }
                        return true;
                    }
                });

                summitHomeworkPopView.setAnimationStyle(R.style.teacher_popwindow_animation);
                summitHomeworkPopView.showAsDropDown(findViewById(R.id.teacher_title_layout));


    }

    /**
     * 题目类型大纲列表
     */
    private void loadQuestionSummary(){
        // Loads the per-type question lists for the task in the given class; the request map
        // carries action get_task_question_summary, taskid and classid.
        SheetAnswerInput input = new SheetAnswerInput();
        input.action = "get_task_question_summary";
        input.taskid = taskId;
        input.classid = classId;
        Observable<SheetAnswerInfo> observable =  TeacherApi.getService().queryQuestionSummary(input.toMap());
        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                compose(bindUntilEvent(ActivityEvent.DESTROY)).
                subscribe(new Subscriber<SheetAnswerInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors only close the shared loading dialog; the list keeps its previous
                // contents.
                dismissLoadingDialog();
            }

            @Override
            public void onNext(SheetAnswerInfo sheetAnswerInfo) {
                dismissLoadingDialog();
                // A nonzero retcode is ignored without any message, leaving the list as it was.
                if (sheetAnswerInfo.retcode == 0) {


                    showQuestionSummary(sheetAnswerInfo);




                }
            }
        });
    }

    /**
     * 显示题目类型大纲
     */
    public void showQuestionSummary(SheetAnswerInfo sheetAnswerInfo){
        // Both lists are cleared and rebuilt on every call, so a repeated summary replaces the old
        // items rather than appending to them.
        questionGroups.clear();
        checkItems.clear();
        // index numbers questions consecutively across all groups, starting at 1: three choice
        // questions take 1 to 3, and a following type with two questions takes 4 and 5.
        int index = 0;
        // New items are collected here and added to checkItems in one step after all groups are
        // built.
        List<SheetAnswerInfo.CheckItem> tempCheckItems = new ArrayList<>();
        //填充选择题数据
        if(sheetAnswerInfo.question_summary.containsKey("choice")){
            SheetAnswerInfo.QuestionGroup group = new SheetAnswerInfo.QuestionGroup();
            group.type_name = getString(R.string.choice_question);
            group.type_id = "choice";
            group.questions = new ArrayList<>();
            @SuppressWarnings("unchecked")
            ArrayList<LinkedTreeMap<String, Object>> question_list = (ArrayList) sheetAnswerInfo.question_summary.get("choice");
            for (int j = 0; j < question_list.size(); j++) {
                SheetAnswerInfo.CheckItem item = parseCheckItem(question_list.get(j));
                item.index = ++index;
                item.qtype = group.type_id;
                group.questions.add(item);
                tempCheckItems.add(item);
            }
            // An empty choice list adds no group, and index is unaffected since no items were
            // made.
            if (question_list.size() > 0) {
                questionGroups.add(group);
            }
        }
        // The remaining groups follow the order of question types in the saved login response and
        // are looked up by the type id as a string; summary keys that match no listed type are not
        // shown.
        for (QestionType.Item qestionItem : AppConfig.getLoginResponse().question_type.data) {
            // The type whose name equals the choice_question string is skipped, because choice
            // questions were already handled above under their own key.
            if (qestionItem.name.equals(getResources().getString(R.string.choice_question))) {
                continue;
            }
            if (sheetAnswerInfo.question_summary.containsKey("" + qestionItem.id)) {
                SheetAnswerInfo.QuestionGroup group = new SheetAnswerInfo.QuestionGroup();
                group.type_id = "" + qestionItem.id;
                group.type_name = qestionItem.name;
                group.questions = new ArrayList<>();
                @SuppressWarnings("unchecked")
                List<LinkedTreeMap<String, Object>> question_list = (List) sheetAnswerInfo.question_summary.get(group.type_id);
                for (int j = 0; j < question_list.size(); j++) {
                    SheetAnswerInfo.CheckItem item = parseCheckItem(question_list.get(j));
                    item.index = ++index;
                    item.qtype = group.type_id;
                    group.questions.add(item);
                    tempCheckItems.add(item);
                }
                // A group joins questionGroups only if it has questions.
                if (group != null) {
                    if (!CommonUtils.isCollectionEmpty(group.questions)) {
                        questionGroups.add(group);
                    }
                }
            }
        }
        checkItems.addAll(tempCheckItems);
        // The adapter is told about the refilled list and then given the total item count, for
        // example 5 for the three-plus-two case above.
        adapter.notifyDataSetChanged();
        adapter.setQuestionCount(checkItems.size());


    }



    @NonNull
    private SheetAnswerInfo.CheckItem parseCheckItem(LinkedTreeMap<String, Object> entity) {
        SheetAnswerInfo.CheckItem item = new SheetAnswerInfo.CheckItem();
        item.qid = CommonUtils.defaultIfNull(entity.get("qid"), 0d).intValue();//题目的ID
        item.ratio = CommonUtils.defaultIfNull(entity.get("ratio"), 0d).doubleValue();
        item.process = CommonUtils.defaultIfNull(entity.get("requireprocess"), 0d).intValue();
        item.check = CommonUtils.defaultIfNull(entity.get("check"), new ArrayList());
        return item;
    }
}
