// Stand-in for the ConvenientBanner library, which no registry serves: written from the app's callers.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the given items through the holders' views, with a row of page dots. When looping, the
 * pager runs over many copies of the items, so positions reported to callers are taken modulo
 * the item count.
 */
public class ConvenientBanner<T> extends FrameLayout {

    private static final int LOOP_COPIES = 1000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorRow;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> indicatorViews = new ArrayList<>();
    private CBViewHolderCreator holderCreator;
    private List<T> items = new ArrayList<>();
    private int[] indicatorIds;
    private int indicatorSpacing;
    private boolean canLoop = true;
    private boolean turning;
    private long turningInterval;
    private OnItemClickListener itemClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (turning && getItemCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next < getPageCount() ? next : 0);
                handler.postDelayed(this, turningInterval);
            }
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorRow = new LinearLayout(context);
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        rowParams.bottomMargin = (int) (10 * context.getResources().getDisplayMetrics().density);
        addView(indicatorRow, rowParams);
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null && getItemCount() > 0) {
                    pageChangeListener.onPageScrolled(position % getItemCount(), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator();
                if (pageChangeListener != null && getItemCount() > 0) {
                    pageChangeListener.onPageSelected(position % getItemCount());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> items) {
        this.holderCreator = holderCreator;
        setData(items);
        return this;
    }

    /** Shows the given items in place of the current ones. */
    public void setData(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        viewPager.getAdapter().notifyDataSetChanged();
        buildIndicator();
        setcurrentitem(0);
    }

    /** The first drawable marks the other pages, the second the current page. */
    public ConvenientBanner<T> setPageIndicator(int[] indicatorIds) {
        return setPageIndicator(indicatorIds, 0);
    }

    /** As setPageIndicator(int[]), with the given space in pixels between the dots. */
    public ConvenientBanner<T> setPageIndicator(int[] indicatorIds, int indicatorSpacing) {
        this.indicatorIds = indicatorIds;
        this.indicatorSpacing = indicatorSpacing;
        buildIndicator();
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
        return this;
    }

    public boolean isCanLoop() {
        return canLoop;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        notifyDataSetChanged();
    }

    /**
     * In this stub, automatic turning carries on while the user touches or drags the banner, and
     * only stopTurning ends it. The ConvenientBanner library is different: it stops turning when a
     * touch goes down and starts it again when the touch is lifted or cancelled.
     */
    public ConvenientBanner<T> startTurning(long interval) {
        stopTurning();
        turning = true;
        turningInterval = interval;
        handler.postDelayed(turnPage, interval);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnPage);
    }

    public int getCurrentItem() {
        return getItemCount() == 0 ? 0 : viewPager.getCurrentItem() % getItemCount();
    }

    /** Shows the page of the given item; looping pagers start from their middle copy. */
    public void setcurrentitem(int index) {
        int firstPage = isLooping() ? getItemCount() * (LOOP_COPIES / 2) : 0;
        viewPager.setCurrentItem(firstPage + index, false);
        updateIndicator();
    }

    private int getItemCount() {
        return items.size();
    }

    private boolean isLooping() {
        return canLoop && getItemCount() > 1;
    }

    private int getPageCount() {
        return isLooping() ? getItemCount() * LOOP_COPIES : getItemCount();
    }

    private void buildIndicator() {
        indicatorRow.removeAllViews();
        indicatorViews.clear();
        if (indicatorIds == null) {
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = i > 0 ? indicatorSpacing : 0;
            indicatorRow.addView(dot, params);
            indicatorViews.add(dot);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        int current = getCurrentItem();
        for (int i = 0; i < indicatorViews.size(); i++) {
            indicatorViews.get(i).setImageResource(indicatorIds[i == current ? 1 : 0]);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return holderCreator == null ? 0 : getPageCount();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int page) {
            final int position = page % getItemCount();
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, items.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int page, Object object) {
            container.removeView((View) object);
        }
    }
}
