/*
 * Shows one student's result on a choice question so a teacher can regrade it. From the first
 * result entry it displays the correct options, the right/wrong verdict and an optional
 * written-process image. A second grid lets the teacher tick options. Submitting opens a confirm
 * popup; confirming posts the ticked option indexes as a "recheck" with the task, student and
 * question ids and the question index, and the screen closes on retcode 0. The same adapter class
 * builds both grids: with readOnly true its boxes take clicks and record picks, and with false
 * they are disabled and show the correct labels checked.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.view.InnerGridView;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.model.OneStudentQuestionInfo;
import edu.evbetra.teacher.model.ResetResultsInput;
import edu.evbetra.teacher.model.common.StatusCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AfreshCheckActivity extends BaseActivity implements View.OnClickListener {

    private InnerGridView systemChoiceGrid, choiceGrid;
    private ChoiceAdapter choiceAdapter, systemAdapter;
    private TextView resultText;
    private SimpleDraweeView processImage;
    private OneStudentQuestionInfo questionInfo;
    /**
     * Read from the Intent, defaulting to 0 when an extra is absent.
     */
    private Long taskId, studentId, questionId;
    private int questionIndex;
    /**
     * Position strings of the ticked boxes, in click order: ticking the third box and then the
     * first gives ["2", "0"].
     */
    private List<String> selectedAnswers;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_afresh_check;
    }

    @Override
    protected void initViews() {
        systemChoiceGrid = (InnerGridView) findViewById(R.id.gv_system_choose);
        choiceGrid = (InnerGridView) findViewById(R.id.gv_choose);
        resultText = (TextView) findViewById(R.id.tv_is_right);
        processImage = (SimpleDraweeView) findViewById(R.id.sv_process);
        TextView submitText = (TextView) findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);
        // bindResults reads questionInfo, so it depends on initData having already filled it.
        bindResults();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置标题
        TextView textView = (TextView) findViewById(R.id.teacher_title_content);
        textView.setText(getString(R.string.resource_check_subject));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        questionInfo = (OneStudentQuestionInfo) intent.getSerializableExtra("result");
        taskId = intent.getLongExtra("taskid", 0);
        studentId = intent.getLongExtra("STUDENT_ID", 0);
        questionIndex = intent.getIntExtra("QUESTION_INDEX", 0);
        questionId = intent.getLongExtra("qid", 0);
        selectedAnswers = new ArrayList<String>();
    }

    /**
     * bind results
     */
    private void bindResults() {

        String correctAnswer = "";
        Map<String, Object> resultMap;
        ArrayList<Object> answerArray;
        ArrayList<Object> resultArray;
        ArrayList<Object> method;
        String answerString = new Gson().toJson(questionInfo.answer);
        // Only the first result entry is used. "s" holds the correct option indexes, the first
        // element of "r" is the verdict, and "writeprocess" is a list of maps with an "img" URL.
        resultMap = (Map<String, Object>) questionInfo.results.get(0);
        answerArray = (ArrayList<Object>) resultMap.get("s");
        resultArray = (ArrayList) resultMap.get("r");
        method = (ArrayList<Object>) resultMap.get("writeprocess");

        // The writeprocess list must be present. When it has entries, only the first entry's image
        // is shown.
        if (method.size() > 0) {
            Map<String, String> methodResult = (Map<String, String>) method.get(0);
            processImage.setImageURI(Uri.parse(methodResult.get("img")));
        }
        if (answerArray != null && answerArray.size() != 0) {
            // Gson yields numbers inside untyped maps as Double, hence the cast. Each index
            // becomes a label followed by a space, e.g. [0.0, 2.0] gives LETTERS[0] + " " +
            // LETTERS[2] + " ".
            for (Double answer : (ArrayList<Double>) (ArrayList<?>) answerArray) {
                correctAnswer += UiConstants.LETTERS[answer.intValue()] + " ";
            }
        }
        // The first element of "r" must be a Boolean: true shows the right text, and false shows
        // the error text.
        if ((Boolean) resultArray.get(0)) {
            resultText.setText(getString(R.string.answer_right));
        } else {
            resultText.setText(getString(R.string.answer_error));
        }

        // Both grids list the same options from AppConfig.letterLabels[4], split on spaces. The
        // system grid checks the labels found in correctAnswer; the other grid collects the
        // teacher's picks.
        systemAdapter = new ChoiceAdapter(Arrays.asList(AppConfig.letterLabels[4].split(" ")), correctAnswer, false);
        choiceAdapter = new ChoiceAdapter(Arrays.asList(AppConfig.letterLabels[4].split(" ")), "", true);
        choiceGrid.setAdapter(choiceAdapter);
        systemChoiceGrid.setAdapter(systemAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Each tap builds a new full-screen confirm popup; its cancel button only
                // dismisses it.
                View view = LayoutInflater.from(this).inflate(R.layout.pop_publish_check, null);
                final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                popupWindow.setFocusable(true);
                TextView noSubmit = (TextView) view.findViewById(R.id.tv_finish);
                noSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                TextView submit = (TextView) view.findViewById(R.id.tv_confirm_pop);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // submitRecheck runs before the popup closes. When nothing is ticked it
                        // returns without any message, so the popup simply closes.
                        submitRecheck();
                        popupWindow.dismiss();
                    }
                });


                // a touch released outside the content panel closes the popup
                view.setOnTouchListener(new View.OnTouchListener() {

                    public boolean onTouch(View v, MotionEvent event) {

                        // The y of the release is compared with the panel's top and bottom within
                        // the popup root; the horizontal position is ignored. With top 800 and
                        // bottom 1200, a release at 500 dismisses the popup and one at 900 does
                        // not. Returning true consumes every touch on the root.
                        int height = v.findViewById(R.id.ll_pop_class_teacher_new_one).getTop();

                        int y = (int) event.getY();
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (y < height || y > v.findViewById(R.id.ll_pop_class_teacher_new_one).getBottom()) {
                                popupWindow.dismiss();
                            }
                        }
                        return true;
                    }
                });
                popupWindow.setAnimationStyle(R.style.teacher_popwindow_animation);

                popupWindow.showAtLocation((View) findViewById(R.id.ll_afresh), Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * submit final result to server
     */
    private void submitRecheck() {
        // An empty list means nothing was ticked, so no dialog is shown and no request is sent.
        if (selectedAnswers.size() == 0) {
            return;
        }
        showLoadingDialog(R.string.loading);
        ResetResultsInput input = new ResetResultsInput();
        input.action = "recheck";
        input.task_id = taskId;
        input.user_id = studentId;
        input.q_id = questionId;
        input.index = questionIndex;
        input.q_type = "choice";
        // List.toString formats the picks, so ["0", "2"] is sent as "[0, 2]".
        input.results = selectedAnswers.toString();
        // bindUntilEvent(DESTROY) unsubscribes when the activity is destroyed, so these callbacks
        // do not run after that.
        TeacherApi.getInstance().
                postTask(input.toMap()).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).
                subscribe(new Subscriber<StatusCode>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        Toast.makeText(AfreshCheckActivity.this, R.string.correct_fault, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(StatusCode statusCode) {
                        dismissLoadingDialog();
                        // Only retcode 0 closes the screen. Other codes close the dialog and keep
                        // the teacher's picks on screen.
                        if (statusCode.getRetcode() == 0) {
                            finish();
                        }
                    }
                });

    }

    /**
     * Builds the grid cells for one option list. selectedItems gives the labels to show checked in
     * the disabled mode, and readOnly picks between that mode and the clickable mode.
     */
    private class ChoiceAdapter extends BaseAdapter {
        List<String> items;
        String[] selectedItems;
        boolean readOnly;


        public ChoiceAdapter(List<String> items, String correctAnswer, boolean readOnly) {
            this.items = items;
            if (correctAnswer != null) {
                // Splitting "A C " gives ["A", "C"], because split drops trailing empty strings.
                // An empty string splits to [""], whose length is 1, so every box is still set
                // unchecked below.
                this.selectedItems = correctAnswer.split(" ");
            }
            this.readOnly = readOnly;

        }


        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return items == null ? 0 : items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                // The view is inflated only for a new cell; a recycled cell reuses the CheckBox
                // stored in its ViewHolder tag.
                convertView = LayoutInflater.from(getApplication()).inflate(R.layout.item_afersh_choose, null);
                viewHolder = new ViewHolder();
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_choose);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            if (readOnly) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setBackgroundResource(R.drawable.bg_modify_choose);
                // A new listener is set on each bind, capturing this cell's position. Checking
                // adds the position string, and unchecking removes one equal entry.
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolder.checkBox.isChecked()) {
                            viewHolder.checkBox.setTextColor(getResources().getColor(R.color.white));
                            selectedAnswers.add(position + "");
                        } else {
                            viewHolder.checkBox.setTextColor(getResources().getColor(R.color.teacher_exchange_record));
                            selectedAnswers.remove(position + "");
                        }
                    }
                });

            } else {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setClickable(false);
                viewHolder.checkBox.setEnabled(false);
                viewHolder.checkBox.setText(items.get(position));
                if (selectedItems.length != 0) {
                    // The box is reset first because a recycled view may still carry another row's
                    // checked state. It is then checked only when its label equals one of the
                    // split labels.
                    viewHolder.checkBox.setChecked(false);
                    for (int i = 0; i < selectedItems.length; i++) {
                        if (selectedItems[i].equals(items.get(position))) {
                            viewHolder.checkBox.setChecked(true);
                        }
                    }
                }

            }
            // Both modes set the label here from the shared items list.
            viewHolder.checkBox.setText(items.get(position));
            return convertView;
        }


        private class ViewHolder {

            public CheckBox checkBox;


        }
    }


}
