/*
 * Shows a teacher's class notices as a pull-to-refresh list whose rows are built from date
 * strings. The activity hands its own notice list object to the adapter, so clearing that list and
 * calling notifyDataSetChanged empties the screen before a reload. Every load goes through
 * loadNotices, which shows a loading dialog and sends the request on an I/O thread, delivering the
 * response on the main thread to a subscriber given this activity. The first display, a pull-down
 * and a return to the activity all load with "0", while a pull-up passes lastCreateTime instead.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ClassNoticeInput;
import edu.evbetra.teacher.network.ApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 老师发布的班级通知显示界面
 */
public class TeacherNoticeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    PullToRefreshListView noticeList;
    TeacherNoticeAdapter adapter;
    /**
     * The same list object the adapter reads, so changes made here show up after
     * notifyDataSetChanged.
     */
    List<String> notices;
    /**
     * Value sent as lastcreatetime when the user pulls up for more notices.
     */
    String lastCreateTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_notice;
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new NoticeCloseListener(this));
        ((TextView)findViewById(R.id.teacher_title_content)).setText(R.string.teacher_class_notice_name);
    }

    @Override
    protected void initData() {
        notices = new ArrayList<String>();
    }

    @Override
    protected void initViews() {
        noticeList = (PullToRefreshListView)findViewById(R.id.lv_teacher_class_notice_show);
        // BOTH turns on pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh below.
        noticeList.setMode(PullToRefreshBase.Mode.BOTH);
        noticeList.setOnRefreshListener(this);

        ListView listView =(ListView)noticeList.getRefreshableView();
        View view = LayoutInflater.from(this).inflate(R.layout.head_class_teacher_notice,null);

        view.findViewById(R.id.tv_head_class_teacher_notice).setOnClickListener(new NoticeAddClickListener(this));
        // The header goes in before setAdapter, which older ListView versions require; it takes
        // list position 0, so notice rows start at position 1 in item clicks.
        listView.addHeaderView(view);

        // Built before the first load so the list it shares exists by the time a response arrives.
        adapter = new TeacherNoticeAdapter(notices, this);
        loadNotices("0");

        noticeList.setAdapter(adapter);
        noticeList.setOnItemClickListener(new NoticeItemClickListener(this));

    }

    /**
     * Wraps the cursor in a ClassNoticeInput and sends its map form as the request parameters; the
     * dialog opened here is not dismissed in this method.
     */
    private void loadNotices(String lastcreatetime) {
        showLoadingDialog(R.string.loading);
        ClassNoticeInput noticeInput = new ClassNoticeInput();
        noticeInput.lastcreatetime = lastcreatetime;
        ApiClient.getService().getClassNotice(noticeInput.toMap())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClassNoticeListSubscriber(this));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing before the request removes stale rows at once instead of showing them until the
        // response arrives.
        notices.clear();
        adapter.notifyDataSetChanged();
        loadNotices("0");
    }

    @Override
    protected void onRestart() {
        // onRestart runs only when the activity comes back from the stopped state, not on first
        // launch, so it does not repeat the load started in initViews.
        super.onRestart();
        notices.clear();
        adapter.notifyDataSetChanged();
        loadNotices("0");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadNotices(lastCreateTime);
    }


    public class TeacherNoticeAdapter extends BaseAdapter {
        private List<String> notices;
        private Context context;

        public TeacherNoticeAdapter(List<String> notices,Context context) {
            this.notices = notices;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty rather than throwing.
            return notices == null ? 0 : notices.size();
        }

        @Override
        public Object getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NoticeViewHolder hold = null;
            // Inflates a row and its holder only when no recycled view is offered; otherwise the
            // holder stored in the tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_class_teacher_notice, null);
                hold = new NoticeViewHolder(convertView);
                convertView.setTag(hold);
            } else {
                hold = (NoticeViewHolder) convertView.getTag();
            }

            String date = notices.get(position);
            // Clears text left from a recycled row, so a null or unparseable date shows an empty
            // row instead of another notice's date.
            hold.dateText.setText("");
            // A null entry leaves this row's text empty.
            if (date != null) {
                // The string must match this pattern, with a literal T and six fraction digits, or
                // parse throws ParseException.
                SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
                // Formats as two-digit month, 月, two-digit day, 日, and the notice name string is
                // appended after it.
                SimpleDateFormat targetFormat = new SimpleDateFormat("MM月dd日");
                try {
                    Date originalDate = originalFormat.parse(date);
                    hold.dateText.setText(targetFormat.format(originalDate) + getString(R.string.teacher_class_notice_name));
                } catch (ParseException e) {
                    // On a parse failure the stack trace is printed and the row's text stays empty.
                    e.printStackTrace();
                }
            }
            return convertView;
        }


        public class NoticeViewHolder {
            TextView dateText;

            public NoticeViewHolder(View view) {
                dateText = (TextView) view.findViewById(R.id.tv_item_class_teacher_text);
            }
        }
    }
}
