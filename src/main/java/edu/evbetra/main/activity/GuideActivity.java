/*
 * Shows three guide images in a paged banner. The holder for the last page also shows a start
 * button. Back steps to the previous page, and on the first page it exits the process after a
 * second press within 2000 ms. markGuideShown stores the version code passed in the intent,
 * together with a camera flag, in the "show_guide" preferences.
 */
package edu.evbetra.main.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements OnItemClickListener {
    private ConvenientBanner banner;

    @Override
    protected void setStatusBarColor(int color) {
        ActivityUtils.applyStatusBarStyle(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initViews() {

        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        // Each page view comes from GuideViewHolderCreator, and the two drawables are the
        // indicator images; this activity handles item clicks itself.
        banner.setPages(new GuideViewHolderCreator(this), guideImages)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator_gray, R.drawable.ic_page_indicator_color_primary})
                .setOnItemClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Filled by initData; the banner pages are built from this same list.
     */
    private List<Integer> guideImages = new ArrayList<>();

    @Override
    protected void initData() {
        // getBundleExtra returns null when the intent has no "notification" extra.
        notificationBundle = getIntent().getBundleExtra("notification");

        // Clearing first keeps the list at exactly three images if initData runs more than once.
        guideImages.clear();
        guideImages.add(R.drawable.guide01);
        guideImages.add(R.drawable.guide02);
        guideImages.add(R.drawable.guide03);
    }

    @Override
    public void onItemClick(int position) {

    }

    final void markGuideShown() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("show_guide", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Falls back to -2 when the intent carries no "versioncode"; apply writes the change in
        // the background.
        editor.putInt("lastVersionCode", getIntent().getIntExtra("versioncode", -2));
        editor.putInt("show_camera_flag", -1);
        editor.apply();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back on a later page moves one page back. On the first page, the first press shows a
        // toast, and a second press within 2000 ms ends the process via System.exit. Every Back
        // key event is reported as handled; other keys go to the default handling.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            int currentIndex = banner.getCurrentItem();
            if (currentIndex > 0) {
                // Pre-decrement, so the banner moves to the page just before the current one.
                banner.setcurrentitem(--currentIndex);
            } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.exit_application), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
        }
        return true;
    }

    /**
     * Starting at 0 makes the first Back on the first page always show the toast, because the
     * current time is far more than 2000 ms past 0.
     */
    private long lastBackPressTime = 0;

    class BannerHolder implements Holder<Integer> {
        /**
         * Reference to the outer activity, reachable by code that receives this holder.
         */
        final GuideActivity guideActivity = GuideActivity.this;
        private View rootView; //banner中加载的子view
        private ImageView imageView;
        private Button startButton;

        public BannerHolder(View view) {
            this.rootView = view;
        }

        /**
         * The context argument is not used: the views are looked up in the root view given to the
         * constructor, so that view must contain guideImage and guide_button.
         */
        @Override
        public View createView(Context context) {
            //返回你自定义的布局
            imageView = (ImageView) rootView.findViewById(R.id.guideImage);
            startButton = (Button) rootView.findViewById(R.id.guide_button);
            // The listener receives this holder, so it can reach the activity through
            // guideActivity.
            startButton.setOnClickListener(new GuideFinishClickListener(this));
            return rootView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            //数据绑定
            imageView.setImageResource(data);
            // Only the last index, 2 with three images, turns the button visible; this method
            // never hides it, so its starting visibility comes from the layout.
            if(position == guideImages.size() - 1) {
                startButton.setVisibility(View.VISIBLE);
            }
        }
    }

    Bundle notificationBundle;
}
