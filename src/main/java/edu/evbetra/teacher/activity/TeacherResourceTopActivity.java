/*
 * Shows a teacher's shared lessons in a two-column grid that loads more on pull-up and can be
 * re-sorted by publish time or watch count. initData reads the intent extras, and initViews builds
 * one ResourceHomeInput from them and sends it through loadLessons. Paging and the sort popup
 * reuse that same input object and change only its page and order_type. Results come back on the
 * main thread through TopLessonSubscriber. The lessons list is shared by reference with
 * LessonAdapter, so whatever lands in it is what the grid reads. currentPage and totalPages decide
 * whether a pull-up asks for another page.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ResourceHomeInfo;
import edu.evbetra.teacher.model.ResourceHomeInput;
import edu.evbetra.teacher.network.ApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherResourceTopActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<GridView> {

    private int teacherUid;
    private String teacherName;
    private String searchType;
    PullToRefreshGridView pullRefreshGrid;
    private TextView videoTab,orderText;
    GridView gridView;
    View popupView;
    /**
     * Backing list for the grid; the adapter holds this same object, so it has to be cleared or
     * filled in place rather than replaced by a new list.
     */
    List<ResourceHomeInfo.LessonInfo> lessons;
    private ResourceHomeInput queryInput;
    /**
     * Starts at 0, so until it is raised above currentPage a pull-up only ends the refresh without
     * sending a request.
     */
    int totalPages = 0;
    /**
     * Page number copied into queryInput.page; reset to 1 whenever a new sort clears the list, and
     * raised by one for each pull-up that loads.
     */
    private int currentPage = 1;
    PopupWindow orderPopup;
    private TextView publishTimeText,userOrderCountText;
    private ImageView publishTimeIcon,watchCountIcon;
    private ImageView publishTimeOrderIcon,userOrderCountIcon;
    LessonAdapter adapter;

    @Override
    protected void initData() {
        // A missing user_id gives 0, which initViews treats as no teacher filter; teacherName is
        // also the title and, for key searches, the search text.
        teacherUid = getIntent().getIntExtra("user_id",0);
        teacherName = getIntent().getStringExtra("realname");
        searchType = getIntent().getStringExtra("search_type");
        lessons = new ArrayList<ResourceHomeInfo.LessonInfo>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_resource_top;
    }

    @Override
    protected void initListeners() {
        ((TextView)findViewById(R.id.teacher_title_content)).setText(teacherName);
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new TopActivityCloseClickListener(this));
    }

    @Override
    protected void initViews() {
        pullRefreshGrid = (PullToRefreshGridView)findViewById(R.id.resource_listview);
        videoTab = (TextView)findViewById(R.id.tv_video);
        orderText = (TextView)findViewById(R.id.tv_resource_order);
        adapter = new LessonAdapter(lessons);
        pullRefreshGrid.setAdapter(adapter);
        // Only the bottom end pulls, so onPullUpToRefresh is the paging entry point and
        // onPullDownToRefresh is not reached by a gesture.
        pullRefreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView = pullRefreshGrid.getRefreshableView();
        gridView.setNumColumns(2);
        pullRefreshGrid.setOnRefreshListener(this);
        orderText.setOnClickListener(this);
        pullRefreshGrid.setOnItemClickListener(this);
        // Paging state is reset before the first request, so the first page starts from an empty
        // list at page 1.
        lessons.clear();
        currentPage = 1;
        queryInput = new ResourceHomeInput();
        queryInput.action = "search_shared_lesson";
        // search_type is set in two steps: a nonzero uid selects teacher_uid, then a non-empty
        // search_type extra overrides only the type, and teacher_uid stays in the input. For
        // example, user_id 5 with search_type search_key sends search_type search_key, teacher_uid
        // 5 and search_key set to the realname extra.
        if(teacherUid != 0){
            queryInput.search_type = "teacher_uid";
            queryInput.teacher_uid = teacherUid;
        }

        if(!TextUtils.isEmpty(searchType)){
            queryInput.search_type = searchType;
            if("search_key".equals(searchType)){
                queryInput.search_key = teacherName;
            }
        }
        queryInput.page = currentPage;
        loadLessons(queryInput);
        videoTab.setText(teacherName);

    }
    /**
     * Sends the input's map form on the IO scheduler and delivers the response on the main thread,
     * where TopLessonSubscriber can touch views; each call is a fresh request carrying the input's
     * current page and order.
     */
    private void loadLessons(ResourceHomeInput input) {
        ApiClient.getService().getResourceHome(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TopLessonSubscriber(this));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

    }

    /**
     * Example: with totalPages 3, pulls made at pages 1 and 2 load pages 2 and 3, and a pull made
     * at page 3 only ends the refresh.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // no more pages to load: just end the refresh
        if(currentPage >= totalPages){
            pullRefreshGrid.onRefreshComplete();
        }else{
            // The counter moves before the request is sent, so the request asks for the following
            // page.
            currentPage++;
            queryInput.page = currentPage;
            loadLessons(queryInput);
        }

    }

    /**
     * Adapter over the list it is given, which is the activity's own lessons list; a null list
     * counts as zero items.
     */
    public class LessonAdapter extends BaseAdapter {

        private List<ResourceHomeInfo.LessonInfo> lessons;

        public LessonAdapter(List<ResourceHomeInfo.LessonInfo> lessons) {
            this.lessons = lessons;
        }

        @Override
        public int getCount() {
            return lessons == null ? 0 : lessons.size();
        }

        @Override
        public Object getItem(int position) {
            return lessons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LessonViewHolder holder;
            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // LessonViewHolder is kept in the view tag so later binds skip the view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_resource_weike, null);
                holder = new LessonViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (LessonViewHolder) convertView.getTag();
            }

            if(lessons.get(position) != null){
                ResourceHomeInfo.LessonInfo lessonInfo = lessons.get(position);
                holder.nameText.setText(lessonInfo.name);
                holder.teacherText.setText(lessonInfo.teacher_name);
                holder.countText.setText(getString(R.string.resource_home_use_count,lessonInfo.watchcount));
                // create_time is rewritten from the server's 'T'-separated form, with or without a
                // fraction, to a space-separated form without one. Parse and format both use the
                // default time zone, so the clock value does not shift. If parsing fails,
                // dateString stays null and the time view gets null text.
                SimpleDateFormat format = null;
                SimpleDateFormat format1 = null;
                String dateString = null;
                // the server time may come with or without milliseconds
                if(lessonInfo.create_time.contains(".")){
                    format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                    format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        dateString = format1.format(format.parse(lessonInfo.create_time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else{
                    format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        dateString = format1.format(format.parse(lessonInfo.create_time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                holder.timeText.setText(dateString);
            }

            return convertView;
        }

        /**
         * Holds the four text views of one grid row, so findViewById runs once per inflated row.
         */
        private class LessonViewHolder {
            public TextView nameText;
            public TextView teacherText;
            public TextView countText;
            public TextView timeText;

            public LessonViewHolder(View rootView) {
                nameText = (TextView)rootView.findViewById(R.id.item_resource_subject_name);
                teacherText = (TextView)rootView.findViewById(R.id.tv_teacher_name);
                timeText = (TextView)rootView.findViewById(R.id.tv_pulish_time);
                countText = (TextView)rootView.findViewById(R.id.tv_user_count);
            }
        }
    }

    /**
     * The popup is built on first use and reused afterwards. The option views and their click
     * listeners are bound only in this first branch, so onClick's two popup cases rely on the
     * popup having been shown once, which is the only way those rows can be tapped.
     */
    private void showOrderPopup(){
        if(orderPopup != null){
            orderPopup.showAsDropDown(findViewById(R.id.rl_order), 0, 0);
        }else{
            popupView = LayoutInflater.from(this).inflate(R.layout.pop_resource_order, null);
            orderPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            // Focusable plus outside-touchable with a non-null background lets a tap outside the
            // window dismiss it.
            orderPopup.setFocusable(true);
            orderPopup.setOutsideTouchable(true);
            // translucent black background
            ColorDrawable dw = new ColorDrawable(0x0b000000);
            orderPopup.setBackgroundDrawable(dw);
            orderPopup.setAnimationStyle(R.style.teacher_popwindow_animation);
            popupView.setOnTouchListener(new TopPopupTouchListener(this));
            orderPopup.showAsDropDown(findViewById(R.id.rl_order), 0, 0);
            publishTimeText = (TextView)popupView.findViewById(R.id.tv_publish__order_time);
            userOrderCountText = (TextView)popupView.findViewById(R.id.tv_user_order_count);

            publishTimeIcon = (ImageView)popupView.findViewById(R.id.iv_publish_time);
            watchCountIcon = (ImageView)popupView.findViewById(R.id.iv_watch_count);

            publishTimeOrderIcon = (ImageView)popupView.findViewById(R.id.iv_publish__order_time);
            userOrderCountIcon = (ImageView)popupView.findViewById(R.id.iv_user_order_count);

            RelativeLayout publishTimeLayout = (RelativeLayout)popupView.findViewById(R.id.ll_publish__order_time);
            RelativeLayout userOrderCountLayout = (RelativeLayout)popupView.findViewById(R.id.ll_user_order_count);

            publishTimeLayout.setOnClickListener(this);
            userOrderCountLayout.setOnClickListener(this);

        }
    }

    @Override
    public void onClick(View v) {
        // Both sort options follow the same steps: restyle the two rows and the order label, clear
        // the list, set order_type, go back to page 1, reload, and close the popup. The other
        // fields of queryInput, such as the search filter, carry over.
        switch (v.getId()) {
            case R.id.tv_resource_order:
                showOrderPopup();
                break;
            case R.id.ll_user_order_count:
                // The marker icon and the highlight color move to the watch-count row, and the
                // publish-time row returns to the plain text color.
                watchCountIcon.setVisibility(View.VISIBLE);
                publishTimeIcon.setVisibility(View.GONE);
                publishTimeText.setTextColor(getResources().getColor(R.color.login_text_color));
                userOrderCountText.setTextColor(getResources().getColor(R.color.weakness_blue));

                publishTimeOrderIcon.setImageResource(R.drawable.resource_order_icon);
                userOrderCountIcon.setImageResource(R.drawable.resource_order_icon_blue);
                orderText.setText(getString(R.string.teacher_count_order));
                orderText.setTextColor(getResources().getColor(R.color.weakness_blue));

                lessons.clear();
                queryInput.order_type = "watchcount";
                currentPage = 1;
                queryInput.page = currentPage;
                loadLessons(queryInput);
                orderPopup.dismiss();
                break;
            case R.id.ll_publish__order_time:
                publishTimeIcon.setVisibility(View.VISIBLE);
                watchCountIcon.setVisibility(View.GONE);
                publishTimeText.setTextColor(getResources().getColor(R.color.weakness_blue));
                userOrderCountText.setTextColor(getResources().getColor(R.color.login_text_color));

                publishTimeOrderIcon.setImageResource(R.drawable.resource_order_icon_blue);
                userOrderCountIcon.setImageResource(R.drawable.resource_order_icon);
                orderText.setText(getString(R.string.teacher_publish_order));
                orderText.setTextColor(getResources().getColor(R.color.weakness_blue));

                lessons.clear();
                queryInput.order_type = "create_time";
                currentPage = 1;
                queryInput.page = currentPage;
                loadLessons(queryInput);
                orderPopup.dismiss();
                break;
        }
    }

    /**
     * Opens the detail page for the tapped lesson with its id and display names; the position is
     * read directly from lessons.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,ResourceWeikeDetailActivity.class);
        ResourceHomeInfo.LessonInfo lesson = lessons.get(position);
        intent.putExtra("id",lesson.id);
        intent.putExtra("teacherName",lesson.teacher_name);
        intent.putExtra("schoolName",lesson.school_name);
        intent.putExtra("weikeName",lesson.name);
        startActivity(intent);
    }
}
