package edu.evbetra.teacher.activity;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.google.gson.Gson;

import edu.evbetra.library.model.PicAndVoiceItem;
import edu.evbetra.library.model.VoiceItem;
import edu.evbetra.library.util.AudioPlayer;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.Content;
import edu.evbetra.teacher.model.WeakItem;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own page-change and click listener; its fields are declared after the inner
 * holder class.
 */
public class TeacherHomeWorkNoteResultActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    @Override
    protected void initData() {
        String picsInfo = getIntent().getStringExtra("imgs");
        Gson gson = new Gson();
        todo =picsInfo == null?null:gson.fromJson(picsInfo, new PicAndVoiceListTypeToken(this).getType());
        String weaknessInfo = getIntent().getStringExtra("wkps");
        List<WeakItem> weakList = gson.fromJson(weaknessInfo, new WeakItemListTypeToken(this).getType());
        List<String> knowledgeids = new ArrayList<>();

        // Ids are collected in the order of the weak list, with duplicates kept, and passed as one
        // batch to the database query.
        for(int i = 0; i < weakList.size();i++) {
            knowledgeids.add(weakList.get(i).knowledgeid);
        }

        // contents may come back null or empty, and initViews then hides the study button.
        contents = TeacherDatabase.getInstance().queryKnowledge(knowledgeids);

        currentPosition = getIntent().getIntExtra("PROCESS_POSITION", 0);
        // -1 is the marker for "no ratio", which initViews checks to hide the percentage view.
        ratio = getIntent().getDoubleExtra("ratio", -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_homework_note_result_activity;
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new HomeWorkNoteBackClickListener(this));
        findViewById(R.id.teacher_title_confirm).setVisibility(View.GONE);
        titleTv = (TextView) findViewById(R.id.teacher_title_content);
    }

    @Override
    protected void initViews() {
        ratioTv = (TextView) findViewById(R.id.tv_ratio);
        if (ratio == -1) {
            ratioTv.setVisibility(View.GONE);
        } else {
            // The ratio is scaled to a percentage and passed as a string, so 0.5 becomes "50.0"
            // before formatPercent runs.
            ratioTv.setText(CommonUtils.formatPercent("" + ratio * 100));
        }
        voiceInfoLayout = findViewById(R.id.layout_voice_info);
        View voiceButton = findViewById(R.id.button_voice_info);
        voiceButton.setOnClickListener(this);
        studyCaseButton = (Button) findViewById(R.id.btn_study_case);
        studyCaseButton.setOnClickListener(this);
        if(contents == null || contents.size() == 0) {
            studyCaseButton.setVisibility(View.GONE);
        }

        audioPlayer = new AudioPlayer();
        voiceCountTv = (TextView) findViewById(R.id.voice_count_tv);
        banner = (ConvenientBanner) findViewById(R.id.image_convenient);

        // Flips whatever loop setting the banner currently has rather than setting a fixed value.
        banner.setCanLoop(!banner.isCanLoop());
        banner.setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator_unfocused})
                .setOnPageChangeListener(this).setcurrentitem(currentPosition);

        // imgUrls has to exist before setPages and onPageSelected, which both read it.
        loadImageUrls();

        banner.setPages(new HomeWorkNotePageCreator(this), imgUrls);

        // The page is set again now that the pages exist, and onPageSelected is then called
        // directly so the title, voice count and audio state match the starting page.
        banner.setcurrentitem(currentPosition);

        onPageSelected(currentPosition);
    }

    private void loadImageUrls() {
        imgUrls = new ArrayList<>();
        if (todo != null && todo.size() > 0) {

            for (PicAndVoiceItem picInfoItem : todo) {
                String imgUrl = picInfoItem.img;

                imgUrls.add(imgUrl);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is torn down only when the player reports ready; otherwise it is left as is.
        if (audioPlayer.isReady()) {
            audioPlayer.stop();
            audioPlayer.reset();
            audioPlayer.release();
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
        // Stops playback when the screen leaves the foreground, but keeps the player for reuse.
        if (audioPlayer.isReady()) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        currentPosition = i;

        updateVoiceCount();
        // Title is the 1-based page over the image count, e.g. index 0 of 4 images gives "1/4".
        String position = String.format("%s/%s", i + 1, imgUrls.size());
        titleTv.setText(position);
        if (audioPlayer.isReady()) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    final void updateVoiceCount() {
        if (todo == null || currentPosition >= todo.size() || todo.get(currentPosition) == null || todo.get(currentPosition).teachervoice == null) { //any null
            voiceInfoLayout.setVisibility(View.GONE);
        } else {
            int size = todo.get(currentPosition).teachervoice.size();
            // An empty voice list also hides both the count and the layout.
            voiceCountTv.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            voiceInfoLayout.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            voiceCountTv.setText(String.valueOf(size));
        }
    }

    /**
     * Builds one zoomable image view per banner page and points it at that page's URL in UpdateUI.
     */
    class BannerImageHolder implements Holder<String> {
        private ZoomImageView imageView;
        private int mScreenWidth;
        private int mScreenHeight;

        @Override
        public View createView(Context context) {


            WindowManager wm = getWindowManager();
            mScreenWidth = wm.getDefaultDisplay().getWidth();
            mScreenHeight = wm.getDefaultDisplay().getHeight();

            Rect outRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);


            // The view is given the screen height and width, in that order, as read from the
            // default display.
            imageView = new ZoomImageView(context, mScreenHeight, mScreenWidth);
            imageView.setmActivity(TeacherHomeWorkNoteResultActivity.this);

            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            // FIT_CENTER keeps the whole image visible inside the view without cropping.
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            imageView.setImageURI(Uri.parse(data));
        }
    }


    private View voiceInfoLayout;
    private Button studyCaseButton; //查看解析
    private TextView voiceCountTv;
    private TextView ratioTv;
    private TextView titleTv;
    private ConvenientBanner banner;

    /**
     * Replaced by a new popup on each showPopup call.
     */
    private PopupWindow voicePopup;

    AudioPlayer audioPlayer ;
    List<PicAndVoiceItem> todo;
    private List<Content> contents;

    int currentPosition = 0; //当前显示的图片位置
    /**
     * -1 means no ratio was passed.
     */
    private double ratio = -1;
    private List<String> imgUrls;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The clip list opens only when the current item has at least one clip.
            case R.id.button_voice_info:
                if(todo.get(currentPosition).teachervoice.size() != 0)
                    showPopup(new VoiceAdapter(todo.get(currentPosition).teachervoice));
                break;
            case R.id.btn_study_case:
                showPopup(new WeaknessAdapter(contents));
                break;
            default:
                break;
        }
    }

    /**
     * Each call inflates a new popup, fills its RecyclerView with the given adapter and shows it
     * just below the title bar. Because it is focusable and outside-touchable, tapping elsewhere
     * closes it. Its background is a nearly transparent dark color.
     */
    private void showPopup(RecyclerView.Adapter adapter) {
        View v = LayoutInflater.from (getApplicationContext()).inflate(R.layout.teacher_note_voice_pop_list,null);
        voicePopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);
        voicePopup.setFocusable(true);
        voicePopup.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x0b000000);
        voicePopup.setBackgroundDrawable(dw);
        voicePopup.setAnimationStyle(R.style.teacher_popwindow_animation);

        RecyclerView voiceListRv = (RecyclerView) v.findViewById(R.id.voice_list_rv);
        voiceListRv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        voiceListRv.setAdapter(adapter);

        voicePopup.setOnDismissListener(new HomeWorkNotePopupDismissListener(this));

        voicePopup.showAsDropDown(findViewById(R.id.teacher_title_layout), 0 , 0);
    }

    /**
     * Lists one row per knowledge Content, showing its text in white.
     */
    private class WeaknessAdapter extends RecyclerView.Adapter {

        private List<Content> contents;

        public WeaknessAdapter(List<Content> contents) {
            this.contents = contents;
        }

        @Override
        public WeaknessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return  createWeaknessHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindWeaknessHolder((WeaknessViewHolder)holder, position);
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows instead of failing.
            return contents == null ?0 : contents.size();
        }

        public WeaknessViewHolder createWeaknessHolder(ViewGroup parent, int viewType) {

            return new WeaknessViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_select_weakness, null));
        }

        public void bindWeaknessHolder(WeaknessViewHolder holder, int position) {
            Content content = contents.get(position);

            holder.contentTv.setText(content.text);
            holder.contentTv.setTextColor(Color.WHITE);

        }
    }

    private class WeaknessViewHolder extends RecyclerView.ViewHolder {

        TextView contentTv;

        public WeaknessViewHolder(View itemView) {
            super(itemView);
            contentTv = (TextView)itemView.findViewById(R.id.weakness_content);
        }
    }

    /**
     * Lists the current page's voice clips, each row showing its number and length, with a bar
     * whose width grows with the clip length.
     */
    class VoiceAdapter extends RecyclerView.Adapter {
        final TeacherHomeWorkNoteResultActivity activity = TeacherHomeWorkNoteResultActivity.this;

        private List<VoiceItem> voiceItems;

        public VoiceAdapter(List<VoiceItem> voiceItems) {
            this.voiceItems = voiceItems;
        }

        @Override
        public VoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createVoiceHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindVoiceHolder((VoiceViewHolder)holder, position);
        }

        @Override
        public int getItemCount() {
            return voiceItems == null ? 0 : voiceItems.size();
        }

        public VoiceViewHolder createVoiceHolder(ViewGroup parent, int viewType) {
            return new VoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_item_voice_pop, null));
        }

        public void bindVoiceHolder(VoiceViewHolder holder, int position) {
            VoiceItem item = voiceItems.get(position);
            // Row numbers start at 1, so position 0 shows "1."; a time of 12 shows as 12 followed
            // by a double quote.
            holder.indexTv.setText(String.format("%d.", position+1));
            holder.timeTv.setText(String.format("%d\"",item.time));
            // INVISIBLE hides the remove icon but keeps its space in the row layout.
            holder.removeImage.setVisibility(View.INVISIBLE);
            // The listener gets this adapter, the row position and the holder so it can act on
            // that row.
            holder.groupView.setOnClickListener(new HomeWorkNoteVoiceClickListener(this,position,holder));

            //设置录音宽度
            ViewGroup.LayoutParams lp = holder.groupView.getLayoutParams();
            // The bar width follows time / 60. Below 0.17 it is 1/6 of the screen, and above 5/6
            // it is 5/6. In between it is proportional: time 30 gives 0.5, so half the screen
            // width.
            float rate = item.time / 60.0F;

            // Float division means time 10 gives about 0.167 and takes the minimum width, while
            // time 11 gives about 0.183 and is sized proportionally.
            if(rate < 0.17f) {
                lp.width = AppConfig.screenWidth / 6;
            }
            else if(rate > 5.0f / 6) {
                // Integer division runs before multiplying, so a 1000-pixel screen gives 166 * 5 =
                // 830.
                lp.width = AppConfig.screenWidth / 6 * 5;
            }
            else {
                // The cast drops the fraction, e.g. 0.5 on 1081 pixels gives 540.
                lp.width = (int)(rate * AppConfig.screenWidth);
            }

            holder.groupView.setLayoutParams(lp);
        }

    }

    /**
     * Caches the views of one voice row so binding does no repeated lookups.
     */
    class VoiceViewHolder extends RecyclerView.ViewHolder {
        public TextView indexTv;
        public TextView timeTv;
        public View     groupView;
        public ImageView aniImage;
        public ImageView removeImage;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            indexTv = (TextView) itemView.findViewById(R.id.voice_index_tv);
            timeTv = (TextView)itemView.findViewById(R.id.voice_time);
            aniImage = (ImageView) itemView.findViewById(R.id.voice_ani);
            groupView = itemView.findViewById(R.id.voice_view_group);
            removeImage = (ImageView)itemView.findViewById(R.id.remove_voice_iv);
        }
    }
}
