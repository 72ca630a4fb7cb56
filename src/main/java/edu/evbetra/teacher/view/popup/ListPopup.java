/*
 * Shows a full-screen, focusable popup window that holds a list of strings and a cancel view, all
 * built once in the constructor from an inflated layout. Items reach the list through setItems,
 * which passes them to an inner adapter that refreshes the rows. Item taps go to whatever listener
 * the caller sets. The cancel view and touches above the list panel close the window through the
 * listener classes, which use popupWindow directly. show places the window relative to a parent
 * view, and dismiss closes it.
 */
package edu.evbetra.teacher.view.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import edu.evbetra.library.view.InnerListView;
import edu.evbetra.teacher.R;

public class ListPopup {
    /**
     * Starts empty rather than null, so the adapter built in the constructor shows zero rows until
     * setItems is called.
     */
    private String[] items = new String[0];
    PopupWindow popupWindow;
    private InnerListView listView;
    private ItemAdapter adapter;
    public ListPopup(Context ctx){
        View popView = LayoutInflater.from(ctx).inflate(R.layout.common_popwindow_view, null);
        // -1 is MATCH_PARENT for both sizes, so the window covers the whole screen and
        // OutsideTouchListener can treat touches above the list panel as outside taps.
        popupWindow = new PopupWindow(popView, -1, -1);
        popupWindow.setFocusable(true);
        listView = (InnerListView) popView.findViewById(R.id.pop_window_list_view);
		adapter = new ItemAdapter(ctx , items);
		listView.setAdapter(adapter);
		popView.findViewById(R.id.textView_cancel).setOnClickListener(new CancelDismissListener(this));
		popView.setOnTouchListener(new OutsideTouchListener(this));
        popupWindow.setAnimationStyle(R.style.teacher_popwindow_animation);
    }

    public void show(View parentView, int gravity, int x, int y){
        if(popupWindow!=null){
            popupWindow.showAtLocation(parentView, gravity, x, y);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        // A null listener is ignored, so an earlier listener stays in place rather than being
        // cleared.
        if(onItemClickListener!=null){
            listView.setOnItemClickListener(onItemClickListener);
        }
    }

    public void setItems(String[] items){
        adapter.setItems(items);
    }

    public void dismiss(){
       popupWindow.dismiss();
    }

    private class ItemAdapter extends BaseAdapter{
        private Context context;
        private String[] items;
        public ItemAdapter(Context context,String[] items){
            this.context = context;
            this.items = items;
        }
        public void setItems(String[] items){
            this.items = items;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // A null array, for example from setItems(null), counts as zero rows instead of
            // throwing.
            return null == items ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions and a null array both yield an empty string rather than an
            // exception.
            return null == items ? "" : (position < 0 || position >= items.length ? "" : items[position]);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            // Recycled rows keep their TextView in the tag, so findViewById runs only when a row
            // is first inflated.
            if (null != convertView){
                textView = (TextView) convertView.getTag();
            }else{
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.popwindow_item_text, null);
                textView = (TextView) convertView
                        .findViewById(R.id.text_content);
                convertView.setTag(textView);
            }
            textView.setText(items[position]);
            return convertView;
        }
    }
}
