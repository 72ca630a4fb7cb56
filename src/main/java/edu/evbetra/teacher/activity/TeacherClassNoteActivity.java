/*
 * A full-screen viewer for class notes, where each note is an image with optional teacher voice
 * clips. initData parses the "imgs" JSON extra into PicAndVoiceItem objects with Gson and collects
 * their image URLs. initViews and initListeners both rely on those URLs and items. initViews
 * creates the audio player and the ConvenientBanner pager, which opens at the "index" extra.
 * currentIndex is the shared state: a page change updates it along with the voice count and page
 * label, and showVoicePopup lists the clips of the item at that index. The one AudioPlayer is
 * stopped on page change and on pause, and released on destroy.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.google.gson.Gson;

import edu.evbetra.library.util.AudioPlayer;
import edu.evbetra.library.model.PicAndVoiceItem;
import edu.evbetra.library.model.VoiceItem;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

public class TeacherClassNoteActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * These are the parsed notes, one per banner page, in the same order as imageUrls.
     */
    List<PicAndVoiceItem> items;
    private ConvenientBanner banner;

    private List<String> imageUrls;
    private View voiceLayout;
    private TextView voiceCountView;
    AudioPlayer voicePlayer;
    private VoiceAdapter voiceAdapter;
    private PopupWindow voicePopup;
    private TextView pageIndexView;

    /**
     * This holds the page now on screen; it starts from the "index" extra and is then kept in sync
     * by onPageSelected.
     */
    int currentIndex = 0;

    @Override
    protected void initData() {
        String imgs = getIntent().getStringExtra("imgs");
        currentIndex = getIntent().getIntExtra("index", 0);
        // The target list type comes from ClassNotePicVoiceListTypeToken, so Gson builds
        // PicAndVoiceItem elements rather than generic maps.
        items = new Gson().fromJson(imgs, new ClassNotePicVoiceListTypeToken(this).getType());

        //获取每页面图片URL地址
        extractImageUrls();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_class_note_activity;
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new NoteFinishClickListener(this));
        findViewById(R.id.teacher_title_confirm).setVisibility(View.GONE);
        pageIndexView = (TextView) findViewById(R.id.teacher_title_content);
        // The label has the form page/total, so four images give "1/4"; onPageSelected rewrites it
        // on each page change.
        pageIndexView.setText(String.format("%s/%s", 1, imageUrls.size()));

    }

    @Override
    protected void initViews() {
        voiceLayout = findViewById(R.id.layout_voice_info);
        findViewById(R.id.button_voice_info).setOnClickListener(this);
        voicePlayer = new AudioPlayer();
        voiceCountView = (TextView) findViewById(R.id.voice_count_tv);

        //设置是否有语音
        updateVoiceInfo();


        banner = (ConvenientBanner) findViewById(R.id.image_convenient);
        // This flips the banner's loop flag from whatever it currently is, before the pages are
        // set.
        banner.setCanLoop(!banner.isCanLoop());
        //设置图片、翻页指示器和监听器
        banner.setPages(new NoteHolderCreator(
                this),
                imageUrls)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator_unfocused})
                .setOnPageChangeListener(this)
                .setcurrentitem(currentIndex);
    }

    private void extractImageUrls() {
        // Collects one URL per item, in order, so banner position i matches items.get(i). For an
        // empty list, imageUrls stays null.
        if (items.size() > 0) {
            imageUrls = new ArrayList<>();
            for (PicAndVoiceItem item : items) {
                String url = item.img;
                imageUrls.add(url);
            }
        }
    }

    @Override
    protected void onDestroy() {
        //销毁播放器
        if (voicePlayer.isReady()) {
            voicePlayer.stop();
            voicePlayer.reset();
            voicePlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //暂停播放语音
        if (voicePlayer.isReady()) {
            voicePlayer.stop();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentIndex has to change before updateVoiceInfo, which reads it. Selecting position 2
        // of 5 images sets the label to "3/5".
        currentIndex = position;
        updateVoiceInfo();
        //更新当前页
        pageIndexView.setText(String.format("%s/%s", position + 1, imageUrls.size()));
        //暂停播放当前语音
        if (voicePlayer.isReady()) {
            voicePlayer.stop();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_voice_info: {
                // The voice bar is hidden while the popup is shown. NoteDismissListener, which is
                // handed this activity, is set as the popup's dismiss listener.
                voiceLayout.setVisibility(View.GONE);
                showVoicePopup();
                break;
            }
            default: {
                break;
            }
        }

    }

    /**
     * Builds a new popup on every call. Being focusable and outside-touchable, it closes when the
     * user touches outside it. It lists the clips of the item at currentIndex and drops down below
     * the title bar with zero offset.
     */
    private void showVoicePopup() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.teacher_note_voice_pop_list, null);
        voicePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        voicePopup.setFocusable(true);
        voicePopup.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x0B000000);
        voicePopup.setBackgroundDrawable(dw);
        voicePopup.setAnimationStyle(R.style.teacher_popwindow_animation);
        RecyclerView voiceList = (RecyclerView) view.findViewById(R.id.voice_list_rv);
        voiceList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        voiceAdapter = new VoiceAdapter(items.get(currentIndex).teachervoice);
        voiceList.setAdapter(voiceAdapter);
        voicePopup.setOnDismissListener(new NoteDismissListener(this));

        voicePopup.showAsDropDown(findViewById(R.id.teacher_title_layout), 0, 0);
    }


    /**
     * Lists the voice clips of one note, read-only, with each bubble sized by the clip's length.
     */
    class VoiceAdapter extends RecyclerView.Adapter {
        final TeacherClassNoteActivity activity = TeacherClassNoteActivity.this;
        private List<VoiceItem> voices;

        public VoiceAdapter(List<VoiceItem> voices) {
            this.voices = voices;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((VoiceViewHolder) holder, position);
        }

        public VoiceViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_item_voice_pop, null);
            return new VoiceViewHolder(view);
        }

        public void bindHolder(VoiceViewHolder holder, int position) {
            VoiceItem item = voices.get(position);
            // Position 0 gets the label "1.", and a 12-second clip gets "12\"".
            holder.indexView.setText(String.format("%d.", (position + 1)));
            holder.timeView.setText(String.format("%d\"", item.time));
            //设置移除按钮不可见
            holder.removeView.setVisibility(View.INVISIBLE);
            // Each bind attaches a new listener holding this adapter, the row position and its
            // holder.
            holder.groupView.setOnClickListener(new ClassNoteVoicePlayClickListener(this, position, holder));

            //按时间设置语言框的宽度
            ViewGroup.LayoutParams lp = holder.groupView.getLayoutParams();
            // The bubble width scales with clip length over 60 s. Below 0.17 it is fixed at one
            // sixth of the screen, above 5/6 at five sixths. For a 1080 px screen, 30 s gives 540
            // px, 5 s gives 180 px and 90 s gives 900 px.
            float percent = item.time / 60.0f;
            if (percent < 0.17f) {
                lp.width = AppConfig.screenWidth / 6;
            } else if (percent > 5.0f / 6) {
                // Integer division runs first: on a 1000 px screen, 1000 / 6 = 166, and 166 * 5
                // gives 830 px rather than 833.
                lp.width = (AppConfig.screenWidth / 6) * 5;
            } else {
                lp.width = (int) (percent * AppConfig.screenWidth);
            }

            // The width is set on every bind because a reused holder would otherwise keep the
            // width of its previous clip.
            holder.groupView.setLayoutParams(lp);
        }

        @Override
        public int getItemCount() {
            // A note with no clip list shows an empty popup.
            return voices == null ? 0 : voices.size();
        }
    }

    /**
     * Caches the views of one clip row so binding does not repeat the lookups.
     */
    class VoiceViewHolder extends RecyclerView.ViewHolder {
        public TextView indexView;
        public TextView timeView;
        public ImageView animView;
        public View groupView;
        public ImageView removeView;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.voice_index_tv);
            timeView = (TextView) itemView.findViewById(R.id.voice_time);
            animView = (ImageView) itemView.findViewById(R.id.voice_ani);
            groupView = itemView.findViewById(R.id.voice_view_group);
            removeView = (ImageView) itemView.findViewById(R.id.remove_voice_iv);
        }
    }

    //更新语音信息
    final void updateVoiceInfo() {
        // The voice bar is visible only when the current note has at least one clip, and the count
        // is written then; three clips give "3". A null note or a null clip list hides the bar.
        // currentIndex must be a valid index into items.
        int voiceCount = 0;
        if (items != null && items.get(currentIndex) != null && items.get(currentIndex).teachervoice != null) {
            voiceCount = items.get(currentIndex).teachervoice.size();
            voiceLayout.setVisibility(voiceCount > 0 ? View.VISIBLE : View.GONE);
            //显示语音数量
            voiceCountView.setText("" + voiceCount);
        } else {
            voiceLayout.setVisibility(View.GONE);
        }


    }


    /**
     * Creates and fills one banner page, a ZoomImageView sized from the display's width and
     * height.
     */
    class BannerItem implements Holder<String> {
        private ZoomImageView imageView;
        private int screenWidth;
        private int screenHeight;

        @Override
        public View createView(Context context) {
            WindowManager wm = TeacherClassNoteActivity.this.getWindowManager();
            screenWidth = wm.getDefaultDisplay().getWidth();//获取屏幕属性
            screenHeight = wm.getDefaultDisplay().getHeight();
            Rect frame = new Rect();
            TeacherClassNoteActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

            imageView = new ZoomImageView(context, screenHeight, screenWidth);
            imageView.setmActivity(TeacherClassNoteActivity.this);

            // FIT_XY stretches each image to fill the page bounds, without keeping its aspect
            // ratio.
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // The data here is the imageUrls entry for this position, parsed as a URI for the
            // Fresco view.
            imageView.setImageURI(Uri.parse(data));
        }
    }


}
