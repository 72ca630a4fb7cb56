/*
 * Drives a teacher screen that lists shared micro-lessons in a two-column pull-to-load grid, with
 * a top-three teacher ranking and a sort bar added as grid header rows. Lesson pages come from
 * getResourceHome through loadLessons, which clears lessonList when page is 1 and appends
 * otherwise; totalPages from each response limits pull-up paging. The sort popup, the search icon,
 * onResume and pull-up each change the shared homeInput and page, then call loadLessons again. A
 * broadcast receiver stores a chosen textbook and chapter, and the next onResume turns them into a
 * fresh filtered first-page request. The adapter may show lessonList itself or a filtered copy,
 * and onItemClick indexes into whichever list it holds.
 */
package edu.evbetra.teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import edu.evbetra.library.util.NetworkUtil;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.library.view.InnerGridView;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.model.ResourceHomeInfo;
import edu.evbetra.teacher.model.ResourceHomeInfo.LessonInfo;
import edu.evbetra.teacher.model.ResourceHomeInput;
import edu.evbetra.teacher.model.TeacherInfo;
import edu.evbetra.teacher.model.TeacherWeikeTopInfo;
import edu.evbetra.teacher.model.TeacherWeikeTopInput;
import edu.evbetra.teacher.view.FlowViewGroup;
import edu.evbetra.teacher.view.HeaderGridView;
import edu.evbetra.teacher.view.PullHeaderGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click, scroll, grid-item and pull-to-refresh listener, so onClick dispatches on
 * the id of the tapped view, including rows inside the sort popup.
 */
public class TeacherResourceActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    PullHeaderGridView resourceListView;
    private RelativeLayout orderLayout;
    TextView videoText;
    private ImageView searchIcon;
    PopupWindow orderPopup;
    View orderPopupView;
    private TextView orderText;
    TextView searchText;
    ResourceWeikeAdapter resourceAdapter;
    private TextView titleConfirmText;

    private ImageView publishTimeOrderIcon;
    private ImageView userCountIcon;
    private ImageView watchCountIcon;
    private ImageView publishTimeIcon;
    private static final String ACTION = "search_shared_lesson";
    /**
     * Page count reported by the last lesson response; it stays 0 until one arrives, and
     * onPullUpToRefresh compares page against it.
     */
    int totalPages = 0;
    Handler handler = new Handler();
    TeacherTopAdapter teacherTopAdapter;
    private View scrollHeaderView;
    /**
     * Every loaded lesson in arrival order; page 1 replaces it and later pages append to it. The
     * lesson adapter starts out holding this same list object.
     */
    List<LessonInfo> lessonList;
    List<TeacherInfo> teacherList;
    private int orderLayoutId;
    InnerGridView topGridView;
    private ImageView backImage;
    /**
     * Screen density scale factor, used to turn the 150 dp taken from the grid height in initViews
     * into pixels.
     */
    private float density;

    PopupWindow searchPopup;
    TextView headVideoText;
    private TextView headOrderText;

    /**
     * 网络请求页数
     */
    int page = 1;
    /**
     * Request parameters for the lesson list. The sort handlers reuse this object, so textbook
     * filters survive a re-sort, but the search icon and onResume replace it with a fresh one.
     */
    ResourceHomeInput homeInput;
    private View searchPopupView;
    String searchKeyword;
    private FlowViewGroup searchFlowGroup;
    private TextView searchDeleteText;
    private ResourceFlagReceiver resourceFlagReceiver;
    /**
     * Textbook ids and chapter set by ResourceFlagReceiver; a nonzero versionId is the signal
     * onResume reads, and it is reset to 0 after the reload.
     */
    private int versionId;
    private int gradeId;
    private int volumeId;
    private String chapterName;
    HeaderGridView resourceGridView;
    private TextView publishTimeText;
    private TextView userCountText;
    EditText searchEditText;
    /**
     * 按搜索框内容过滤课程列表
     */
    Runnable pendingRunnable = new Runnable() {
        @Override
        public void run() {
            // An empty search box restores the full list. Otherwise the adapter gets a new list of
            // lessons whose name or teacher_name contains the text as a case-sensitive substring,
            // so lessonList itself is left whole.
            if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                resourceAdapter.updateLessons(lessonList);
            } else {
                //子列表恢复到初始位置
                resourceGridView.setSelection(0);
                //按课程名或老师名模糊查询
                String keyword = searchEditText.getText().toString();
                // Because the adapter then holds this separate list, later positions in
                // onItemClick refer to the filtered results rather than to lessonList.
                List<LessonInfo> newLessons = new ArrayList<LessonInfo>();
                for (LessonInfo lesson : lessonList) {
                    if (lesson.name.contains(keyword) || lesson.teacher_name.contains(keyword)) {
                        newLessons.add(lesson);
                    }
                }
                resourceAdapter.updateLessons(newLessons);
            }
        }
    };

    /**
     * Sent to the chapter-directory screen as the "resource" extra; nothing in this class changes
     * it from true.
     */
    private boolean fromResource = true;

    @Override
    protected void initData() {
        lessonList = new ArrayList<LessonInfo>();
        teacherList = new ArrayList<TeacherInfo>();
        // Creates the two lists that the adapters in initViews wrap; the adapters keep references
        // to these objects, not copies.
        density = this.getResources().getDisplayMetrics().density;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_resource;
    }

    @Override
    protected void initListeners() {
        ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.teacher_share_weike);
        // The findViewById calls here need the content view from getLayoutId to be in place
        // already.
        titleConfirmText = (TextView) findViewById(R.id.teacher_title_confirm);
        backImage = (ImageView) findViewById(R.id.teacher_title_back_img);
        titleConfirmText.setText(R.string.teacher_chapter_directory);
        titleConfirmText.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Builds the grid and its two header rows, sizes the grid, builds the first lesson request
        // from saved textbook settings, and starts the lesson and teacher-ranking requests.
        resourceListView = (PullHeaderGridView) findViewById(R.id.resource_listview);
        orderText = (TextView) findViewById(R.id.tv_resource_order);
        searchText = (TextView) findViewById(R.id.et_search);

        orderLayout = (RelativeLayout) findViewById(R.id.rl_order_resource);
        scrollHeaderView = findViewById(R.id.view);
        videoText = (TextView) findViewById(R.id.tv_video);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        searchIcon.setOnClickListener(this);
        // Only pulling from the bottom is enabled, so onPullUpToRefresh is the paging path and
        // onPullDownToRefresh is never needed.
        resourceListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        resourceGridView = (HeaderGridView) resourceListView.getRefreshableView();
        // With two columns, each header added below takes two adapter positions; onItemClick and
        // onScroll both rely on this layout.
        resourceGridView.setNumColumns(2);
        //上拉刷新相关接口
        resourceListView.setOnRefreshListener(this);

        //添加头布局
        View topHeaderView = LayoutInflater.from(this).inflate(R.layout.head_resource_top, null);
        // Header order matters: the teacher ranking is the first row and the sort bar is the
        // second.
        resourceGridView.addHeaderView(topHeaderView);
        View orderHeaderView = LayoutInflater.from(this).inflate(R.layout.head_resource_order, null);
        resourceGridView.addHeaderView(orderHeaderView);
        headVideoText = (TextView) orderHeaderView.findViewById(R.id.tv_video);
        topGridView = (InnerGridView) topHeaderView.findViewById(R.id.gv_teacher_top);
        headOrderText = (TextView) orderHeaderView.findViewById(R.id.tv_resource_order);

        //初始化并设置adapter
        resourceAdapter = new ResourceWeikeAdapter(lessonList);
        resourceListView.setAdapter(resourceAdapter);
        resourceListView.setOnItemClickListener(this);
        // teacherList starts with a placeholder whose name is empty, so the ranking grid has one
        // cell before the request returns. loadTopTeachers replaces this entry, and rank
        // icons follow list position.
        TeacherInfo defaultTeacherInfo = new TeacherInfo();
        defaultTeacherInfo.realname = "";
        teacherList.add(defaultTeacherInfo);
        teacherTopAdapter = new TeacherTopAdapter(teacherList, this);
        topGridView.setAdapter(teacherTopAdapter);

        orderText.setOnClickListener(this);
        searchText.setOnClickListener(this);
        resourceListView.setOnScrollListener(this);

        //头控件设置点击事件
        headOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderPopup();
            }
        });
        //设置刷新控件的高度
        int height = getWindowManager().getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams lp = resourceListView.getLayoutParams();
        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        // The grid gets the full screen width and the screen height less 150 dp in pixels. With a
        // height of 1920 px and density 2.0, that is 1920 - 300 = 1620 px.
        lp.height = (int) (height - (150 * density));
        resourceListView.setLayoutParams(lp);

        // Starts at page 1 so that the first onNext clears lessonList before adding results.
        homeInput = new ResourceHomeInput();
        page = 1;
        homeInput.page = page;
        homeInput.action = "search_shared_lesson";
        //判断之前有没有设置教材
        String bookInfo = PreferenceUtils.getString2(getApplicationContext(), "book_info", "");
        // book_info holds four comma-separated parts: version id, grade id, volume id and title.
        // For example, "3,7,12,Title" gives textbookverid "[3]", gradeid "[7]" and textbookvolid
        // "[12]".
        if (!TextUtils.isEmpty(bookInfo)) {
            String[] bookInfos = bookInfo.split(",");
            // A different part count, or any id of 0, skips the filters and loads unfiltered
            // lessons. The first three parts must parse as integers for Integer.valueOf.
            if (4 == bookInfos.length) {
                Integer versionId = Integer.valueOf(bookInfos[0]);
                Integer gradeId = Integer.valueOf(bookInfos[1]);
                Integer volumeId = Integer.valueOf(bookInfos[2]);
                // The filters are sent as one-element bracketed lists built by string
                // concatenation, not as bare numbers.
                if (versionId != 0 && gradeId != 0 && volumeId != 0) {
                    //作为网络请求参数
                    homeInput.textbookverid = "[" + versionId + "]";
                    homeInput.textbookvolid = "[" + volumeId + "]";
                    homeInput.gradeid = "[" + gradeId + "]";
                }
            }
        }
        // Both requests start here and each shows the loading dialog; each one dismisses it on
        // completion or error.
        loadLessons(homeInput);
        loadTopTeachers();
        topGridView.setOnItemClickListener(new ResourceTeacherItemClickListener(this));
        // This only warns; both requests have already been sent and will fail through their
        // onError paths.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.network_error));
        }
    }

    void loadLessons(ResourceHomeInput homeInput) {
        // The request runs on the RxJava io scheduler and its callbacks run on the Android main
        // thread, so the view updates in onNext are made on the UI thread.
        showLoadingDialog(R.string.loading);
        ApiClient.getService().getResourceHome(homeInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResourceHomeInfo>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.i("ResourceLesson", "网络请求出错!");
                        dismissLoadingDialog();
                        if (resourceListView != null) {
                            resourceListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onNext(ResourceHomeInfo resourceHomeInfo) {
                        // A first-page response replaces the list and later pages append. Callers
                        // that reset page to 1 also clear lessonList beforehand, so both clears
                        // leave it empty before adding.
                        if (page == 1) {
                            lessonList.clear();
                        }
                        // A response with no lesson_list adds nothing and leaves both video labels
                        // as they were.
                        if (resourceHomeInfo != null && resourceHomeInfo.lesson_list != null) {
                            for (LessonInfo lessonInfo : resourceHomeInfo.lesson_list) {
                                lessonList.add(lessonInfo);
                            }
                            //显示视频课件和视频总个数
                            if (videoText != null) {
                                // lesson_count is the total across all pages. A count of 37
                                // shows as "(37)" even when only the first page is loaded.
                                videoText.setText(TeacherResourceActivity.this.getString(R.string.resource_home_video) + "(" + resourceHomeInfo.lesson_count + ")");
                            }
                            if (headVideoText != null) {
                                headVideoText.setText(TeacherResourceActivity.this.getString(R.string.resource_home_video) + "(" + resourceHomeInfo.lesson_count + ")");
                            }
                        }
                        // totalPages is updated even when lesson_list is null, as long as a
                        // response object exists.
                        if (resourceHomeInfo != null) {
                            totalPages = resourceHomeInfo.lesson_page_count;
                        }
                        // The adapter is pointed back at the full lessonList, which replaces any
                        // filtered list set by a search.
                        if (resourceAdapter != null) {
                            resourceAdapter.updateLessons(lessonList);
                        }
                        // Closes the pull-up spinner after every response; onError does the same,
                        // because in RxJava onCompleted is not called after an error.
                        if (resourceListView != null) {
                            resourceListView.onRefreshComplete();
                        }
                    }
                });
    }

    private void loadTopTeachers() {
        // Requests the teachers ranked by watch count for the top grid, using the fixed action and
        // order_type values below.
        showLoadingDialog(R.string.loading);
        TeacherWeikeTopInput topInput = new TeacherWeikeTopInput();
        topInput.action = "get_max_watchcount_shared_lesson";
        topInput.order_type = "teacher";
        ApiClient.getService().getTeacherWeikeTop(topInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TeacherWeikeTopInfo>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.i("ResourceLesson", "获取前3名老师出错!");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(TeacherWeikeTopInfo teacherTopList) {
                        // If the response or its teacher list is null, the empty-name placeholder
                        // from initViews stays in the grid.
                        if (teacherTopList != null && teacherTopList.teachers != null) {
                            // Replaces the placeholder with the ranked teachers. The adapter
                            // already holds teacherList, so this assignment keeps the same list.
                            teacherList.clear();
                            teacherList.addAll(teacherTopList.teachers);
                            teacherTopAdapter.teachers = teacherList;
                            teacherTopAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The two popup row ids only get this listener in showOrderPopup, so those cases run only
        // after that method has assigned the popup fields they use.
        switch (v.getId()) {
            case R.id.teacher_title_back_img:
                this.finish();
                break;
            case R.id.tv_resource_order:
                showOrderPopup();
                break;
            case R.id.et_search:
                showSearchPopup();
                break;
            case R.id.iv_search:
                // Resets to an unfiltered first page: the new input has no textbook ids, chapter
                // or sort order, so earlier choices are dropped.
                homeInput = new ResourceHomeInput();
                homeInput.action = ACTION;
                page = 1;
                homeInput.page = page;
                lessonList.clear();

                loadLessons(homeInput);
                // The labels lose their "(count)" suffix until the new response's onNext writes it
                // back.
                videoText.setText(getString(R.string.resource_home_video));
                headVideoText.setText(getString(R.string.resource_home_video));
                // Scrolling to the top is delayed by 200 ms, after the list has been cleared and
                // the request started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //列表回到顶部
                        resourceGridView.setSelection(0);
                    }
                }, 200);
                break;

            case R.id.teacher_title_confirm:
                //配置了教材信息
                String bookInfo = PreferenceUtils.getString2(getApplicationContext(), "book_info", "");
                // Routes to the textbook-selection screen unless book_info holds four parts with
                // nonzero ids, in which case the chapter tree for that textbook opens instead.
                Intent intent = new Intent();
                intent.putExtra("resource", fromResource);
                // A missing book_info goes straight to TextBookSynchroActivity with only the
                // "resource" extra.
                if (TextUtils.isEmpty(bookInfo)) {
                    intent.setClass(this, TextBookSynchroActivity.class);
                } else {
                    String bookInfos[] = bookInfo.split(",");
                    if (4 != bookInfos.length) {
                        intent.setClass(this, TextBookSynchroActivity.class);
                    } else {
                        // Same parsing as in initViews; the fourth part becomes the "title" extra
                        // for the tree screen.
                        Integer versionId = Integer.valueOf(bookInfos[0]);
                        Integer gradeId = Integer.valueOf(bookInfos[1]);
                        Integer volumeId = Integer.valueOf(bookInfos[2]);
                        //防止出现默认值
                        if (versionId != 0 && gradeId != 0 && volumeId != 0) {
                            // Extras carry the parsed ids as Integer values, with boxing done by
                            // putExtra, under the keys "versionID", "gradeID" and "volumeID".
                            intent.setClass(this, TeacherVersionTextBookTreeActivity.class);
                            intent.putExtra("versionID", versionId);
                            intent.putExtra("gradeID", gradeId);
                            intent.putExtra("volumeID", volumeId);
                            intent.putExtra("title", bookInfos[3]);
                        } else {
                            intent.setClass(this, TextBookSynchroActivity.class);
                        }
                    }
                }
                startActivity(intent);
                break;

            // Publish-time sort: this row and both sort labels are highlighted, the watch-count
            // row is dimmed, and the popup's icons are swapped to match.
            case R.id.ll_publish__order_time:
                publishTimeIcon.setVisibility(View.VISIBLE);
                watchCountIcon.setVisibility(View.GONE);
                publishTimeText.setTextColor(getResources().getColor(R.color.weakness_blue));
                userCountText.setTextColor(getResources().getColor(R.color.login_text_color));
                publishTimeOrderIcon.setImageResource(R.drawable.resource_order_icon_blue);
                userCountIcon.setImageResource(R.drawable.resource_order_icon);
                orderText.setText(getString(R.string.teacher_publish_order));
                headOrderText.setText(getString(R.string.teacher_publish_order));
                orderText.setTextColor(getResources().getColor(R.color.weakness_blue));
                headOrderText.setTextColor(getResources().getColor(R.color.weakness_blue));
                //点击按钮延迟200毫秒
                new Handler().postDelayed(new Runnable() {
                    // Runs 200 ms after the tap, after the highlight changes above. It closes the
                    // popup, sets order "" and order_by "created_time" on the existing homeInput,
                    // and reloads from page 1.
                    @Override
                    public void run() {
                        orderPopup.dismiss();
                        homeInput.order = "";
                        homeInput.order_by = "created_time";
                        lessonList.clear();
                        page = 1;
                        homeInput.page = page;
                        loadLessons(homeInput);
                    }
                }, 200);
                break;
            // Watch-count sort mirrors the publish-time case, with the highlight on the opposite
            // row.
            case R.id.ll_user_order_count:
                watchCountIcon.setVisibility(View.VISIBLE);
                publishTimeIcon.setVisibility(View.GONE);
                publishTimeText.setTextColor(getResources().getColor(R.color.login_text_color));
                userCountText.setTextColor(getResources().getColor(R.color.weakness_blue));
                publishTimeOrderIcon.setImageResource(R.drawable.resource_order_icon);
                userCountIcon.setImageResource(R.drawable.resource_order_icon_blue);
                orderText.setText(getString(R.string.teacher_count_order));
                headOrderText.setText(getString(R.string.teacher_count_order));
                orderText.setTextColor(getResources().getColor(R.color.weakness_blue));
                headOrderText.setTextColor(getResources().getColor(R.color.weakness_blue));
                //点击按钮延迟200毫秒
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        orderPopup.dismiss();
                        // Sends order "-" with order_by "watchcount"; any textbook filters still
                        // on homeInput are kept.
                        homeInput.order = "-";
                        homeInput.order_by = "watchcount";
                        page = 1;
                        homeInput.page = page;
                        lessonList.clear();
                        loadLessons(homeInput);
                    }
                }, 200);
                break;
        }
    }

    private void showSearchPopup() {
        // Opening the popup first points the adapter back at the full lessonList, so an earlier
        // keyword filter is undone.
        resourceAdapter.updateLessons(lessonList);
        // The popup and its views are built once on the first call; later calls only show it again
        // below the title bar.
        if (searchPopupView != null) {
            searchPopup.showAsDropDown(findViewById(R.id.teacher_title), 0, 0);
        } else {
            searchPopupView = LayoutInflater.from(this).inflate(R.layout.pop_weike_search, null);
            //搜索框
            searchPopup = new PopupWindow(searchPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Focusable lets the EditText inside the popup receive keyboard input;
            // outside-touchable lets taps outside close it.
            searchPopup.setFocusable(true);
            searchPopup.setOutsideTouchable(true);
            ColorDrawable searchBackground = new ColorDrawable(0x0b000000);
            searchPopup.setBackgroundDrawable(searchBackground);
            searchPopup.setAnimationStyle(R.style.teacher_popwindow_animation);
            searchPopup.showAsDropDown(findViewById(R.id.teacher_title), 0, 0);

            ImageView iconImageView = (ImageView) searchPopupView.findViewById(R.id.imageview_search_icon);
            searchEditText = (EditText) searchPopupView.findViewById(R.id.editext_search);
            searchFlowGroup = (FlowViewGroup) searchPopupView.findViewById(R.id.flowViewGroup);
            searchDeleteText = (TextView) searchPopupView.findViewById(R.id.iv_search_delete);
            // A touch that reaches the root view dismisses the popup; returning false leaves the
            // event unconsumed.
            searchPopupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    searchPopup.dismiss();
                    return false;
                }
            });

            // The search icon, each tag and the delete text below all get their handlers here,
            // built with this activity.
            iconImageView.setOnClickListener(new ResourceSearchClickListener(this));

            //流式布局的推荐标签
            List<String> textList = new ArrayList<String>();
            textList.add(getString(R.string.my_tinny_course));
            textList.add(getString(R.string.resource_recommend_teacher));
            textList.add(getString(R.string.resource_recommend_groud));
            // Adds three fixed recommendation tags to the flow layout, each padded by 10 px and
            // given 10 px margins on every side.
            for (int i = 0; i < textList.size(); i++) {
                TextView dataTextView = new TextView(this);
                dataTextView.setText(textList.get(i));
                dataTextView.setBackgroundResource(R.drawable.boder_share_recommend_search);
                dataTextView.setPadding(10, 10, 10, 10);
                searchFlowGroup.addView(dataTextView);
                // The tag carries the label text, by which the click handler tells the category.
                dataTextView.setTag(textList.get(i));

                // The margin params can be read only after addView, because the flow layout
                // assigns layout params when the view is added; that makes this order necessary.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dataTextView.getLayoutParams();
                params.bottomMargin = 10;
                params.topMargin = 10;
                params.rightMargin = 10;
                params.leftMargin = 10;
                dataTextView.setLayoutParams(params);
                dataTextView.setOnClickListener(new ResourceCategoryClickListener(this));
            }
            // Clearing the search box leaves the list itself unchanged; only the text is emptied.
            searchDeleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEditText.setText("");
                }
            });
        }
    }

    /**
     * 展示排序的PopupWindow
     */
    final void showOrderPopup() {
        // Resets the adapter to the full lessonList, which undoes any search filter, before the
        // sort choices appear.
        resourceAdapter.updateLessons(lessonList);
        // The anchor is orderLayoutId, which onScroll sets to either the floating sort bar or the
        // one inside the header row, depending on how far the grid has scrolled.
        if (orderPopup != null) {
            orderPopup.showAsDropDown(findViewById(orderLayoutId), 0, 0);
        } else {
            //初始化PopupWindow
            orderPopupView = LayoutInflater.from(this).inflate(R.layout.pop_resource_order, null);
            // Built once; its views are kept in fields so that the onClick sort cases can change
            // their icons and colours on later taps.
            orderPopup = new PopupWindow(orderPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //获取焦点
            orderPopup.setFocusable(true);
            //点击外部隐藏
            orderPopup.setOutsideTouchable(true);
            //设置背景
            ColorDrawable orderBackground = new ColorDrawable(0x0b000000);
            orderPopup.setBackgroundDrawable(orderBackground);
            //设置动画
            orderPopup.setAnimationStyle(R.style.teacher_popwindow_animation);
            // A touch that reaches the popup's root view closes it, which gives a tap on the
            // dimmed area its dismiss behaviour.
            orderPopupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    orderPopup.dismiss();
                    return false;
                }
            });
            // Shown before the views below are looked up; the lookups go through orderPopupView
            // and do not depend on the popup being visible.
            orderPopup.showAsDropDown(findViewById(orderLayoutId), 0, 0);

            //点击事件
            //时间排序
            publishTimeText = ((TextView) orderPopupView.findViewById(R.id.tv_publish__order_time));
            //人气排序
            userCountText = ((TextView) orderPopupView.findViewById(R.id.tv_user_order_count));

            publishTimeIcon = (ImageView) orderPopupView.findViewById(R.id.iv_publish_time);
            watchCountIcon = (ImageView) orderPopupView.findViewById(R.id.iv_watch_count);

            //排序框的箭头
            publishTimeOrderIcon = (ImageView) orderPopupView.findViewById(R.id.iv_publish__order_time);
            userCountIcon = (ImageView) orderPopupView.findViewById(R.id.iv_user_order_count);

            // These two rows are the tap targets whose ids onClick matches to choose the sort
            // order.
            RelativeLayout orderTimeLayout = ((RelativeLayout) orderPopupView.findViewById(R.id.ll_publish__order_time));
            RelativeLayout userCountLayout = ((RelativeLayout) orderPopupView.findViewById(R.id.ll_user_order_count));

            // Setting the listeners here is what lets the two popup cases in onClick run.
            orderTimeLayout.setOnClickListener(this);
            userCountLayout.setOnClickListener(this);

        }
    }


    @Override
    protected void onResume() {
        // A nonzero versionId means the receiver got a textbook choice while another screen was in
        // front. That choice is applied once here as a new first-page request.
        super.onResume();
        //设置教材版本返回自动加载网络
        if (versionId != 0) {
            // The list is cleared before the request, so the grid is empty until the response
            // arrives.
            lessonList.clear();
            page = 1;
            homeInput = new ResourceHomeInput();
            homeInput.action = ACTION;
            homeInput.page = page;
            // Same bracketed format as in initViews, for example versionId 3 gives "[3]".
            homeInput.textbookverid = "[" + versionId + "]";
            homeInput.textbookvolid = "[" + volumeId + "]";
            homeInput.gradeid = "[" + gradeId + "]";
            // The chapter goes in textbookunitid as a one-element JSON array, for example a
            // chapter of "Unit 1" becomes ["Unit 1"]. Without a chapter, the field is not set on
            // the new input.
            if (chapterName != null) {
                List<String> list = new ArrayList<>();
                list.add(chapterName);
                Gson gson = new Gson();
                gson.toJson(list);
                homeInput.textbookunitid = gson.toJson(list);
            }
            // The labels lose their count until onNext of the new request fills it back in.
            videoText.setText(getString(R.string.resource_home_video));
            headVideoText.setText(getString(R.string.resource_home_video));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //列表回到顶部
                    resourceGridView.setSelection(0);
                }
            }, 200);
            // Uses the new homeInput, so any earlier sort order or search reset is replaced by the
            // textbook filters.
            loadLessons(homeInput);
            // Clearing versionId ensures later resumes without a new broadcast skip the reload.
            versionId = 0;
        } else {
            // On an ordinary resume the adapter is pointed back at the full lessonList, which
            // drops any search filter.
            resourceAdapter.updateLessons(lessonList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The intent is built on every tap but started only for lesson positions.
        Intent intent = new Intent(this, ResourceWeikeDetailActivity.class);
        // The grid has two header views, and each fills a full row of two columns. Adapter
        // positions 0–3 are therefore header cells, and lessons start at 4. For example, position
        // 5 maps to adapter index 1. Taps below 4 do nothing.
        if (position >= 4) {
            // getItem reads the adapter's current list, which can be the filtered search list, so
            // the offset index matches what is on screen.
            LessonInfo info = (LessonInfo) resourceAdapter.getItem(position - 4);
            intent.putExtra("id", info.id);
            intent.putExtra("teacherName", info.teacher_name);
            intent.putExtra("schoolName", info.school_name);
            intent.putExtra("weikeName", info.name);
            startActivity(intent);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //在滑动第二行或更多才显示排序和滚动箭头
        if (firstVisibleItem >= 2) {
            // Positions 0 and 1 are the ranking header row. Once firstVisibleItem reaches 2, that
            // row has scrolled off, and the floating sort bar and scroll header appear.
            orderLayout.setVisibility(View.VISIBLE);
        } else {
            orderLayout.setVisibility(View.INVISIBLE);
        }
        if (firstVisibleItem >= 2) {
            scrollHeaderView.setVisibility(View.VISIBLE);
        } else {
            scrollHeaderView.setVisibility(View.INVISIBLE);
        }
        //获取滑动到的视频课件区域
        if (orderLayout.getVisibility() == View.VISIBLE) {
            // Picks the popup anchor: the floating bar while it is visible, otherwise the bar
            // inside the grid header. showOrderPopup reads this value.
            orderLayoutId = R.id.rl_order_resource;
        } else {
            orderLayoutId = R.id.rl_order;
        }
    }

    /**
     * Lesson cells for the grid. It holds whatever list was last given, either lessonList or a
     * filtered copy, so outside changes to that list show up after notifyDataSetChanged.
     */
    public class ResourceWeikeAdapter extends BaseAdapter {
        private List<LessonInfo> lessons;

        public ResourceWeikeAdapter(List<LessonInfo> lessons) {
            this.lessons = lessons;
        }

        /**
         * Swaps the reference instead of copying, so passing lessonList keeps the adapter tied to
         * later clears and appends.
         */
        public void updateLessons(List<LessonInfo> lessons) {
            this.lessons = lessons;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, while getItem and getView expect a list with the
            // requested position.
            return lessons == null ? 0 : lessons.size();
        }

        @Override
        public Object getItem(int position) {
            // Callers must pass a position already corrected for the four header cells.
            return lessons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ResourceWeikeViewHolder holder = null;
            // Cells are inflated once with a holder stored in the tag, and recycled cells reuse
            // that holder.
            if (convertView == null) {
                holder = new ResourceWeikeViewHolder(
                        convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_resource_weike, null));
                convertView.setTag(holder);
            } else {
                holder = (ResourceWeikeViewHolder) convertView.getTag();
            }
            // A null entry leaves a recycled cell showing its earlier lesson's text.
            if (lessons.get(position) != null) {
                LessonInfo lesson = lessons.get(position);
                holder.subjectNameText.setText(lesson.name);
                holder.teacherNameText.setText(lesson.teacher_name);
                holder.userCountText.setText(getString(R.string.resource_home_use_count, lesson.watchcount));
                //设置年月日的格式
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                // Two input patterns are tried: one with fractional seconds, used when create_time
                // contains ".", and one without. Both are printed as "yyyy-MM-dd HH:mm:ss", with
                // the 'T' replaced by a space and the fraction dropped.
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat desimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String createTime = null;
                // create_time is read without a null check, so the server is expected to send it
                // on every lesson.
                if (lesson.create_time.contains(".")) {
                    try {
                        createTime = desimpleDateFormat.format(simpleDateFormat.parse(lesson.create_time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        createTime = desimpleDateFormat.format(simpleDateFormat1.parse(lesson.create_time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // If parsing fails, the stack trace is printed and createTime stays null when
                // passed to setText.
                holder.publishTimeText.setText(createTime);
            }
            return convertView;
        }

        private class ResourceWeikeViewHolder {
            public TextView subjectNameText;
            public TextView teacherNameText;
            public TextView publishTimeText;
            public TextView userCountText;

            public ResourceWeikeViewHolder(View convertView) {
                subjectNameText = (TextView) convertView.findViewById(R.id.item_resource_subject_name);
                teacherNameText = (TextView) convertView.findViewById(R.id.tv_teacher_name);
                publishTimeText = (TextView) convertView.findViewById(R.id.tv_pulish_time);
                userCountText = (TextView) convertView.findViewById(R.id.tv_user_count);
            }
        }

    }

    /**
     * Only stores the textbook ids and chapter from a "resourceFlag" broadcast; the reload waits
     * until the next onResume reads versionId.
     */
    class ResourceFlagReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other actions are ignored. Missing int extras read as 0, which onResume treats as no
            // pending choice.
            if ("resourceFlag".equals(action)) {
                versionId = intent.getIntExtra("versionID", 0);
                gradeId = intent.getIntExtra("gradeID", 0);
                volumeId = intent.getIntExtra("volumeID", 0);
                chapterName = intent.getStringExtra("chapter");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //接收器在页面销毁时才注销,只注册一次
        if (resourceFlagReceiver == null) {
            // The null check keeps repeated onStart calls from registering a second receiver. It
            // stays registered while the screen is stopped, so choices made elsewhere are still
            // caught.
            resourceFlagReceiver = new ResourceFlagReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("resourceFlag");
            registerReceiver(resourceFlagReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the single registration in onStart.
        unregisterReceiver(resourceFlagReceiver);
        super.onDestroy();
    }

    /**
     * Ranking cells for the top teacher grid. The list starts with one placeholder, and
     * loadTopTeachers fills it in place.
     */
    public class TeacherTopAdapter extends BaseAdapter {
        private List<TeacherInfo> teachers;
        private Context context;

        public TeacherTopAdapter(List<TeacherInfo> teachers, Context context) {
            this.teachers = teachers;
            this.context = context;
        }

        @Override
        public int getCount() {
            return teachers == null ? 0 : teachers.size();
        }

        @Override
        public Object getItem(int position) {
            return teachers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TeacherTopViewHolder holder = null;
            if (convertView == null) {
                holder = new TeacherTopViewHolder(
                        convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_teacher_top, null));
                convertView.setTag(holder);
            } else {
                holder = (TeacherTopViewHolder) convertView.getTag();
            }
            // A null entry leaves the recycled cell unchanged.
            TeacherInfo teacher = teachers.get(position);
            if (teacher != null) {
                holder.nameText.setText(teacher.realname);
                if (!TextUtils.isEmpty(teacher.avatar_url)) {
                    holder.avatarView.setImageURI(Uri.parse(teacher.avatar_url));
                } else {
                    holder.avatarView.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.default_icon));
                }
                // Only positions 0, 1 and 2 set a rank image; any later cell keeps the image its
                // view already has.
                if (position == 0) {
                    holder.rankIcon.setImageResource(R.drawable.teacher_top_first);
                }
                if (position == 1) {
                    holder.rankIcon.setImageResource(R.drawable.teacher_top_second);
                }
                if (position == 2) {
                    holder.rankIcon.setImageResource(R.drawable.teacher_top_third);
                }
            }
            return convertView;
        }

        public class TeacherTopViewHolder {
            public TextView nameText;
            private SimpleDraweeView avatarView;

            private ImageView rankIcon;

            public TeacherTopViewHolder(View convertView) {
                nameText = (TextView) convertView.findViewById(R.id.tv_item_teacher_name);
                rankIcon = (ImageView) convertView.findViewById(R.id.iv_item_top_icon);
                avatarView = (SimpleDraweeView) convertView.findViewById(R.id.sd_item_teacher_icon);
            }
        }
    }

    /**
     * Left empty because the mode set in initViews is PULL_FROM_END, so only pull-up events
     * arrive.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // totalPages stays 0 until the first response arrives, so a pull made before then only
        // closes the spinner. With lesson_page_count 3, pulls load pages 2 and 3, then stop once page
        // reaches 3.
        if (page >= totalPages) {
            //已经到最后一页,正常关闭
            resourceListView.onRefreshComplete();

        } else {
            // The page number is advanced before the request, and since it is no longer 1, onNext
            // appends the results instead of replacing the list.
            page++;
            homeInput.page = page;
            loadLessons(homeInput);
        }
    }
}
