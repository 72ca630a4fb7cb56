/*
 * Lets the teacher pick a textbook version and a grade-and-volume pair, then hands on the chosen
 * ids according to the flags it was started with. The version list comes from a "list" request
 * whose result goes to TextBookSynchroSubscriber. Both pickers build their options from three
 * id-to-name maps and hand the options to TextBookGradePickListener or
 * TextBookVersionPickListener. On confirm, a test-paper caller either gets a "testPaperFlag"
 * broadcast with the ids and title, or, when publishing starts here, TestPaperActivity is opened.
 * Other callers go to TeacherVersionTextBookTreeActivity with every flag forwarded.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.QueryVersionTextBookInput;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择同步教辅教材的版本界面
 */
public class TextBookSynchroActivity extends BaseActivity implements View.OnClickListener {
    // common view
    private View textbookLayout, editionLayout;
    TextView versionText;
    TextView textbookText;
    private TextView confirmButton;
    private OptionsPickerView editionPicker, textbookPicker;

    /**
     * LinkedHashMaps keep insertion order, so the pickers list the entries in the order they were
     * added.
     */
    Map<Integer, String> versionNames;
    Map<Integer, String> gradeNames;
    Map<Integer, String> volumeNames;
    /**
     * Preselected ids from the intent, 0 when absent, and the values sent on confirm.
     */
    int versionId, gradeId, volumeId;
    private boolean isLesson;   // 是否是备课
    private boolean isResource; // 是否是资源包
    private boolean isTestPaper; // 是否是试卷
    private boolean startPublish;
    private long topicId;
    private boolean readText;
    private boolean followRead;
    private boolean isPreview;
    private Subscription versionSubscription;


    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_publish_smart_homwork;
    }

    @Override
    protected void initData() {
        versionId = getIntent().getIntExtra("versionID", 0);
        gradeId = getIntent().getIntExtra("gradeID", 0);
        volumeId = getIntent().getIntExtra("volumeID", 0);
        isLesson = getIntent().getBooleanExtra("isLesson", false);
        isResource = getIntent().getBooleanExtra("resource", false);
        isTestPaper = getIntent().getBooleanExtra("testpaper", false);
        startPublish = getIntent().getBooleanExtra("startpublish", false);
        // -1 when the caller passes no topic.
        topicId = getIntent().getLongExtra("topicid", -1);
        readText = getIntent().getBooleanExtra("readtext", false);
        followRead = getIntent().getBooleanExtra("followread", false);
        isPreview = getIntent().getBooleanExtra("isPreview", false);

        gradeNames = new LinkedHashMap<>();
        versionNames = new LinkedHashMap<>();
        volumeNames = new LinkedHashMap<>();
    }

    @Override
    protected void initListeners() {
        // set title
        TextView middleTitle = (TextView) findViewById(R.id.teacher_title_content);
        middleTitle.setText(R.string.select_textbook_edition);
        // set back image
        View backImage = findViewById(R.id.teacher_title_back_img);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void initViews() {
        confirmButton = (TextView) findViewById(R.id.textView_edition_confirm);
        confirmButton.setOnClickListener(this);

        editionLayout = findViewById(R.id.select_edition_relayout);
        editionLayout.setOnClickListener(this);
        textbookLayout = findViewById(R.id.select_textbook_relayout);
        textbookLayout.setOnClickListener(this);

        // init version view
        versionText = (TextView) findViewById(R.id.textView_select_version);
        // A name lookup falls back to empty text when the id is not in the map, and empty text
        // later blocks confirm.
        versionText.setText(versionNames.containsKey(versionId) ? versionNames.get(versionId) : "");

        textbookText = (TextView) findViewById(R.id.textView_select_textbook);
        String title = "";
        // The textbook label is the grade name followed directly by the volume name, set only when
        // both ids are known.
        if (gradeNames.containsKey(gradeId) && volumeNames.containsKey(volumeId)) {
            title = gradeNames.get(gradeId) + volumeNames.get(volumeId);
        }

        textbookText.setText(title);

        // Each picker is created once and reused; every click replaces its options and listener.
        editionPicker = new OptionsPickerView<>(this);
        textbookPicker = new OptionsPickerView<>(this);
        QueryVersionTextBookInput input = new QueryVersionTextBookInput();
        input.action = "list";
        requestVersions(input);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_edition_relayout:  // 选择版本
                ArrayList<String> versionNameList = new ArrayList<>();
                ArrayList<Integer> versionIdList = new ArrayList<>();
                // Builds parallel lists in which index i of the names matches index i of the ids,
                // and the listener receives both to map a picked index back to an id.
                for (Integer key : new ArrayList<>(versionNames.keySet())) {
                    versionIdList.add(key);
                    versionNameList.add(versionNames.get(key));
                }
                editionPicker.setPicker(versionNameList);
                editionPicker.setCyclic(false);
                editionPicker.setSelectOptions(0, 0);
                editionPicker.setOnOptionsSelectListener(new TextBookGradePickListener(TextBookSynchroActivity.this, versionNameList, versionIdList));
                editionPicker.show();
                break;
            case R.id.select_textbook_relayout: // 选择教材
                ArrayList<String> textbookNameList = new ArrayList<>();
                ArrayList<String> textbookTextList = new ArrayList<>();
                // Offers every grade paired with every volume, two lists in step. For example,
                // grades 7 and 8 with volumes 1 and 2 give four entries, and grade 7 with volume 1
                // is stored as "7,1".
                for (Integer ID : new ArrayList<>(gradeNames.keySet())) {
                    for (Integer VID : new ArrayList<>(volumeNames.keySet())) {
                        textbookNameList.add(gradeNames.get(ID) + volumeNames.get(VID));
                        textbookTextList.add(String.format("%d,%d", ID, VID));
                    }
                }
                textbookPicker.setPicker(textbookNameList);
                textbookPicker.setCyclic(false);
                // Preselects the third combined entry.
                textbookPicker.setSelectOptions(2);
                textbookPicker.setOnOptionsSelectListener(new TextBookVersionPickListener(TextBookSynchroActivity.this, textbookNameList, textbookTextList));
                textbookPicker.show();
                break;
            case R.id.textView_edition_confirm: // 确定

                if (isTestPaper) {
                    if (startPublish) {
                        // Every confirm branch requires both the version label and the textbook
                        // label to be non-empty.
                        if (TextUtils.isEmpty(textbookText.getText()) || TextUtils.isEmpty(versionText.getText())) {
                            ToastUtils.showToast(getApplicationContext(), R.string.please_select_version_textbook);
                            return;
                        } else {
                            // go to test paper
                            Intent intent = new Intent(TextBookSynchroActivity.this, TestPaperActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        if (TextUtils.isEmpty(textbookText.getText()) || TextUtils.isEmpty(versionText.getText())) {
                            ToastUtils.showToast(getApplicationContext(), R.string.please_select_version_textbook);
                        } else {
                            // Goes to TestPaperActivity's receiver, which applies the ids on its
                            // next restart. The title is the version name, "-", and the textbook
                            // label.
                            Intent intent = new Intent();
                            intent.setAction("testPaperFlag");
                            intent.putExtra("versionID", versionId);
                            intent.putExtra("gradeID", gradeId);
                            intent.putExtra("volumeID", volumeId);
                            intent.putExtra("title", versionNames.get(versionId) + "-" + textbookText.getText().toString());
                            sendBroadcast(intent);
                            finish();
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(textbookText.getText()) || TextUtils.isEmpty(versionText.getText())) {
                        ToastUtils.showToast(getApplicationContext(), R.string.please_select_version_textbook);
                    } else {
                        // Forwards the ids, the title and all caller flags. CLEAR_TOP removes any
                        // activities above an existing tree activity in the task.
                        Intent intent = new Intent(TextBookSynchroActivity.this, TeacherVersionTextBookTreeActivity.class);
                        intent.putExtra("gradeID", gradeId);
                        intent.putExtra("versionID", versionId);
                        intent.putExtra("volumeID", volumeId);
                        intent.putExtra("title", versionNames.get(versionId) + "-" + textbookText.getText().toString());
                        intent.putExtra("isLesson", isLesson);
                        intent.putExtra("resource", isResource);
                        intent.putExtra("topicid", topicId);
                        intent.putExtra("readtext", readText);
                        intent.putExtra("followread", followRead);
                        intent.putExtra("isPreview", isPreview);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
        }
    }

    private void requestVersions(QueryVersionTextBookInput input) {
        showLoadingDialog(R.string.loading);
        // The subscription is kept so that onDestroy can cancel a request still in flight.
        versionSubscription = ApiClient.getService()
                .getVersionTextBooks(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TextBookSynchroSubscriber(this));
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops TextBookSynchroSubscriber from being called after the activity is
        // destroyed.
        if (versionSubscription != null && !versionSubscription.isUnsubscribed()) {
            versionSubscription.unsubscribe();
        }
        super.onDestroy();
    }


}
