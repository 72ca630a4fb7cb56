/*
 * Shows a notice's images as a swipeable ConvenientBanner, with a "current/total" counter in the
 * title bar. initData parses the "imgs" extra as a JSON list of image URLs and reads the starting
 * "position". initViews feeds these to the banner through NoticeImagePageFactory and starts at
 * that position. initListeners sets the counter and the back button. BannerImageHolder creates one
 * Fresco SimpleDraweeView per page and loads the page's URL into it, stretched with FIT_XY.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class ClassNoticeImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_notice_image;
    }

    @Override
    protected void initData() {
        this.imageUrls = new ArrayList<>();
        // Defaults to -1 when the extra is absent. The value is shown 1-based in the title and
        // passed to setcurrentitem.
        this.position = getIntent().getIntExtra("position", -1);
        String imgs = getIntent().getStringExtra("imgs");
        Gson gson = new Gson();
        // "imgs" must be a JSON array of strings. The parsed list replaces the empty one created
        // above, and initListeners calls size() on it, so the extra must be present.
        this.imageUrls = gson.fromJson(imgs, new StringListTypeToken(this).getType());
    }

    @Override
    protected void initListeners() {
        this.pageIndexText = (TextView) findViewById(R.id.teacher_title_content);
        // Counter example: position 2 with five URLs shows "3/5".
        String pageIndexText = String.format("%s/%s", this.position + 1, this.imageUrls.size());
        this.pageIndexText.setText(pageIndexText);

        findViewById(R.id.teacher_title_back_img).setOnClickListener(new NoticeImageCloseListener(this));
    }

    @Override
    protected void initViews() {
        this.banner = (ConvenientBanner) findViewById(R.id.stu_image_convenient);
        // Flips whatever looping setting the banner currently has, rather than setting a fixed
        // value.
        this.banner.setCanLoop(!this.banner.isCanLoop());
        this.banner.setPages(new NoticeImagePageFactory(this), this.imageUrls).
                setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator_unfocused})
                .setOnPageChangeListener(this)
                .setcurrentitem(this.position);
    }

    private ConvenientBanner banner;
    private int position;
    private List<String> imageUrls;
    private TextView pageIndexText;

    /**
     * Called repeatedly while a swipe is in progress. The counter is rebuilt from the page
     * position i, shown 1-based against the list size.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
        String pageIndexText = String.format("%s/%s", i + 1, this.imageUrls.size());
        this.pageIndexText.setText(pageIndexText);
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Each holder keeps the single view made in createView, so createView must run before UpdateUI
     * on the same holder.
     */
    class BannerImageHolder implements com.bigkoo.convenientbanner.holder.Holder<String> {
        private SimpleDraweeView imageView;

        @Override
        public View createView(Context context) {
            imageView = new SimpleDraweeView(context);
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String cell) {
            // The cell string is parsed as a Uri and handed to the drawee view to load.
            imageView.setImageURI(Uri.parse(cell));
        }
    }
}
