/*
 * Lists one student's weak knowledge points with their wrong counts, and opens a detail screen
 * when a point is tapped. bindViews finds the views, wraps the shared items list in a WeakAdapter
 * and starts an asynchronous request. WeakPointSubscriber receives the reply on the main thread,
 * clears items and calls showWeakPoints, which refills the same list and refreshes the adapter.
 * WeakItemClickListener reads that list too, so the adapter, the fragment and the listener all
 * depend on one list object.
 */
package edu.evbetra.teacher.analysis;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ClassStuWeakPointInfo;
import edu.evbetra.teacher.model.ClassStuWeakPointInput;
import edu.evbetra.teacher.model.WeakItem;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassStudentWeakFragment extends BaseFragment {
    private ListView listView;
    private LinearLayout knowledgeLayout;
    private RelativeLayout errorLayout;
    private LinearLayout noWeakLayout;
    /**
     * Created in parseArguments and handed to the adapter by reference. It must be cleared and
     * filled in place; assigning a new list would leave the adapter and the click listener on the
     * old one.
     */
    List<WeakItem> items;
    private WeakAdapter adapter;
    private long studentUid;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_class_student;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        // This uid is the only one sent in the weak point request.
        studentUid=arguments.getLong("suid");
        items=new ArrayList<>();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void bindViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_fragment_class_student_show);
        knowledgeLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_class_student_know);
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fragment_class_student_error);
        noWeakLayout = (LinearLayout) rootView.findViewById(R.id.iv_main_class_weak_no);

        // The adapter stores this exact list reference, so later changes to items show after
        // notifyDataSetChanged.
        adapter = new WeakAdapter(items,getActivity());

        // The reply is delivered through the main thread after this method returns, so the adapter
        // and click listener are in place before any data arrives.
        requestWeakPoints();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new WeakItemClickListener(this));

    }

    public class WeakAdapter extends BaseAdapter {
        private List<WeakItem> items;
        private Context context;

        public WeakAdapter(List<WeakItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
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
            ViewHolder holder = null;
            // Rows are recycled: a new row inflates the layout and stores its ViewHolder as the
            // tag, and a reused row gets its holder back from the tag without calling findViewById
            // again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_class_fragment_student, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            WeakItem item = items.get(position);
            if (item != null) {
                holder.contentText.setText(item.knowledgename);
                // Appending "" turns the count into a String, because setText(int) would treat the
                // number as a string resource id.
                holder.numText.setText(item.wrongcounter+"");
            }

            return convertView;
        }

        public class ViewHolder {
            TextView contentText;
            TextView numText;
            ImageView moreIcon;

            public ViewHolder(View itemView) {
                contentText = (TextView) itemView.findViewById(R.id.tv_item_fragment_student_content);
                numText = (TextView) itemView.findViewById(R.id.tv_item_fragment_student_num);
                moreIcon = (ImageView) itemView.findViewById(R.id.iv_item_fragment_student_more);
            }
        }
    }

    /**
     * Sends a one-element list holding the student's uid as text, runs the call on an io thread
     * and delivers the result on the main thread.
     */
    private void requestWeakPoints() {
        ClassStuWeakPointInput input=new ClassStuWeakPointInput();
        List<String> uids=new ArrayList<>();
        uids.add(String.valueOf(studentUid));
        input.suids=uids;
        ApiClient.getService().getClassStuWeakPoints(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WeakPointSubscriber(this));
    }


    /*
将各分组中的薄弱知识点依次加入列表
 */
    void showWeakPoints(ClassStuWeakPointInfo weakPointInfo){
        // A null weakpoints value leaves both the list and the layouts unchanged.
        if(weakPointInfo.weakpoints!=null){
            // weakpoints is serialized to JSON and parsed again with org.json, so its group keys
            // can be walked one by one without being known in advance.
            String stringData=new Gson().toJson(weakPointInfo.weakpoints);
            // An empty object means there are no groups: the no-weak layout is shown and the
            // method returns without refreshing the adapter.
            if("{}".equals(stringData)){
                noWeakLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                return;
            }
            noWeakLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            try {
                JSONObject jsonObject=new JSONObject(stringData);
                Iterator<String> iterator=jsonObject.keys();
                Map<String, List<WeakItem>> allItems = new TreeMap<>();
                // Items from every group go into one flat list, in the order the keys are
                // returned.
                while(iterator.hasNext()){
                    String keyVal=iterator.next();
                    JSONArray jsonArray=jsonObject.optJSONArray(keyVal);
                    JSONObject itemsJson;
                    for(int i = 0; i < jsonArray.length(); i++){
                        WeakItem item=new WeakItem();
                        itemsJson = jsonArray.optJSONObject(i);
                        // The opt getters return "" or 0 for a missing field instead of throwing.
                        item.knowledgeid=itemsJson.optString("knowledgeid");
                        item.knowledgename=itemsJson.optString("knowledgename");
                        item.user_id=itemsJson.optLong("user_id");
                        item.id=itemsJson.optLong("id");
                        item.wrongcounter=itemsJson.optInt("wrongcounter");
                        items.add(item);
                    }
                }


            } catch (JSONException e) {
                // A parse error ends the loop. Items added before it stay in the list, because the
                // refresh below still runs.
                e.printStackTrace();
            }

            adapter.notifyDataSetChanged();
        }


    }

}
