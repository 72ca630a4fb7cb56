/*
 * Lets the teacher set up a text-reading homework. It takes the text name and textbook version,
 * grade and volume ids from the intent. Tapping the name row opens the textbook tree with those
 * ids and a readtext flag. Publishing packs the name and the entered read count into JSON and
 * opens the confirm screen with it.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadTextActivity extends BaseActivity implements View.OnClickListener {

    private EditText countInput;
    private TextView nameView;
    private Button publishButton;
    private RelativeLayout nameLayout;

    private String readName;
    private int readCount;

    /**
     * Default to 0 when missing and are only forwarded to the textbook tree screen.
     */
    private int versionId;
    private int gradeId;
    private int volumeId;

    private String taskDetailJson;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_text;
    }

    @Override
    protected void initData() {
        readName = getIntent().getStringExtra("readname");
        versionId = getIntent().getIntExtra("versionID", 0);
        gradeId = getIntent().getIntExtra("gradeID", 0);
        volumeId = getIntent().getIntExtra("volumeID", 0);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new ReadTextFinishClickListener(this));
        ((TextView)findViewById(R.id.teacher_title_content)).setText(getString(R.string.homework));

    }

    @Override
    protected void initViews() {
        countInput = (EditText) findViewById(R.id.et_count);
        nameView = (TextView) findViewById(R.id.tv_name);
        publishButton = (Button) findViewById(R.id.button_publish_homework);
        nameLayout = (RelativeLayout) findViewById(R.id.rl_text_name);

        nameView.setText(readName);
        publishButton.setOnClickListener(this);
        nameLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        String readCountString;

        switch (v.getId()) {
            case R.id.button_publish_homework:
                readCountString = countInput.getText().toString();
                // An empty count field makes publish do nothing, with no message shown.
                if (!TextUtils.isEmpty(readCountString)) {
                    readCount = Integer.parseInt(readCountString);

                    // Builds a payload like {"name":"Lesson 1","read_count":3}; if a put fails,
                    // the exception is printed and the JSON as built so far is still sent.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("name", readName);
                        json.put("read_count", readCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    taskDetailJson = json.toString();

                    intent = new Intent(this, TeacherConfirmPublishActivity.class);
                    intent.putExtra("task_detail", taskDetailJson);
                    // The value 1 is passed under task_read for the confirm screen to read.
                    intent.putExtra("task_read", 1);
                    startActivity(intent);
                }
                break;
            case R.id.rl_text_name:
                intent = new Intent(this, TeacherVersionTextBookTreeActivity.class);
                intent.putExtra("versionID", versionId);
                intent.putExtra("gradeID", gradeId);
                intent.putExtra("volumeID", volumeId);
                // The readtext flag is set to true when the textbook tree screen opens from here.
                intent.putExtra("readtext", true);
                startActivity(intent);
                break;
        }
    }
}
