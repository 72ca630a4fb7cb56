/*
 * Lists the test papers for one exam type and tag set, both received as intent extras, and loads
 * more papers when the list is pulled up. requestInput holds the query. initViews fills it and
 * issues the first "list" request, and onPullUpToRefresh reuses it with the first and last shown
 * ids before requesting again. Results go to TestPaperListSubscriber. Rows are untyped lists:
 * index 0 is the paper id as a double, 1 the name, 5 the time and 6 the question count. Tapping a
 * row opens the paper preview with its id.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.library.util.NetworkUtil;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.main.model.TeacherLoginResponse;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.TestPaperInput;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TestPaperListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    // common view
    PullToRefreshListView listView;
    PaperListAdapter adapter;
    /**
     * One query object reused across all requests; the paging ids written into it persist between
     * pulls.
     */
    private TestPaperInput requestInput;

    // test paper list
    List<List<Object>> papers;
    private int examType;
    private String sgtTags;
    private String titleText;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_paper_list;
    }

    @Override
    protected void initListeners() {
        // set title
        TextView titleView = (TextView) findViewById(R.id.teacher_title_content);
        // titleText is read from the intent in initData, so initData must have run before this or
        // the title is null.
        titleView.setText(titleText);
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
    protected void initData() {
        // A missing exam_type becomes 0, while missing sgttags or content become null.
        examType = getIntent().getIntExtra("exam_type", 0);
        sgtTags = getIntent().getStringExtra("sgttags");
        titleText = getIntent().getStringExtra("content");
        papers = new ArrayList<>();

    }


    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.test_paper_list_view);
        // Only a pull from the bottom triggers a refresh, which goes to onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        adapter = new PaperListAdapter(papers);
        listView.setAdapter(adapter);

        requestInput = new TestPaperInput();
        // Requires a stored login response, because the subject id is taken from it.
        TeacherLoginResponse loginResponse = AppConfig.getLoginResponse();
        requestInput.action = "list";
        requestInput.direction = "ASC";
        requestInput.subjectid = loginResponse.subjectid;
        // firstid and lastid of 0 request the first page.
        requestInput.firstid = 0;
        requestInput.lastid = 0;
        requestInput.exam_type = examType;
        requestInput.sgttags = sgtTags;

        // The request is sent whatever the network state; the check below only shows a toast.
        requestPapers();

        // check network
        if (! NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.network_error));
        }
    }

    private void requestPapers() {
        ApiClient.getService()
                .getTestPapers(requestInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TestPaperListSubscriber(this));
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        adapter.getItem(adapter.getCount() - 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // For example, rows whose ids are 101.0 at the top and 120.0 at the bottom set firstid 101
        // and lastid 120. With no rows the ids keep their earlier values, 0 at the start, and the
        // first page is asked for again.
        if (adapter.getCount() > 0) {
            List<Object> firstItem = (List<Object>) adapter.getItem(0);
            List<Object> lastItem = (List<Object>) adapter.getItem(adapter.getCount() - 1);
            // Index 0 of a row must be a boxed Double, or the cast throws ClassCastException; the
            // value is truncated to an int.
            requestInput.firstid = new Double((double) firstItem.get(0)).intValue();
            requestInput.lastid = new Double((double)lastItem.get(0)).intValue();
        }
        requestPapers();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored and position n reads papers index n - 1, so position 3 opens the
        // third paper. The id is passed as a Double extra.
        if (position >= 1) {
            Intent previewIntent = new Intent(this, TeacherOneYjLessonsDetailActivity.class);
            previewIntent.putExtra("textpaper", true);
            previewIntent.putExtra("resource_id", (Double) papers.get(position - 1).get(0));
            startActivity(previewIntent);
        }
    }


    public class PaperListAdapter extends BaseAdapter {

        private List<List<Object>> papers;

        public PaperListAdapter(List<List<Object>> papers) {
            this.papers = papers;
        }

        /**
         * Replaces the adapter's list reference and redraws the rows.
         */
        public void updatePapers(List<List<Object>> papers) {
            this.papers = papers;
            this.notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return papers == null ? 0 : papers.size();
        }

        @Override
        public Object getItem(int position) {
            return papers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PaperViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_test_paper_list, null);
                holder = new PaperViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PaperViewHolder) convertView.getTag();
            }

            List<Object> items = papers.get(position);
            // Null or empty rows are returned without binding any text.
            if (items == null || items.size() == 0) {
                return convertView;
            }

            holder.nameView.setText(items.get(1).toString());
            holder.timeView.setText(items.get(5).toString());
            // The count at index 6 is a double truncated to an int, so 12.0 is shown as "12" in
            // the subject_count format.
            holder.countView.setText(getString(R.string.subject_count, new Double((double) items.get(6)).intValue() + ""));

            return convertView;
        }

        public class PaperViewHolder {
            public TextView nameView;
            public TextView timeView, countView;

            public PaperViewHolder(View itemView) {
                nameView = (TextView) itemView.findViewById(R.id.tv_test_paper_name);
                countView = (TextView) itemView.findViewById(R.id.tv_subject_count);
                timeView= (TextView) itemView.findViewById(R.id.tv_publish_time);
            }
        }

    }

}
