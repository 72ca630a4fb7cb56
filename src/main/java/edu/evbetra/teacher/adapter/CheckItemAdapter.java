/*
 * Backs a list of check items with rows inflated from item_check_question, each showing the
 * question's label and correct rate. Choice questions use their own label string. Other types put
 * the type name, looked up in the login response's question types, in front of the index. The
 * total shown beside each index comes from setQuestionCount, so it reads 0 until that is called.
 */
package edu.evbetra.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.SheetAnswerInfo;

import java.util.List;

/**
 * One row per question of a task: its type with its place among all questions, and its correct
 * rate.
 */
public class CheckItemAdapter extends BaseAdapter {

    private List<SheetAnswerInfo.CheckItem> items;
    private Context context;
    /**
     * Total number of questions shown with every row's index; 0 until setQuestionCount runs.
     */
    private int questionCount;

    public CheckItemAdapter(List<SheetAnswerInfo.CheckItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than an exception here.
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
        if (convertView == null) {
            // Inflates only when no recycled row is offered; otherwise the old row's two text
            // views are refilled.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_question, parent, false);
        }
        SheetAnswerInfo.CheckItem item = items.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_question_name);
        TextView rateView = (TextView) convertView.findViewById(R.id.tv_rate);
        if ("choice".equals(item.qtype)) {
            nameView.setText(context.getString(R.string.correct_chosing_question, item.index, questionCount));
        } else {
            nameView.setText(context.getString(R.string.correct_other_question, getTypeName(item.qtype), item.index, questionCount));
        }
        // The ratio is scaled by 100 before formatting, so a ratio of 0.85 is passed as about 85.
        rateView.setText(context.getString(R.string.rate_format, item.ratio * 100));
        return convertView;
    }

    /**
     * Linear search comparing the id as text, so type id 3 matches qtype "3". An id not in the
     * login list gives an empty name. typeId must be non-null.
     */
    private String getTypeName(String typeId) {
        for (QestionType.Item type : AppConfig.getLoginResponse().question_type.data) {
            if (typeId.equals(String.valueOf(type.id))) {
                return type.name;
            }
        }
        return "";
    }
}
