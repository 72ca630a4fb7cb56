/*
 * Shows the teacher's micro lessons as a pull-to-refresh list, loaded page by page from the server
 * with a lastid cursor. Pull-down and onResume load from the top, pull-up loads the next page, and
 * a search sets a keyword on the shared query. Server replies go to YjLessonsSubscriber, and the
 * adapter's setLessons either replaces or appends rows depending on the mode. Tapping a row opens
 * its detail screen; the result code it returns either closes this screen or reloads the list.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.QueryYjLessonsListInput;
import edu.evbetra.teacher.model.SetLessonShareStatesInput;
import edu.evbetra.teacher.model.YjLessonsInfo;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherYjLessonsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    // 刷新页的标志
    private final int MODE_LOAD_MORE = 0;
    private final int MODE_REFRESH = 1;
    /**
     * Kept between requests. onResume and the reload after a result reuse the mode of the last
     * pull; a search switches to refresh mode.
     */
    int loadMode;

    EditText searchEdit;
    PullToRefreshListView listView;
    LessonListAdapter adapter;
    /**
     * One query object is reused for every request, so a keyword or page size set once carries
     * over to later pulls.
     */
    QueryYjLessonsListInput queryInput;
    private SetLessonShareStatesInput shareStateInput;

    /**
     * The adapter holds this same list object, so rows it appends or clears are the rows this
     * activity shows.
     */
    private List<YjLessonsInfo> lessons = new ArrayList<>();

    private ImageView searchIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_yjlessons;
    }

    @Override
    protected void initData() {
        // The first load always starts from the top.
        loadMode = MODE_REFRESH;
        shareStateInput = new SetLessonShareStatesInput();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new YjLessonsBackListener(this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.teacher_tinny_course);
    }

    @Override
    protected void initViews() {
        searchEdit = (EditText) findViewById(R.id.editext_search);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));

        searchIcon = (ImageView) findViewById(R.id.imageview_search_icon);
        searchIcon.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.yjlessons_listview);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        adapter = new LessonListAdapter(getApplicationContext(), lessons);
        listView.setAdapter(adapter);
        queryInput = new QueryYjLessonsListInput();
        // lastid 0 asks for the first page; numlimit sets the page size to 20 rows.
        queryInput.lastid = 0;
        queryInput.numlimit = 20;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume reloads from the top, so a lesson renamed or published meanwhile shows.
        loadMode = MODE_REFRESH;
        requestPage(loadMode, queryInput);
    }

    /**
     * Computes the cursor from the adapter just before sending: 0 in refresh mode, otherwise the
     * id of the last row. Example: if the rows have ids 35, 34 and 21, a pull-up sends lastid 21.
     */
    private void requestPage(int mode, QueryYjLessonsListInput input) {
        input.lastid = adapter.getLastId(mode);
        fetchLessons(input);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 进入课程详情,传lesson_id到下一个界面
        YjLessonsInfo lessonsInfo = (YjLessonsInfo) parent.getAdapter().getItem(position);
        // The null check skips positions for which the adapter yields no lesson.
        if (lessonsInfo != null) {
            Intent intent = new Intent(this, TeacherOneYjLessonsDetailActivity.class);
            intent.putExtra("lesson_id", lessonsInfo.id);
            // Request code 4 ties the detail screen's result to the second case in
            // onActivityResult.
            this.startActivityForResult(intent, 4);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadMode = MODE_REFRESH;
        requestPage(loadMode, queryInput);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadMode = MODE_LOAD_MORE;
        requestPage(loadMode, queryInput);
    }

    private void fetchLessons(QueryYjLessonsListInput input) {
        showLoadingDialog(R.string.loading);
        // Runs on the io scheduler and delivers to YjLessonsSubscriber on the main thread; a
        // loading dialog is shown first.
        ApiClient.getService()
                .getYjLessonsList(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new YjLessonsSubscriber(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_search_icon:
                // 搜索按钮
                String text = searchEdit.getText().toString();
                // An empty search box shows a hint toast and sends no request.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getApplicationContext(), R.string.suggest_content_null, Toast.LENGTH_SHORT).show();
                } else {
                    // A search always starts from the top and replaces the rows shown.
                    loadMode = MODE_REFRESH;
                    queryInput.lastid = adapter.getLastId(loadMode);
                    queryInput.numlimit = 20;
                    // The keyword stays on the shared queryInput, so later pulls and resumes keep
                    // sending it.
                    queryInput.searchkeyword = text;
                    requestPage(loadMode, queryInput);
                }
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 42 from request 3, or 24 from request 4, closes this list. Code 12 from
        // request 4 reloads using the mode of the last load.
        switch (requestCode) {
            case 3:
                if (42 == resultCode) {
                    finish();
                }
                break;

            case 4:
                if (24 == resultCode) {
                    finish();
                }
                if (12 == resultCode) {
                    requestPage(loadMode, queryInput);
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class LessonListAdapter extends BaseAdapter {
        final TeacherYjLessonsActivity activity = TeacherYjLessonsActivity.this;

        private Context context;
        List<YjLessonsInfo> lessons;

        public LessonListAdapter(Context context, List<YjLessonsInfo> lessons) {
            this.context = context;
            this.lessons = lessons;
        }

        /**
         * A null page leaves the rows unchanged. In load-more mode the page is appended; in any
         * other mode the rows are cleared and the page replaces them.
         */
        public void setLessons(List<YjLessonsInfo> lessonInfos, int mode) {
            if (lessonInfos != null) {
                if (mode == MODE_LOAD_MORE) {
                    lessons.addAll(lessonInfos);
                } else {
                    lessons.clear();
                    lessons.addAll(lessonInfos);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Returns 0 when the list is empty or in refresh mode, so such requests start from the
         * first page.
         */
        public long getLastId(int loadMode) {
            if (lessons.size() > 0 && MODE_REFRESH != loadMode) {
                return lessons.get(lessons.size() - 1).id;
            }

            return 0;
        }

        @Override
        public int getCount() {
            return lessons == null ? 0 : lessons.size();
        }

        @Override
        public Object getItem(int index) {
            // Returns a new, empty YjLessonsInfo instead of a list element when the list is null
            // or the index is negative.
            return lessons == null || index < 0 || index > lessons.size() ? new YjLessonsInfo() : lessons.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int position, View view, ViewGroup group) {
            LessonViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_yjlesson_list, null);
                holder = new LessonViewHolder();
                holder.nameText = (TextView) view.findViewById(R.id.yjlessons_name_tv);
                holder.publishButton = (TextView) view.findViewById(R.id.publish_textview);
                holder.publishDetail = (TextView) view.findViewById(R.id.publish_detail);
                holder.createTimeText = (TextView) view.findViewById(R.id.lesson_create_time);
                holder.stateText = (TextView) view.findViewById(R.id.lesson_states);
                holder.notPassView = view.findViewById(R.id.view_check_not_pass);
                holder.graspView = view.findViewById(R.id.view_grasp);
                view.setTag(holder);
            } else {
                holder = (LessonViewHolder) view.getTag();
            }

            YjLessonsInfo lessonInfo = lessons.get(position);
            if (lessonInfo != null) {
                holder.nameText.setText(lessonInfo.name);
                String createTime = lessonInfo.create_time;
                if (!TextUtils.isEmpty(createTime)) {
                    // Cuts the text at the last ':' and turns 'T' into a space, so a value like
                    // "dayT10:15:30" shows as "day 10:15".
                    String time = lessonInfo.create_time.substring(0, createTime.lastIndexOf(":")).replace("T", " ");
                    holder.createTimeText.setText(time);
                }

                // A new listener is set on every bind, so a recycled row always publishes the
                // lesson at its current position.
                holder.publishButton.setOnClickListener(new YjLessonPublishClickListener(this, position));
                // The publish-record link appears only when ispublished is 1; otherwise it stays
                // invisible but keeps its space in the layout.
                if (1 == lessonInfo.ispublished) {
                    holder.publishDetail.setVisibility(View.VISIBLE);
                    holder.publishDetail.setOnClickListener(new YjLessonRecordClickListener(this, lessonInfo));
                } else {
                    holder.publishDetail.setVisibility(View.INVISIBLE);
                }

            }
            return view;
        }

        private class LessonViewHolder {
            public TextView nameText;
            public TextView publishButton;
            public TextView publishDetail;
            public TextView createTimeText;
            public TextView stateText;
            public View notPassView;
            public View graspView;
        }
    }
}
