/*
 * Shows the units of the teacher's chosen textbook and opens the test paper list for a unit or for
 * one of two footer entries. The version, grade and volume ids are first read from the "book_info"
 * preference, and they drive a "getbookunit" request whose result goes to
 * TestPaperContentSubscriber. Tapping the title opens TextBookSynchroActivity. Its "testPaperFlag"
 * broadcast updates the ids and a pending title through TestPaperFlagReceiver. onRestart applies
 * them and reloads the units, but only when reloadOnRestart was set by that tap. Each list launch
 * passes an exam type and a JSON tag string built from the current ids.
 */
package edu.evbetra.teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.Content;
import edu.evbetra.teacher.model.QueryVersionTextBookDetailinput;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.trello.rxlifecycle.android.ActivityEvent;

/**
 * Test Paper used in teacher module
 */
public class TestPaperActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView unitListView;
    private LinearLayout middleHomeworkLayout, bookHomeworkLayout;
    UnitAdapter unitAdapter;
    /**
     * Backing list shared with UnitAdapter, which keeps this same reference; units must be put
     * into this list, not into a replacement, or the adapter will not see them.
     */
    List<Content> contents;
    /**
     * Ids of the selected version, grade and volume. 0 means not chosen, and unit loading is
     * skipped while any of the three is 0.
     */
    private int versionId;
    private int gradeId;
    private int volumeId;
    TextView titleConfirmView;
    private TestPaperFlagReceiver testPaperReceiver;
    /**
     * Title carried by the last "testPaperFlag" broadcast, applied to the confirm view at the next
     * reloading restart; while null the current title text stays.
     */
    private String pendingTitle;
    /**
     * Set only by a tap on the title and cleared by a unit tap or by onRestart, so only a return
     * from the textbook picker triggers a reload.
     */
    private boolean reloadOnRestart = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_paper;
    }

    @Override
    protected void initData() {
        contents = new ArrayList<>();
    }

    @Override
    protected void initListeners() {
        // set title
        TextView titleView = (TextView) findViewById(R.id.teacher_title_content);
        titleView.setText(R.string.test_paper_name);
        // set back image
        View backImage = findViewById(R.id.teacher_title_back_img);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // set synchro title confirm
        titleConfirmView = (TextView) findViewById(R.id.teacher_title_confirm);
        // Middle ellipsis, a six-em width and a single line keep a long textbook title from
        // widening the title bar.
        titleConfirmView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleConfirmView.setMaxEms(6);
        titleConfirmView.setSingleLine(true);
        titleConfirmView.setOnClickListener(this);
        titleConfirmView.setText(getString(R.string.select_textbook));
    }

    @Override
    protected void initViews() {
        // init unit list
        unitListView = (ListView) findViewById(R.id.lv_unit_paper);

        // init footer
        View footerView = LayoutInflater.from(this).inflate(R.layout.foot_test_paper, null);
        // The footer sits after the last unit, at position contents.size(), which onItemClick
        // relies on to tell unit rows from the footer.
        unitListView.addFooterView(footerView);
        middleHomeworkLayout = (LinearLayout) footerView.findViewById(R.id.teacher_middle_homework);
        bookHomeworkLayout = (LinearLayout) footerView.findViewById(R.id.teacher_book_homework);

        unitAdapter = new UnitAdapter(contents, this);
        unitListView.setAdapter(unitAdapter);
        unitListView.setOnItemClickListener(this);

        middleHomeworkLayout.setOnClickListener(this);
        bookHomeworkLayout.setOnClickListener(this);

        // book_info is expected to hold four comma-separated fields, the first three being the
        // version, grade and volume ids. For example "3,7,1,x" gives versionId 3, gradeId 7 and
        // volumeId 1. Any other field count leaves the ids at 0 and loads nothing, and a
        // non-numeric id makes Integer.valueOf throw NumberFormatException.
        String bookInfo = PreferenceUtils.getString2(getApplicationContext(), "book_info", "");
        if (! TextUtils.isEmpty(bookInfo)) {
            String[] info = bookInfo.split(",");
            if (4 == info.length) {
                int tempVersionId = Integer.valueOf(info[0]);
                int tempGradeId = Integer.valueOf(info[1]);
                int tempVolumeId = Integer.valueOf(info[2]);
                // The ids are stored before the zero check, so the footer launches still carry
                // them even when the units are not requested.
                this.versionId = tempVersionId;
                this.gradeId = tempGradeId;
                this.volumeId = tempVolumeId;

                if (tempVersionId == 0 || tempGradeId == 0 || tempVolumeId == 0) {
                    return;
                }

                QueryVersionTextBookDetailinput input = new QueryVersionTextBookDetailinput();
                input.action = "getbookunit";
                input.gradeid = tempGradeId;
                input.verid = tempVersionId;
                input.volid = tempVolumeId;
                requestUnits(input);
            }
        }
    }

    /**
     * Shows the loading dialog, runs the request on the io scheduler and delivers it to
     * TestPaperContentSubscriber on the main thread. bindUntilEvent(DESTROY) ends the subscription
     * when the activity is destroyed, so no result arrives afterwards.
     */
    private void requestUnits(QueryVersionTextBookDetailinput input) {
        showLoadingDialog(R.string.loading);
        ApiClient.getService()
                .getVersionTextBookDetail(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new TestPaperContentSubscriber(this));
    }


    /**
     * Renders each Content's text in a single-line row, reading the shared list live, so changes
     * show once the adapter is notified.
     */
    public class UnitAdapter extends BaseAdapter {
        private List<Content> items;
        private Context context;

        public UnitAdapter(List<Content> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty rather than failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UnitViewHolder holder;
            // A recycled row keeps its UnitViewHolder in the view tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_unit_paper, null);
                holder = new UnitViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (UnitViewHolder) convertView.getTag();
            }

            Content item = items.get(position);
            if (item != null) {
                holder.titleView.setText(item.text);
            }

            return convertView;
        }

        public class UnitViewHolder {
            public TextView titleView;

            public UnitViewHolder(View itemView) {
                titleView = (TextView) itemView.findViewById(R.id.tv_unit_name);
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cleared so that coming back from the paper list does not reload the units.
        reloadOnRestart = false;
        // Taps on the footer are dropped here. With three units the footer is position 3, and 3 <
        // 3 fails; its two entries have their own click listeners.
        if (position < contents.size()) {
            Intent intent = new Intent(TestPaperActivity.this, TestPaperListActivity.class);
            intent.putExtra("exam_type", 11);
            // The tag JSON carries the grade, unit, volume and version ids. The catch only logs,
            // so a failed put still sends whatever was added.
            JSONObject sgtJsonObject = new JSONObject();
            try {
                sgtJsonObject.put("gradeid", gradeId);
                sgtJsonObject.put("textbookunitid", contents.get(position).id);
                sgtJsonObject.put("textbookvolid", volumeId);
                sgtJsonObject.put("textbookverid", versionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putExtra("sgttags", sgtJsonObject.toString());
            intent.putExtra("content", contents.get(position).text);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both footer entries send the same tag JSON without a unit id. They differ only in
            // exam_type (13 or 12) and in the string passed as "content", which the list screen
            // uses as its title.
            case R.id.teacher_middle_homework:
                Intent noBookIntent = new Intent(this, TestPaperListActivity.class);
                noBookIntent.putExtra("exam_type", 13);
                JSONObject noBookJsonObject = new JSONObject();
                try {
                    noBookJsonObject.put("gradeid", gradeId);
                    noBookJsonObject.put("textbookvolid", volumeId);
                    noBookJsonObject.put("textbookverid", versionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                noBookIntent.putExtra("sgttags", noBookJsonObject.toString());
                noBookIntent.putExtra("content", getString(R.string.last_test_paper));
                startActivity(noBookIntent);
                break;
            case R.id.teacher_book_homework:
                Intent bookPaperIntent = new Intent(this, TestPaperListActivity.class);
                bookPaperIntent.putExtra("exam_type", 12);
                JSONObject bookJsonObject = new JSONObject();
                try {
                    bookJsonObject.put("gradeid", gradeId);
                    bookJsonObject.put("textbookvolid", volumeId);
                    bookJsonObject.put("textbookverid", versionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bookPaperIntent.putExtra("sgttags", bookJsonObject.toString());
                bookPaperIntent.putExtra("content", getString(R.string.mid_test_paper));
                startActivity(bookPaperIntent);
                break;
            case R.id.teacher_title_confirm:    // 选择教材
                // Marks that the ids delivered by the picker's broadcast should be applied at the
                // next onRestart.
                reloadOnRestart = true;
                String bookInfo = PreferenceUtils.getString2(getApplicationContext(), "book_info", "");
                // Every branch opens TextBookSynchroActivity with testpaper true. The stored ids
                // are added as a preselection only when book_info has four fields and its first
                // three ids are all nonzero.
                Intent bookVersionIntent = new Intent();
                bookVersionIntent.putExtra("testpaper", true);
                if (TextUtils.isEmpty(bookInfo)) {
                    bookVersionIntent.setClass(this, TextBookSynchroActivity.class);
                } else {
                    String[] info = bookInfo.split(",");
                    if (4 == info.length) {
                        int tempVersionId = Integer.valueOf(info[0]);
                        int tempGradeId = Integer.valueOf(info[1]);
                        int tempVolumeId = Integer.valueOf(info[2]);

                        if (tempVersionId == 0 || tempGradeId == 0 || tempVolumeId == 0) {
                            bookVersionIntent.setClass(this, TextBookSynchroActivity.class);
                        } else {
                            bookVersionIntent.setClass(this, TextBookSynchroActivity.class);
                            bookVersionIntent.putExtra("versionID", tempVersionId);
                            bookVersionIntent.putExtra("gradeID", tempGradeId);
                            bookVersionIntent.putExtra("volumeID", tempVolumeId);
                        }
                    } else {
                        bookVersionIntent.setClass(this, TextBookSynchroActivity.class);
                    }
                }
                startActivity(bookVersionIntent);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After a title tap, this shows the broadcast title and requests the units for the
        // broadcast ids. If any id is 0, only the title changes.
        if (reloadOnRestart) {
            reloadOnRestart = false;
            if (pendingTitle != null) {
                titleConfirmView.setText(pendingTitle);
            }
            if (versionId == 0 || gradeId == 0 || volumeId == 0) {
                return;
            }
            QueryVersionTextBookDetailinput input = new QueryVersionTextBookDetailinput();
            input.action = "getbookunit";
            input.gradeid = gradeId;
            input.verid = versionId;
            input.volid = volumeId;
            requestUnits(input);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // register only once; the receiver is unregistered in onDestroy
        if (testPaperReceiver == null) {
            testPaperReceiver = new TestPaperFlagReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("testPaperFlag");
            registerReceiver(testPaperReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the single registration made in onStart.
        unregisterReceiver(testPaperReceiver);
        super.onDestroy();
    }

    /**
     * Only records the ids and the title, and missing extras become 0 and null. The unit list is
     * refreshed later in onRestart, not on receipt.
     */
    class TestPaperFlagReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("testPaperFlag".equals(intent.getAction())) {
                versionId = intent.getIntExtra("versionID", 0);
                gradeId = intent.getIntExtra("gradeID", 0);
                volumeId = intent.getIntExtra("volumeID", 0);
                pendingTitle = intent.getStringExtra("title");
            }
        }
    }

}
