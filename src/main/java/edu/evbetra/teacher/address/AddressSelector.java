/*
 * Region picker laid out vertically: the tab strip is on top and the ListView takes the remaining
 * height. setTabAmount must run first; it builds the tabs and selects tab 0, after which setCities
 * fills the list for the current tab. A pick writes the region's name on the current tab, resets
 * all later tabs, moves to the next tab and reports the level to the item listener. The owner is
 * expected to answer with setCities for the new level. Clicking a tab only changes which tab is
 * selected; the tab listener must supply that tab's list.
 */
package edu.evbetra.teacher.address;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import edu.evbetra.teacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Region picker: a row of tabs (province, city, district) above the list of the current level.
 * Picking a region names its tab and moves on to the next tab; the owner then sets that tab's list.
 */
public class AddressSelector extends LinearLayout {

    public interface OnTabSelectedListener {

        void onTabSelected(AddressSelector selector, Tab tab);

        void onTabReselected(AddressSelector selector, Tab tab);
    }

    public class Tab {

        private final int index;
        final TextView textView;

        Tab(int index) {
            this.index = index;
            textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(24, 24, 24, 24);
            textView.setText(R.string.address_selector_choose);
            textView.setOnClickListener(new TabClickListener(this));
        }

        public int getIndex() {
            return index;
        }
    }

    private class TabClickListener implements View.OnClickListener {

        final Tab tab;

        TabClickListener(Tab tab) {
            this.tab = tab;
        }

        @Override
        public void onClick(View v) {
            // Tabs past the first level that has no pick ignore clicks. For example, after a
            // province is picked pickedCount is 1, so tabs 0 and 1 respond and tab 2 does not.
            if (tab.index > pickedCount) {
                return;
            }
            // Worked out before selectTab changes currentIndex. Otherwise every click would look
            // like a reselect.
            boolean reselected = tab.index == currentIndex;
            selectTab(tab.index);
            if (tabSelectedListener != null) {
                if (reselected) {
                    tabSelectedListener.onTabReselected(AddressSelector.this, tab);
                } else {
                    tabSelectedListener.onTabSelected(AddressSelector.this, tab);
                }
            }
        }
    }

    private final LinearLayout tabLayout;
    private final ListView listView;
    private final List<Tab> tabs = new ArrayList<>();
    private List<Region> regions = new ArrayList<>();
    /**
     * Index of the tab whose list is shown; it is also the level reported for a pick.
     */
    private int currentIndex;
    /**
     * Number of leading levels that have a pick. It is also the highest tab index that accepts
     * clicks.
     */
    private int pickedCount;
    private AddressItemClickListener itemClickListener;
    private OnTabSelectedListener tabSelectedListener;

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes regions directly, because setCities builds the shown names in
                // the same order as regions.
                Region region = regions.get(position);
                int level = currentIndex;
                tabs.get(level).textView.setText(region.getName());
                for (int i = level + 1; i < tabs.size(); i++) {
                    tabs.get(i).textView.setText(R.string.address_selector_choose);
                }
                // Picking at a lower level drops deeper progress. Re-picking a province at level 0
                // sets this back to 1, which locks the district tab again.
                pickedCount = level + 1;
                // On the last tab the selection stays put, but the listener below is still called.
                if (level + 1 < tabs.size()) {
                    selectTab(level + 1);
                }
                // Called after the tab state is updated, so a setCities call inside the listener
                // fills the newly selected tab.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(AddressSelector.this, region, level);
                }
            }
        });
    }

    /**
     * Rebuilding the tabs discards all earlier picks and names.
     */
    public void setTabAmount(int amount) {
        tabLayout.removeAllViews();
        tabs.clear();
        for (int i = 0; i < amount; i++) {
            Tab tab = new Tab(i);
            tabs.add(tab);
            tabLayout.addView(tab.textView);
        }
        pickedCount = 0;
        selectTab(0);
    }

    /**
     * The names are copied in list order so that a clicked position maps back to the same Region.
     */
    public void setCities(ArrayList<Region> cities) {
        regions = cities;
        List<String> names = new ArrayList<>();
        for (Region region : cities) {
            names.add(region.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    public void setOnItemClickListener(AddressItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    /**
     * Only recolors the tabs: red for the selected one, dark gray for the rest. The list contents
     * are left unchanged.
     */
    private void selectTab(int index) {
        currentIndex = index;
        for (Tab tab : tabs) {
            tab.textView.setTextColor(tab.index == index ? Color.RED : Color.DKGRAY);
        }
    }
}
