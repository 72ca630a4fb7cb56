/*
 * Shows the questions judged similar to an uploaded one, each with its number, type name, score,
 * difficulty and HTML content, and lets the teacher collect any question not yet stored. The list
 * comes from the "similar_data" intent extra read in initData; initViews relies on it already
 * being read and closes the screen when it is null or empty. ResultAdapter binds each row and
 * attaches a CollectClickListener, which posts the collect request off the main thread and hands
 * the reply to CollectQuestionSubscriber. Back and cancel reopen CameraActivityV2, while continue
 * only closes this screen.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.util.ContentFormatter;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.CollectPrivateInput;
import edu.evbetra.teacher.model.SearchByPicResult;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.util.FormatUtils;
import edu.evbetra.teacher.view.QWebView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SimilarQuestionActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private Button cancelButton;
    private Button continueButton;
    /**
     * Stays null when the extra is absent, and that null or an empty list makes initViews finish
     * the activity.
     */
    private List<SearchByPicResult.Result> similarResults;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_similar_question;
    }

    @Override
    protected void initData() {
        // Unchecked cast of the serialized extra; getSerializableExtra yields null when no
        // "similar_data" extra was sent.
        similarResults = (List<SearchByPicResult.Result>) getIntent().getSerializableExtra("similar_data");
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(this);
        TextView text = (TextView) findViewById(R.id.teacher_title_content);
        text.setText(getString(R.string.similar_questions));
    }

    @Override
    protected void initViews() {
        cancelButton = (Button) findViewById(R.id.cancel_upload);
        cancelButton.setOnClickListener(this);
        continueButton = (Button) findViewById(R.id.continue_upload);
        continueButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.similar_list);
        // With nothing to show the screen closes at once and no adapter is attached.
        if (similarResults == null || similarResults.size() < 1) {
            finish();
        } else {
            ResultAdapter resultAdapter = new ResultAdapter(similarResults);
            listView.setAdapter(resultAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Back and cancel share one path that starts the camera screen before finishing; continue
        // finishes only, leaving whatever lies beneath on the back stack.
        switch (v.getId()) {
            case R.id.teacher_title_back_img:
            case R.id.cancel_upload:
                Intent i = new Intent(SimilarQuestionActivity.this, CameraActivityV2.class);
                startActivity(i);
                finish();
                break;
            case R.id.continue_upload:
                finish();
                break;
        }
    }

    /**
     * Binds the results to rows of the shared item_for_tree_listview layout, hiding the widgets
     * this screen does not use.
     */
    private class ResultAdapter extends BaseAdapter {

        private List<SearchByPicResult.Result> results;

        public ResultAdapter(List<SearchByPicResult.Result> results) {
            this.results = results;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            if (results == null) {
                return 0;
            } else {
                return results.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the positions themselves.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated once and its views cached in a ViewHolder on the tag; recycled
            // rows skip the lookups and the hiding below.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_tree_listview, null);
                holder = new ViewHolder();
                holder.descriptionView = (TextView) convertView.findViewById(R.id.task_describtion_tv);
                holder.contentView = (QWebView) convertView.findViewById(R.id.task_content_detail);
                holder.degreeView = (TextView) convertView.findViewById(R.id.task_degree_textview);
                holder.numberView = (TextView) convertView.findViewById(R.id.task_number_textview);
                holder.scoreView = (TextView) convertView.findViewById(R.id.similar_score);
                holder.correctIcon = (ImageView) convertView.findViewById(R.id.iv_correct);

                convertView.findViewById(R.id.iamgeview_add_task_icon).setVisibility(View.GONE);
                convertView.findViewById(R.id.view).setVisibility(View.GONE);
                holder.collectCheckBox = (CheckBox) convertView.findViewById(R.id.iamgeview_add_private);
                holder.collectCheckBox.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.ll_listen).setVisibility(View.GONE);
                convertView.findViewById(R.id.rl_video).setVisibility(View.GONE);
                convertView.findViewById(R.id.iv_delete_video).setVisibility(View.GONE);
                convertView.findViewById(R.id.tv_time).setVisibility(View.GONE);
                convertView.findViewById(R.id.voice_ani).setVisibility(View.GONE);
                convertView.findViewById(R.id.tv_used_count).setVisibility(View.GONE);
                convertView.findViewById(R.id.tv_self_used).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SearchByPicResult.Result result = results.get(position);
            if (result != null) {
                // Numbering is 1-based, so position 0 shows "1".
                holder.numberView.setText(String.valueOf(position + 1));
                holder.descriptionView.setText(result.typename);
                holder.scoreView.setText(String.valueOf(result.score));

                // Content HTML is built from the question origin and its answer, underline blanks
                // are rewritten, and the result is loaded into the row's web view.
                String html = ContentFormatter.formatContent(result.origin, result.answer);
                html = FormatUtils.replaceUnderlineBlanks(html, 0);
                CommonUtils.loadHtml(holder.contentView, html);

                String[] questionLeves = getResources().getStringArray(R.array.question_level);
                // level is a 1-based index into question_level: level 2 with a 3-entry array reads
                // index 1, while level 0, a negative level or one past the array's end shows the
                // unknown-level text.
                if (result.level > 0 && result.level - 1 < questionLeves.length) {
                    holder.degreeView.setText(getString(R.string.teacher_question_level,
                            questionLeves[result.level - 1]));
                } else {
                    holder.degreeView.setText(R.string.teacher_unknow_level);
                }

                // Set again on every bind, not only on inflation, so recycled rows also show the
                // checkbox.
                holder.collectCheckBox.setVisibility(View.VISIBLE);

                holder.correctIcon.setVisibility(View.VISIBLE);
                // has_stored drives icon, text colour and label together: stored rows get the
                // selected icon, gray text and the have-collected label; others get the unselected
                // icon, red text and the collect label.
                holder.correctIcon.setImageResource(result.has_stored ?
                        R.drawable.add_private_selected : R.drawable.add_private_unselected);

                holder.collectCheckBox.setTextColor(getResources().getColor(result.has_stored ?
                        R.color.yjyx_gray : R.color.weakness_red));
                holder.collectCheckBox.setText(getString(result.has_stored ? R.string.have_collect : R.string.collect));
                // A fresh listener on each bind keeps a recycled row pointing at its current
                // result and its own icon.
                holder.collectCheckBox.setOnClickListener(new CollectClickListener(result, holder.correctIcon));

            }
            return convertView;
        }


    }

    /**
     * Holds the row's result and icon; the checkbox is taken from the clicked view at click time.
     */
    class CollectClickListener implements View.OnClickListener {
        final SimilarQuestionActivity activity = SimilarQuestionActivity.this;

        SearchByPicResult.Result result;

        ImageView imageView;
        CheckBox checkBox;

        public CollectClickListener(SearchByPicResult.Result result, ImageView imageView) {
            this.result = result;
            this.imageView = imageView;
        }

        @Override
        public void onClick(View v) {
            checkBox = (CheckBox) v;
            // Clicks on a result already stored send nothing.
            if (!result.has_stored) {
                CollectPrivateInput privateInput = new CollectPrivateInput();
                privateInput.qid = result.id;
                privateInput.question_type = result.type;
                // The request runs on the io scheduler, delivers on the main thread and is dropped
                // on DESTROY so no reply reaches a destroyed activity; the subscriber receives
                // this listener.
                ApiClient.getService().postQuestion(privateInput.toMap())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(SimilarQuestionActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new CollectQuestionSubscriber(this));
            }

        }
    }

    /**
     * Per-row cache of the views filled in getView.
     */
    private class ViewHolder {
        public TextView descriptionView;
        public QWebView contentView;
        public CheckBox collectCheckBox;
        public TextView degreeView;
        public TextView scoreView;
        public TextView numberView;
        public ImageView correctIcon;
    }
}
