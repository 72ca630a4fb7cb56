/*
 * Records the tapped question type as the question_type entry in the activity's filters map and
 * marks that row as selected in questionTypeAdapter.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.AdapterView;

import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;

class FilterQuestionTypeItemClickListener implements AdapterView.OnItemClickListener {

    final TeacherTreeItemDetailActivity activity;

    FilterQuestionTypeItemClickListener(TeacherTreeItemDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QestionType.Item data = activity.questionTypeAdapter.getTypeItem(position);
        // The type whose name matches the localized choice_question string is sent as the literal
        // choice. Every other type is sent as its id in text, so id 7 becomes "7".
        if(data.name.equals(activity.getString(R.string.choice_question))){
            activity.filters.put("question_type","choice");
        }else{
            activity.filters.put("question_type",""+data.id);
        }
        activity.questionTypeAdapter.setSelectedPosition(position);
    }
}
